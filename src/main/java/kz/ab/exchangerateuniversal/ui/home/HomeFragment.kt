/*
 * Shows the home list of exchange rates for the activity's current country, and copies each
 * dataset the view model loads onto fields of MainActivity. When the view is created, loadConfig
 * reads or seeds the stored settings. A rates request then starts with the refresh spinner on, and
 * observers copy symbols, countries, rates, exchangers, crypto, stocks and resources onto the
 * activity. When the main list arrives, the spinner stops and a new adapter is built over a
 * mutable copy, into which native ads are later inserted at index ratesSize. Choosing a country
 * from the dialog stores it, reloads rates and archive rates, and reloads the toolbar flag.
 */
package kz.ab.exchangerateuniversal.ui.home

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.yandex.metrica.YandexMetrica
import kz.ab.exchangerateuniversal.MainActivity
import kz.ab.exchangerateuniversal.R
import kz.ab.exchangerateuniversal.model.ExchangersModel
import kz.ab.exchangerateuniversal.utils.Constant
import kz.ab.exchangerateuniversal.utils.JsonReader
import kz.ab.exchangerateuniversal.utils.TinyDB
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class HomeFragment : Fragment(), CountryListDialogFragment.Listener {

    /**
     * Index where a native ad is inserted, taken from ratesSizesLiveData; while it is 0 no ad is
     * inserted.
     */
    private var ratesSize = 0
    /**
     * Set by loadConfig only when no country was stored and the default is USD; the countries
     * observer uses it to open the country picker once.
     */
    private var isFirstLaunch = false

    /**
     * The list handed to HomeRatesAdapter; the ad observers insert into it in place, so it must be
     * the same instance the adapter holds.
     */
    var list: MutableList<Any> = mutableListOf()

    private lateinit var viewModel: HomeViewModel
    private lateinit var mActivity: MainActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host must be MainActivity, or this cast throws ClassCastException.
        mActivity = context as MainActivity
        // Without this call, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_home, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    @SuppressLint("NonConstantResourceId")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_change -> {
                try {
                    // navigate throws if the current destination has no such action; the exception
                    // is logged and the item still counts as handled.
                    view?.findNavController()?.navigate(R.id.action_navigation_home_to_homeFavoriteFragment)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // Makes the activity rebuild its options menu.
        mActivity.invalidateOptionsMenu()
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?
    {
        // Scoped to the fragment, so the view model and its LiveData values outlive a recreated
        // view.
        viewModel = ViewModelProvider(this)[HomeViewModel::class.java]

        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        YandexMetrica.reportEvent("Основные курсы валют")

        // Must run before getRates, because it sets mActivity.currentCountry, which the request
        // uses.
        loadConfig()

        // The spinner stays on until mainListWithAdds emits.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeHomeRefreshLayout).isRefreshing = true
        viewModel.getRates("https://feed.example/api/NB/${mActivity.currentCountry}.json", mActivity.currentCountry, mActivity)

        // Countries are fetched only while the activity has none; later visits reuse
        // mActivity.countries.
        if (mActivity.countries.isNullOrEmpty()) {
            viewModel.getCountries("https://www.feed.example/api/Country.json")
        }

        // A body that fails to parse, or a null value, falls back to the symbols bundled with the
        // app.
        viewModel.symbolsLiveData.observe(viewLifecycleOwner, {
            if (it != null) {
                try {
                    mActivity.symbols = Constant.parseSymbols(it.string())
                } catch (e: Exception) {
                    e.printStackTrace()
                    mActivity.symbols = Constant.parseLocalSymbols(requireContext())
                }
            } else {
                // fall back to the bundled symbols
                mActivity.symbols = Constant.parseLocalSymbols(requireContext())
            }
        })

        viewModel.countriesLiveData.observe(viewLifecycleOwner, { result ->
            mActivity.countries = result
            // The flag is cleared before the dialog is shown, so later emissions, such as ones
            // replayed when the view is recreated, do not open the picker again.
            if (isFirstLaunch) {
                isFirstLaunch = false
                try {
                    CountryListDialogFragment.newInstance(
                        mActivity.currentCountry,
                        mActivity.countries as ArrayList<String>).show(childFragmentManager, "dialog")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        viewModel.ratesLiveData.observe(viewLifecycleOwner, { result ->
            mActivity.exchangeRates = result
        })

        viewModel.ratesIBLiveData.observe(viewLifecycleOwner, { result ->
            mActivity.exchangeRatesIB = result
        })

        viewModel.exchangersLiveData.observe(viewLifecycleOwner, { result ->
            mActivity.setExchangersMenuEnabled(!result.isNullOrEmpty())
            mActivity.exchangers = result
            removeEmptyExchangers()
        })

        viewModel.cryptoLiveData.observe(viewLifecycleOwner, { result ->
            mActivity.crypto = result
        })

        viewModel.stocksLiveData.observe(viewLifecycleOwner, { result ->
            mActivity.stocks = result
        })

        viewModel.resourcesLiveData.observe(viewLifecycleOwner, { result ->
            mActivity.resources = result
        })

        viewModel.ratesSizesLiveData.observe(viewLifecycleOwner, { result ->
            ratesSize = result
        })

        // Each emission builds a new layout manager and adapter. If mActivity.symbols is still
        // null, the adapter is set to null and the list shows nothing.
        viewModel.mainListWithAdds.observe(viewLifecycleOwner, {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeHomeRefreshLayout).isRefreshing = false
            // The old list is cleared and a copy of the new one assigned, so a list replayed on
            // return is not cleared and the ads inserted below stay out of the posted list.
            list.clear()
            list = it.toMutableList()
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.rvRates)
            if (mActivity.names.isNullOrEmpty()) {
                mActivity.names = Constant.parseNames()
            }
            recyclerView.layoutManager = LinearLayoutManager(requireContext())
            recyclerView.setHasFixedSize(true)
            recyclerView.adapter = mActivity.symbols?.let { symbols ->
                HomeRatesAdapter(list, symbols, mActivity.currentCountry, mActivity)
            }
        })
        viewModel.nativeAdsLiveData.observe(viewLifecycleOwner, { nativeAds ->
            if (list.size >= ratesSize && ratesSize > 0 && nativeAds.isNotEmpty()) {
                list.add(ratesSize, nativeAds[0])
                val adapter = requireView().findViewById<RecyclerView>(R.id.rvRates).adapter
                adapter?.notifyItemInserted(ratesSize)
            }
        })

        viewModel.nativeAdsYandexLiveData.observe(viewLifecycleOwner, { nativeAds ->
            if (list.size >= ratesSize && ratesSize > 0 && nativeAds.isNotEmpty()) {
                list.add(ratesSize, nativeAds[0])
                val adapter = requireView().findViewById<RecyclerView>(R.id.rvRates).adapter
                adapter?.notifyItemInserted(ratesSize)
            }
        })

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeHomeRefreshLayout).setOnRefreshListener {
            // Pull to refresh reloads rates only; the spinner stops on the next mainListWithAdds
            // emission.
            viewModel.getRates("https://feed.example/api/NB/${mActivity.currentCountry}.json", mActivity.currentCountry, mActivity)
        }
    }

    private fun removeEmptyExchangers() {
        // Keeps only exchangers whose currency is neither null nor empty, and writes the filtered
        // list back to the activity.
        val list = mActivity.exchangers.filter { !it.currency.isNullOrEmpty() }
        mActivity.exchangers = list as MutableList<ExchangersModel>
    }

    /**
     * Each setting below is written only when its stored string is empty, so values saved on
     * earlier launches are kept.
     */
    private fun loadConfig() {
        val dataBase = TinyDB(mActivity)
        var key = "current_country"
        // A stored country, such as the choice from onCountryItemClicked, is kept and read back.
        if (dataBase.getString(key).isNotEmpty()) {
            mActivity.currentCountry = dataBase.getString(key)
        } else {
            // On the first run, the default country is stored and push status is saved as true. A
            // USD default marks the launch as first, so the picker opens.
            dataBase.putString(key, Constant.getDefaultCountry(mActivity))
            mActivity.currentCountry = Constant.getDefaultCountry(mActivity)
            Constant.savePushStatus(mActivity, true)
            if (mActivity.currentCountry == "USD") {
                isFirstLaunch = true
            }
        }

        key = "current_locale"
        if (dataBase.getString(key).isEmpty()) {
            // Only the language code of the device locale is stored, not the region.
            val locale = Locale.getDefault().language
            dataBase.putString(key, locale)
        }

        key = "currencies_dictionary"
        if (dataBase.getString(key).isEmpty()) {
            // The whole asset file is stored as one string under this key.
            dataBase.putString(key, JsonReader.getJsonDataFromAsset(mActivity, "currencies.json"))
        }

        loadFlagIcon()
    }

    private fun loadFlagIcon() {
        // No flag is loaded when the country is empty or the activity has no custom toolbar view.
        if (mActivity.currentCountry.isNotEmpty()) {
            mActivity.viewCustomToolbar?.let {
                Glide.with(mActivity)
                    .load("https://www.feed.example/img/${mActivity.currentCountry}.png")
                    .into(it.findViewById<ImageView>(R.id.imgCountry))
            }
        }
    }

    override fun onCountryItemClicked(code: String) {

        val dataBase = TinyDB(mActivity)
        val key = "current_country"
        // Saved first, so loadConfig reads this choice on the next view creation.
        dataBase.putString(key, code)
        mActivity.currentCountry = code

        viewModel.getRates("https://feed.example/api/NB/${mActivity.currentCountry}.json", mActivity.currentCountry, mActivity)

        val calendar = Calendar.getInstance()
        // Locale.US keeps the digits ASCII on any device locale, which matters because the date
        // becomes part of the archive request path.
        val dateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.US)
        val currentDate = dateFormat.format(calendar.time)

        // Archive rates are requested only for a non-empty country code.
        if (mActivity.currentCountry.isNotEmpty()) {
            viewModel.getUnifiedArchiveRates("https://www.feed.example/api/archive/${mActivity.currentCountry}/$currentDate.json")
        }
        loadFlagIcon()
    }
}
