/*
 * Shows one exchange office's buy and sell rates, passed in through the fragment arguments, and
 * converts a typed amount using each rate. The arguments are read into the parallel lists code,
 * buy and sell, and buy and sell are copied into buySum and sellSum, which the adapter displays.
 * The list is built once currency symbols are on MainActivity, either at once or after
 * HomeViewModel loads them. Typing rewrites the sum lists in place, and closing the converter
 * refills them. A loaded native ad, from AdMob or else from Yandex, appends one blank row to every
 * list and rebuilds the adapter.
 */
package kz.ab.exchangerateuniversal.ui.exchangers

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.yandex.metrica.YandexMetrica
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.nativeads.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdLoadListener
import com.yandex.mobile.ads.nativeads.NativeAdLoader
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration

import java.net.URL
import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlinx.android.synthetic.main.fragment_detail_exchangers.*

import kz.ab.exchangerateuniversal.MainActivity
import kz.ab.exchangerateuniversal.R
import kz.ab.exchangerateuniversal.ui.home.HomeViewModel
import kz.ab.exchangerateuniversal.utils.Ads
import kz.ab.exchangerateuniversal.utils.Constant
import kz.ab.exchangerateuniversal.utils.TinyDB

import okhttp3.ResponseBody

/**
 * Acts as the Yandex native-ad listener for the fallback loader, and as the currency picker's
 * listener so the chosen row can become the main currency.
 */
class DetailExchangersFragment : Fragment(), NativeAdLoadListener, ExchangersSortDialogFragment.Listener {
    private lateinit var viewModel: HomeViewModel
    private lateinit var mActivity: MainActivity
    private lateinit var mView: View
    /**
     * Counts AdMob native-ad failures and is never reset, so once it passes 3, every later failure
     * goes to the Yandex loader.
     */
    private var retryCount = 0
    private var nativeAdLoader: NativeAdLoader? = null
    private var adLoader: AdLoader? = null
    /**
     * Holds ads from both networks. The same list object is handed to each new adapter, so ads
     * added later reach the next adapter that initRV builds.
     */
    private val mNativeAds: MutableList<Any> = ArrayList()

    /**
     * Currency codes in row order. The blank entry that insertAds appends marks the ad row, and
     * both sharing and the currency picker skip it.
     */
    var code: ArrayList<String>? = ArrayList()
    private var buy: ArrayList<String>? = ArrayList()
    private var sell: ArrayList<String>? = ArrayList()
    /**
     * Holds the values the adapter shows for each row: the raw rates at first, then the converted
     * amounts while an amount is typed.
     */
    private var buySum: ArrayList<String>? = ArrayList()
    private var sellSum: ArrayList<String>? = ArrayList()
    var bankName: String? = ""
    var tel: String? = ""
    var url: String? = ""
    private var date: String? = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment must be hosted by MainActivity, which holds the shared symbols, names,
        // currentCountry and rewardedOn state used throughout.
        mActivity = context as MainActivity
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_detail_exchangers, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.action_web) {
            try {
                // If no app can open the link, the exception is printed and the item still counts
                // as handled.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return true
        }
        if (id == R.id.action_call) {
            val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:$tel"))

            // Calling needs the CALL_PHONE runtime permission. Without it only the request (code
            // 1) is made, and no call is placed on this tap.
            if (ActivityCompat.checkSelfPermission(
                    mActivity,
                    Manifest.permission.CALL_PHONE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    mActivity,
                    arrayOf(Manifest.permission.CALL_PHONE),
                    1
                )
                return super.onOptionsItemSelected(item)
            } else {
                try {
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return true
            }
        }
        if (id == R.id.action_share) {
            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "text/plain"
            // The currency symbol is looked up for the current country, and is empty when symbols
            // have not been loaded yet.
            val symbol = if(mActivity.symbols != null){
                mActivity.symbols!![mActivity.currentCountry] ?: ""
            }else{
                ""
            }
            // Each shared line reads like "USD: 450 S - 455 S" with the symbol S. The blank ad-row
            // code is skipped, and the store link comes last.
            var shareBody = "$bankName:\n"
            for (i in code!!.indices) {
                if(code!![i] != "") shareBody += "${code!![i]}: ${buy!![i]} $symbol - ${sell!![i]} $symbol\n    "
            }
            shareBody += "\n" + Constant.shareUrl + mActivity.packageName
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject/Title")
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
            startActivity(Intent.createChooser(sharingIntent, ""))
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun closeConverter() {
        mActivity.hideKeyboard()
        // Clearing the field fires the text watcher, which puts "0" back and zeroes every sum.
        // That is why the sums are refilled from the rates only after this line.
        etMainSum.setText("")
        viewMaincurrency.visibility = View.GONE
        buySum?.clear()
        sellSum?.clear()

        for (i in buy!!.indices) {
            buySum?.add(buy!![i])
        }
        for (i in sell!!.indices) {
            sellSum?.add(sell!![i])
        }
        // The adapter is cleared before initRV builds a fresh one over the reset sums; before
        // the symbols arrive, their observer builds it.
        rvDetailExchanger.adapter = null
        if (mActivity.symbols != null) initRV()
    }

    override fun onDestroy() {
        // Makes the host activity rebuild its menu, so this fragment's web, call and share items
        // no longer show.
        mActivity.invalidateOptionsMenu()
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The ViewModel is scoped to this fragment, so its symbols request and LiveData belong to
        // this instance.
        viewModel = ViewModelProvider(this).get(
            HomeViewModel::class.java
        )
        mView = inflater.inflate(R.layout.fragment_detail_exchangers, container, false)
        // Runs before onViewCreated, so the lists and strings are filled before any view reads
        // them. With no arguments, everything keeps its empty default.
        getBundles()
        return mView
    }

    private fun getBundles() {
        // buySum and sellSum start as copies of the rates, so the list shows the plain rates until
        // an amount is typed.
        arguments?.let {
            bankName = it.getString("BankName")
            tel = it.getString("Tel")
            url = it.getString("URL")
            date = it.getString("Date")
            code = it.getStringArrayList("Code")
            buy = it.getStringArrayList("Buy")
            sell = it.getStringArrayList("Sell")
            for (i in buy!!.indices) {
                buySum?.add(buy!![i])
            }
            for (i in sell!!.indices) {
                sellSum?.add(sell!![i])
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        YandexMetrica.reportEvent("Детальная информация обменники")
        val db = TinyDB(mActivity)
        // The stored country replaces the activity's value. It is both the base currency shown in
        // txtCode and the folder used in the logo path.
        mActivity.currentCountry = db.getString(Constant.CURRENT_COUNTRY)
        // initRV and the currency picker both read names, so they are loaded here if missing.
        if(mActivity.names.isNullOrEmpty()){
            mActivity.names = Constant.parseNames()
        }
        setMainCurrency(mActivity.currentCountry)
        setEtSumBehavior()
        initViews()
    }

    private fun initViews() {
        txtName.text = bankName
        setDate()
        setLogo()
        // Without symbols, the list and ads wait for the observer below. Otherwise the list is
        // built now, and ads load only when rewardedOn is set.
        if(mActivity.symbols.isNullOrEmpty()){
            viewModel.getSymbols("https://www.rates-service.example/api/Currency.json")
        }else{
            initRV()
            if (mActivity.rewardedOn) {
                loadNative(requireContext())
            }
        }

        val symbolsLiveData = viewModel.symbolsLiveData
        symbolsLiveData.observe(
            viewLifecycleOwner
        ) { body: ResponseBody? ->
            if (this@DetailExchangersFragment.viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                // When the response body is null, the bundled local symbols are used so the list
                // can still be built.
                mActivity.symbols = if (body != null) {
                    // An OkHttp body can be read only once, so the parsed result is kept on the
                    // activity.
                    Constant.parseSymbols(body.string())
                } else {
                    Constant.parseLocalSymbols(requireContext())
                }
                initRV()

                if (mActivity.rewardedOn) {
                    loadNative(requireContext())
                }
            }
        }
    }

    private fun initRV() {
        if(mActivity.names.isNullOrEmpty()){
            mActivity.names = Constant.parseNames()
        }
        // Each call makes a new adapter over the current lists. This is how rows added by
        // insertAds and a reset from closeConverter become visible.
        rvDetailExchanger.layoutManager = LinearLayoutManager(mActivity)
        // Needs both symbols and names to be non-null. Callers reach this only once symbols are
        // set, and names were loaded just above.
        rvDetailExchanger.adapter =
            DetailExchangersAdapter(
                code,
                buySum,
                sellSum,
                mActivity.symbols!!,
                mActivity.names!!,
                mActivity.currentCountry,
                mNativeAds,
                mActivity
            )
    }

    private fun setLogo() {
        val web = URL(url).host
        val webStr = web.substringAfter("www.").substringBefore(".")
        Glide.with(mActivity)
            .load("https://www.rates-service.example/img/" + mActivity.currentCountry + "/" + webStr + ".png")
            .into(imgLogo)
    }

    private fun setDate() {
        val originalFormat: SimpleDateFormat =
            SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss",
                Locale.getDefault()
            )
        val targetFormat = SimpleDateFormat("dd.MM.yyyy', 'HH:mm", Locale.getDefault())
        // The stored time is read as GMT and shown in the device's zone as "dd.MM.yyyy, HH:mm". If
        // parsing fails or the text is empty, txtDate keeps its layout text.
        originalFormat.timeZone = TimeZone.getTimeZone("Etc/GMT")
        targetFormat.timeZone = TimeZone.getDefault()
        var date: Date? = null
        try {
            date = originalFormat.parse(this.date ?: "")
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        if (date != null) {
            txtDate.text = targetFormat.format(date)
        }
    }

    /**
     * Each AdMob ad is added to mNativeAds. insertAds runs only once the loader reports it is no
     * longer loading, so a batch is inserted together.
     */
    fun loadNative(context: Context) {
        adLoader = AdLoader.Builder(
            context,
            Ads.getNativeAdsId(context)
        )
            .forNativeAd { ad ->
                Log.e("onAdLoaded", "Loaded")
                mNativeAds.add(ad)
                if (!adLoader!!.isLoading) {
                    insertAds(mNativeAds)
                }
            }
            .withAdListener(
                object : AdListener() {
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        Log.e("adError", adError.message + "\n" + adError.responseInfo)
                        android.util.Log.e(
                            "MainActivity",
                            "The previous native ad failed to load. Attempting to load another."
                        )
                        // Retry with AdMob a few times, otherwise fall back to the Yandex loader
                        retryCount++
                        if (adLoader != null && adLoader!!.isLoading && retryCount <= 3) {
                            adLoader!!.loadAd(AdRequest.Builder().build())
                        } else {
                            loadNativeAd()
                        }
                    }
                })
            .build()

        adLoader!!.loadAd(AdRequest.Builder().build())
    }

    private fun loadNativeAd() {
        // Yandex is tried only when a block id is configured for this context. Otherwise no ad row
        // is added.
        if(Ads.getNativeBlockAdsId(mActivity).isEmpty()){
            return
        }
        // This fragment is the listener, so results arrive in onAdLoaded and onAdFailedToLoad
        // below.
        nativeAdLoader = NativeAdLoader(mActivity)
        nativeAdLoader!!.setNativeAdLoadListener(this)

        val adRequestConfiguration = NativeAdRequestConfiguration.Builder(
            Ads.getNativeBlockAdsId(mActivity)
        )
            .setShouldLoadImagesAutomatically(true)
            .build()

        nativeAdLoader!!.loadAd(adRequestConfiguration)
    }

    /**
     * Sets the main-currency icon and code label, and binds the close and picker clicks again on
     * each call.
     */
    private fun setMainCurrency(cur: String) {
        Glide.with(mActivity)
            .load("https://www.rates-service.example/img/" + cur + ".png")
            .into(imgCurrency)

        txtCode.text = cur
        imgClose.setOnClickListener { closeConverter() }
        // The picker lists each code's display name, or the code itself when there is none, and
        // skips blank entries. A picked position maps back to the code index only while the
        // trailing ad row is the one skipped.
        viewToClick2.setOnClickListener { view ->
            val names = ArrayList<String>()
            for (curs in code!!){
                var name = curs
                val currentName = mActivity.names?.get(curs)
                if(mActivity.names != null && currentName != null){
                    name = currentName
                }
                if(name.isNotEmpty()) names.add(name)
            }
            ExchangersSortDialogFragment.newInstance(names, "ex_currency_type").show(
                childFragmentManager, "dialog"
            )
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setEtSumBehavior() {
        // Tapping the overlay starts input: green text, "0" in the field, the cursor at the end
        // and the soft keyboard shown.
        viewToClick.setOnClickListener {
            viewToClick.visibility = View.INVISIBLE
            etMainSum.setTextColor(
                ContextCompat.getColor(
                    mActivity,
                    R.color.colorGreen
                )
            )

            // Setting "0" fires the watcher, which zeroes every sum before the list is refreshed.
            etMainSum.setText("0")
            rvDetailExchanger.adapter?.notifyDataSetChanged()

            etMainSum.requestFocus()
            val etSumText = etMainSum.text
            if (etSumText != null) {
                etMainSum.setSelection(etSumText.length)
            }
            try {
                val imm = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(etMainSum, InputMethodManager.SHOW_IMPLICIT)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Enter on key-down only hides the keyboard and consumes the event. Other keys and key-up
        // events pass through.
        etMainSum.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                return@setOnKeyListener when (keyCode) {
                    KeyEvent.KEYCODE_ENTER -> {
                        try {
                            val imm = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(etMainSum.windowToken, 0)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        true
                    }
                    else -> false
                }
            }
            false
        }
        // Whenever the field regains focus it is reset to "0", so a typed amount is discarded each
        // time focus comes back.
        etMainSum.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                etMainSum.setTextColor(
                    ContextCompat.getColor(mActivity, R.color.black)
                )
                viewToClick.visibility = View.VISIBLE
            } else {
                viewToClick.visibility = View.INVISIBLE
                etMainSum.setText("0")
                etMainSum.setTextColor(
                    ContextCompat.getColor(mActivity, R.color.colorGreen)
                )
                val etSumText = etMainSum.text
                if (etSumText != null) {
                    etMainSum.setSelection(etSumText.length)
                }
                try {
                    val imm = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.showSoftInput(etMainSum, InputMethodManager.SHOW_IMPLICIT)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        etMainSum.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // For example, typing 5 into "0" gives "05". This is rewritten to "5", which runs the
            // watcher again for "5", and then updateAdapter still gets "05", which parses to the
            // same 5.0; "0.5" is kept as is.
            override fun afterTextChanged(s: Editable) {
                val inputText: String = s.toString()
                etMainSum.setTextColor(
                    ContextCompat.getColor(
                        mActivity,
                        R.color.colorGreen
                    )
                )
                // Drop a leading zero unless it starts a decimal fraction
                if (inputText.length > 1) {
                    if (inputText.substring(0, 1) == "0") {
                        if (inputText.substring(1, 2) != ".") {
                            etMainSum.setText(etMainSum.text.toString().substring(1))
                            etMainSum.setSelection(etMainSum.text!!.length)
                        }
                    }
                }
                updateAdapter(inputText)
            }
        })
    }

    private fun updateAdapter(s: String) {
        // The pattern always gives four decimals and uses the default locale's decimal separator
        // in the strings that are shown.
        val dec = DecimalFormat("##0.0000")
        for (i in buy!!.indices) {
            // An empty field is set back to "0", which re-enters the watcher, and all sums are
            // zeroed. An input of "0" zeroes every row, including the ad row.
            if (s != "") {
                if (s != "0") {
                    if (buy!![i] != null && buy!![i].isNotEmpty()) {
                        // Each sum divides the typed amount by the bank's rate after turning a
                        // decimal comma into a dot, so "1000" against a rate "450,5" gives 1000 /
                        // 450.5 = 2.2198 in "##0.0000" form; a partial amount such as "." counts
                        // as 0. A blank rate skips the row, which leaves the ad placeholder row
                        // untouched.
                        buySum!![i] = dec.format((s.replace(',', '.').toDoubleOrNull() ?: 0.0) /buy!![i].replace(',', '.').toDouble())
                        sellSum!![i] = dec.format((s.replace(',', '.').toDoubleOrNull() ?: 0.0) / sell!![i].replace(',', '.').toDouble())
                    }
                } else {
                    buySum!![i] = "0"
                    sellSum!![i] = "0"
                }
            } else {
                etMainSum.setText("0")
                val etSumText = etMainSum.text
                if (etSumText != null) {
                    etMainSum.setSelection(etSumText.length)
                }
                buySum!![i] = "0"
                sellSum!![i] = "0"
            }
        }
        rvDetailExchanger.adapter?.notifyDataSetChanged()
    }

    /**
     * Only one blank placeholder row is ever added, because the check on the last code stops a
     * second one for later ads. If code is empty, the index lookup throws and the catch absorbs
     * it, so nothing is added.
     */
    private fun insertAds(ads: List<Any>) {
        try {
            if (ads.isEmpty()) {
                return
            }
            // Reserve an empty row at the end of the list for the ad
            val size = code!!.size
            if(code!![size - 1] != ""){
                code!!.add(size, "")
                buy!!.add(size, "")
                sell!!.add(size, "")
                buySum!!.add(size, "")
                sellSum!!.add(size, "")
            }

            // The adapter is rebuilt only while the fragment is attached, since initRV touches the
            // view and the activity's data.
            if (isAdded) initRV()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Yandex ads take the same path as AdMob ads: they are stored, then a placeholder row is added
     * and the list rebuilt.
     */
    override fun onAdLoaded(ad: NativeAd) {
        mNativeAds.add(ad)
        insertAds(mNativeAds)
    }

    /**
     * Yandex failures are ignored, so after it fails no further ad source is tried.
     */
    override fun onAdFailedToLoad(adRequestError: AdRequestError) {}
    override fun onItemClicked(position: Int) {
        // Only the currency icon and label change. The sums are left as they are until the amount
        // is next edited.
        setMainCurrency(code?.get(position) ?: "")
    }

    override fun onSortTypeClicked(position: Int) {
    }

    /**
     * Puts the current country's code at the front with the matched row's sums, and drops that
     * row. For example, code [USD, EUR] and cur EUR at c=1 first becomes [KZT, USD, EUR], then
     * removing index 2 leaves [KZT, USD]. The buy and sell lists are not changed.
     */
    private fun replaceCurrency(cur: String) {
        try {
            for (c in code!!.indices) {
                if (cur == code!![c]) {
                    code!!.add(0, mActivity.currentCountry)
                    buySum!!.add(0, buySum!![c])
                    sellSum!!.add(0, sellSum!![c])

                    code!!.removeAt(c + 1)
                    buySum!!.removeAt(c + 1)
                    sellSum!!.removeAt(c + 1)
                    rvDetailExchanger.adapter?.notifyDataSetChanged()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
