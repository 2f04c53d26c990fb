/*
 * Shows exchange rates from the archive for one date. When the view is created, it sets today's
 * date, shows the refresh spinner, reads the stored country and requests currency symbols. The
 * symbols observer then starts the first rates request, so symbols are set before any adapter is
 * built. Each rates result refills the shared mixed list and builds a new adapter. The date picker
 * and swipe-to-refresh request rates again using mDate. When enabled, native ads arrive later and
 * are spliced into the same list object the adapter holds.
 */
package kz.ab.exchangerateuniversal.ui.archive

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.ads.nativead.NativeAd
import com.yandex.metrica.YandexMetrica
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kz.ab.exchangerateuniversal.MainActivity
import kz.ab.exchangerateuniversal.R
import kz.ab.exchangerateuniversal.model.ExchangerateModel
import kz.ab.exchangerateuniversal.ui.allcurrencies.AllCurrenciesAdapter
import kz.ab.exchangerateuniversal.utils.Constant
import kz.ab.exchangerateuniversal.utils.TinyDB

class ArchiveFragment : Fragment() {

    private lateinit var viewModel: ArchiveViewModel
    private lateinit var mActivity: MainActivity

    var exchangeRates: List<ExchangerateModel> = ArrayList()
    /**
     * Holds rates and later NativeAd items together; the adapter gets this same object, so
     * insertAds changes are visible to it.
     */
    var list: MutableList<Any> = mutableListOf()
    /**
     * Null until the user picks a date; after that the picker opens at the chosen date instead of
     * today.
     */
    var dateTime: Calendar? = null

    /**
     * Formatted as dd.MM.yyyy and used as the last path segment of every archive request URL.
     */
    var mDate: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host activity must be MainActivity, since the cast throws for any other context.
        mActivity = context as MainActivity
        setHasOptionsMenu(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_date) {
            showDateTimePicker("dd.MM.yyyy")
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // Asks the activity to rebuild its options menu once this fragment, which added
        // menu_archive, is being destroyed.
        mActivity.invalidateOptionsMenu()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_archive, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewModel =
            ViewModelProvider(this).get(ArchiveViewModel::class.java)
        return inflater.inflate(R.layout.fragment_archive, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        YandexMetrica.reportEvent("Архив валют")
        initViews()
    }

    private fun initViews() {
        // Must run before any request, since each archive URL is built from mDate.
        getToday("dd.MM.yyyy")
        // The spinner stays on until ratesLiveData delivers a result.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true

        val db = TinyDB(mActivity)
        val countryCode = db.getString("current_country")
        // If no country is stored, no rates request is ever made and the spinner keeps running.
        mActivity.currentCountry = countryCode

        viewModel.getSymbols("https://api.rates-service.example/api/Currency.json")

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            // Refresh reuses mDate, so it reloads the chosen date, not today.
            if (mActivity.currentCountry.isNotEmpty()) {
                viewModel.getUnifiedArchiveRates("https://api.rates-service.example/api/archive/${mActivity.currentCountry}/${mDate}.json")
            }
        }

        viewModel.symbolsLiveData.observe(
            viewLifecycleOwner
        ) { responseBody ->
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                // Парсим символы, при ошибке берём локальные
                if (responseBody != null) {
                    // A null body or a parse failure both fall back to local symbols, so symbols
                    // are non-null before rates are requested.
                    try {
                        mActivity.symbols = Constant.parseSymbols(responseBody.string())
                    } catch (e: Exception) {
                        e.printStackTrace()
                        mActivity.symbols = Constant.parseLocalSymbols(requireContext())
                    }
                } else {
                    mActivity.symbols = Constant.parseLocalSymbols(requireContext())
                }

                if (mActivity.currentCountry.isNotEmpty()) {
                    viewModel.getUnifiedArchiveRates("https://api.rates-service.example/api/archive/${mActivity.currentCountry}/${mDate}.json")
                }
            }
        }

        viewModel.nativeAdsLiveData.observe(
            viewLifecycleOwner
        ) { nativeAds ->
            insertAds(nativeAds)
        }

        viewModel.ratesLiveData.observe(viewLifecycleOwner) { rates ->
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
            exchangeRates = rates
            // Clearing drops any ads inserted earlier; ads return only if loadNative runs again
            // after setAdapter.
            list.clear()
            list.addAll(exchangeRates)
            setAdapter()
        }
    }

    private fun getToday(format: String) {
        val c = Calendar.getInstance()
        // Locale.US keeps the date digits ASCII inside the URL.
        val sdf = SimpleDateFormat(format, Locale.US)
        mDate = sdf.format(c.time)
    }

    private fun showDateTimePicker(mDateFormat: String) {

        var mCal = Calendar.getInstance()
        val currentDate = Calendar.getInstance()
        if (dateTime != null) mCal = dateTime!!
        val listener = { _: DatePicker?, year: Int, month: Int, day: Int ->
            try {
                // DatePicker months are zero-based, like Calendar's, so picking 5 March 2024
                // arrives as month 2 and formats to 05.03.2024.
                currentDate[year, month] = day
                val sdf = SimpleDateFormat(mDateFormat, Locale.US)
                mDate = sdf.format(currentDate.time)
                // Saved so the next picker opens at this date.
                dateTime = currentDate //user's selected date

                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
                if (mActivity.currentCountry.isNotEmpty()) {
                    viewModel.getUnifiedArchiveRates("https://api.rates-service.example/api/archive/${mActivity.currentCountry}/${mDate}.json")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        val year = mCal.get(Calendar.YEAR)
        val month = mCal.get(Calendar.MONTH)
        val day = mCal.get(Calendar.DAY_OF_MONTH)

        val dialog = DatePickerDialog(
            mActivity, R.style.DialogTheme, listener,
            year, month, day
        )

        // set max date
        dialog.datePicker.maxDate = System.currentTimeMillis()
        dialog.datePicker.touchables[0].performClick()
        dialog.show()
    }

    private fun insertAds(nativeAds: List<NativeAd>) {
        // Slots are tried in order, and each insert shifts later items. With 30 rates, ad 0 goes
        // to index 8 (size 31), ad 1 to 17 (size 32) and ad 2 to 25 (size 33). No fourth ad is
        // added, because 33 is not less than the size of 33.
        if (list.isNotEmpty()) {
            if (nativeAds.isNotEmpty()) {
                // place ad after 8 item
                if (list.size > 8 && list[8] is ExchangerateModel) {
                    list.add(8, nativeAds[0])
                    // Does nothing when no adapter was set, which happens when symbols were null.
                    requireView().findViewById<RecyclerView>(R.id.rvArchive).adapter?.notifyItemInserted(8)
                }
                // place ad after 17 item
                if (list.size > 17 && nativeAds.size > 1 && list[17] is ExchangerateModel) {
                    list.add(17, nativeAds[1])
                    requireView().findViewById<RecyclerView>(R.id.rvArchive).adapter?.notifyItemInserted(17)
                }
                // place ad after 25 item
                if (list.size > 25 && nativeAds.size > 2 && list[25] is ExchangerateModel) {
                    list.add(25, nativeAds[2])
                    requireView().findViewById<RecyclerView>(R.id.rvArchive).adapter?.notifyItemInserted(25)
                }
                // place ad after 33 item
                if (list.size > 33 && nativeAds.size > 3 && list[33] is ExchangerateModel) {
                    list.add(33, nativeAds[3])
                    requireView().findViewById<RecyclerView>(R.id.rvArchive).adapter?.notifyItemInserted(33)
                }
            }
        }
    }

    private fun setAdapter() {
        val rvArchive = requireView().findViewById<RecyclerView>(R.id.rvArchive)
        val names = mActivity.names
        // Names are parsed once and then kept on the activity for later builds.
        if (names.isNullOrEmpty()) {
            mActivity.names = Constant.parseNames()
        }
        rvArchive.layoutManager = LinearLayoutManager(requireContext())
        rvArchive.setHasFixedSize(true)

        // The adapter stays null when symbols are missing, so the list shows nothing.
        var adapter: RecyclerView.Adapter<*>? = null
        val symbols = mActivity.symbols
        if (symbols != null) {
            adapter = AllCurrenciesAdapter(list, mActivity.names!!, symbols, mActivity.currentCountry, mActivity)
        }
        rvArchive.adapter = adapter

        // Ads come back through nativeAdsLiveData into insertAds, after this adapter has been set.
        if (mActivity.rewardedOn) {
            viewModel.loadNative(mActivity)
        }
    }
}
