/*
 * Fetches the feed's JSON files through one shared Retrofit service and turns them into LiveData
 * that the screens observe. Each request goes through fetch, which reads the whole body into
 * memory and hands it, or null, to a callback; parse then turns it into models with Gson and gives
 * null on any failure. getRates chains three requests one after another, builds Home's mixed main
 * list of rates, group headers and models, and may then start a native ad load; the other getters
 * each post one value. A system property can redirect every request to another host.
 */
package kz.ab.exchangerateuniversal.ui.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.nativeads.NativeAdLoadListener
import com.yandex.mobile.ads.nativeads.NativeAdLoader
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration
import kz.ab.exchangerateuniversal.MainActivity
import kz.ab.exchangerateuniversal.R
import kz.ab.exchangerateuniversal.model.CryptoModel
import kz.ab.exchangerateuniversal.model.ExchangerateIBModel
import kz.ab.exchangerateuniversal.model.ExchangerateModel
import kz.ab.exchangerateuniversal.model.ExchangersModel
import kz.ab.exchangerateuniversal.model.ResourcesModel
import kz.ab.exchangerateuniversal.model.StocksModel
import kz.ab.exchangerateuniversal.utils.Ads
import kz.ab.exchangerateuniversal.utils.TinyDB
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okio.Buffer
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Url

class HomeViewModel : ViewModel() {

    /**
     * Raw symbols body, readable again thanks to fetch; null when its request failed.
     */
    val symbolsLiveData = MutableLiveData<ResponseBody?>()
    val countriesLiveData = MutableLiveData<MutableList<String>>()
    val ratesLiveData = MutableLiveData<MutableList<ExchangerateModel>>()
    val ratesIBLiveData = MutableLiveData<MutableList<ExchangerateIBModel>>()
    val exchangersLiveData = MutableLiveData<MutableList<ExchangersModel>>()
    val exchangersMainLiveData = MutableLiveData<MutableList<ExchangersModel>?>()
    val cryptoLiveData = MutableLiveData<MutableList<CryptoModel>>()
    val stocksLiveData = MutableLiveData<MutableList<StocksModel>>()
    val resourcesLiveData = MutableLiveData<MutableList<ResourcesModel>>()
    /**
     * How many rate rows open the main list, before the first group header.
     */
    val ratesSizesLiveData = MutableLiveData<Int>()
    /**
     * Home's mixed list: shown rates, then a header String and its items for each non-empty group.
     */
    val mainListWithAdds = MutableLiveData<MutableList<Any>>()
    val nativeAdsLiveData = MutableLiveData<List<NativeAd>>()
    val nativeAdsYandexLiveData = MutableLiveData<List<com.yandex.mobile.ads.nativeads.NativeAd>>()

    /**
     * Loads the symbols of the feed's host, the country's exchangers and its national bank file,
     * then posts the symbols first, each part next and the main list last, whose rates are the
     * favourites when any are checked; a part that fails is posted empty (the symbols as null).
     */
    fun getRates(url: String, country: String, activity: MainActivity) {
        fetch(url.substringBefore("/api/") + "/api/Currency.json") { symbols ->
            fetch(url.replace("/NB/", "/exchangers/")) { exchangers ->
                fetch(url) { body ->
                    val feed = parse(body, Feed::class.java) ?: Feed()
                    val rates = feed.rates.orEmpty().toMutableList()
                    // Stored as a comma-separated list of codes, e.g. "USD,EUR" gives [USD, EUR].
                    val favorites = TinyDB(activity).getString("favorites").split(",")
                    // With no favourite among the rates, all rates are shown instead.
                    val shown = rates.filter { it.code in favorites }.ifEmpty { rates }
                    val mainList = mutableListOf<Any>()
                    mainList.addAll(shown)
                    // Groups follow in this fixed order, each skipped together with its header
                    // when empty.
                    addGroup(mainList, activity.getString(R.string.s_interbank), feed.interbank)
                    addGroup(mainList, activity.getString(R.string.s_cryptocurrency), feed.crypto)
                    addGroup(mainList, activity.getString(R.string.s_resources), feed.resources)
                    addGroup(mainList, activity.getString(R.string.stocks), feed.stocks)

                    symbolsLiveData.postValue(symbols)
                    ratesLiveData.postValue(rates)
                    ratesIBLiveData.postValue(feed.interbank.orEmpty().toMutableList())
                    exchangersLiveData.postValue(parse(exchangers, Array<ExchangersModel>::class.java).orEmpty().toMutableList())
                    cryptoLiveData.postValue(feed.crypto.orEmpty().toMutableList())
                    stocksLiveData.postValue(feed.stocks.orEmpty().toMutableList())
                    resourcesLiveData.postValue(feed.resources.orEmpty().toMutableList())
                    ratesSizesLiveData.postValue(shown.size)
                    mainListWithAdds.postValue(mainList)
                    // The ad is only requested when the feed had rates, and rewardedOn is read on
                    // the UI thread.
                    if (rates.isNotEmpty()) activity.runOnUiThread { if (activity.rewardedOn) loadNative(activity) }
                }
            }
        }
    }

    fun getMainExchangers(url: String) {
        // Unlike the other getters, a failed or unparsable response posts null here rather than an
        // empty list.
        fetch(url) { exchangersMainLiveData.postValue(parse(it, Array<ExchangersModel>::class.java)?.toMutableList()) }
    }

    fun getCountries(url: String) {
        // Copied into an ArrayList; a failed request posts an empty list.
        fetch(url) { countriesLiveData.postValue(ArrayList(parse(it, Array<String>::class.java).orEmpty().asList())) }
    }

    fun getSymbols(url: String) {
        fetch(url) { symbolsLiveData.postValue(it) }
    }

    /** After a country change, the rates of its archive file for the day. */
    fun getUnifiedArchiveRates(url: String) {
        // Posts an empty list when the request or the parsing fails.
        fetch(url) { ratesLiveData.postValue(parseRates(it)) }
    }

    /**
     * Adds header and items only when there is at least one item, so no header ever stands alone.
     */
    private fun addGroup(list: MutableList<Any>, header: String, items: List<Any>?) {
        if (!items.isNullOrEmpty()) {
            list.add(header)
            list.addAll(items)
        }
    }

    /** One AdMob native ad, or a Yandex one when AdMob fails and the build has a block id. */
    private fun loadNative(activity: MainActivity) {
        // Each loaded ad replaces the LiveData's value with a one-element list.
        AdLoader.Builder(activity, Ads.getNativeAdsId(activity))
            .forNativeAd { nativeAdsLiveData.postValue(listOf(it)) }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    val blockId = Ads.getNativeBlockAdsId(activity)
                    // Without a Yandex block id there is no fallback and nothing is posted.
                    if (blockId.isEmpty()) return
                    val loader = NativeAdLoader(activity)
                    loader.setNativeAdLoadListener(object : NativeAdLoadListener {
                        override fun onAdLoaded(ad: com.yandex.mobile.ads.nativeads.NativeAd) {
                            nativeAdsYandexLiveData.postValue(listOf(ad))
                        }

                        // A Yandex failure is dropped; neither LiveData changes.
                        override fun onAdFailedToLoad(adRequestError: AdRequestError) {}
                    })
                    loader.loadAd(NativeAdRequestConfiguration.Builder(blockId).setShouldLoadImagesAutomatically(true).build())
                }
            })
            .build()
            .loadAd(AdRequest.Builder().build())
    }

    /** One national bank or archive file of the feed; every part may be missing. */
    data class Feed(
        @SerializedName("rates") @Expose var rates: List<ExchangerateModel>? = null,
        @SerializedName("interbank") @Expose var interbank: List<ExchangerateIBModel>? = null,
        @SerializedName("crypto") @Expose var crypto: List<CryptoModel>? = null,
        @SerializedName("stocks") @Expose var stocks: List<StocksModel>? = null,
        @SerializedName("resources") @Expose var resources: List<ResourcesModel>? = null
    )

    interface FeedService {
        @GET
        fun get(@Url url: String): Call<ResponseBody>
    }

    companion object {
        private val gson = Gson()

        /**
         * With the system property "feed.url" set, every request goes to its scheme, host and
         * port, keeping its path and query; unset, requests go where their URLs say.
         */
        private val client = OkHttpClient.Builder().addInterceptor { chain ->
            val request = chain.request()
            val feed = System.getProperty("feed.url")?.let { HttpUrl.parse(it) }
            chain.proceed(if (feed == null) request else request.newBuilder()
                .url(request.url().newBuilder().scheme(feed.scheme()).host(feed.host()).port(feed.port()).build()).build())
        }.build()

        private val service = Retrofit.Builder().baseUrl("https://localhost/").client(client).build()
            .create(FeedService::class.java)

        /**
         * Hands over the body of [url], read into memory so that observers can read it again, or
         * null when the request fails.
         */
        fun fetch(url: String, onResult: (ResponseBody?) -> Unit) {
            service.get(url).enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    // Retrofit gives no body for non-2xx answers, so an HTTP error reaches
                    // onResult as null, like a network failure.
                    val body = response.body()
                    // bytes() reads the whole body and closes it, so the in-memory copy is all
                    // that remains.
                    onResult(body?.let { readable(it.contentType(), it.bytes()) })
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) = onResult(null)
            })
        }

        private fun readable(type: okhttp3.MediaType?, bytes: ByteArray) = object : ResponseBody() {
            override fun contentType() = type
            override fun contentLength() = bytes.size.toLong()
            // A new Buffer on each call, so every reader gets all the bytes again.
            override fun source() = Buffer().write(bytes)
        }

        /**
         * string() consumes one read; a null body or any exception, such as malformed JSON, gives
         * null.
         */
        fun <T> parse(body: ResponseBody?, type: Class<T>): T? =
            try { body?.let { gson.fromJson(it.string(), type) } } catch (e: Exception) { null }

        fun parseRates(body: ResponseBody?): MutableList<ExchangerateModel> =
            parse(body, Feed::class.java)?.rates.orEmpty().toMutableList()
    }
}
