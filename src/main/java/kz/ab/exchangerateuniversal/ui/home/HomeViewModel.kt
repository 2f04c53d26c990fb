package kz.ab.exchangerateuniversal.ui.home

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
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
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kz.ab.exchangerateuniversal.MainActivity
import kz.ab.exchangerateuniversal.R
import kz.ab.exchangerateuniversal.model.CryptoModel
import kz.ab.exchangerateuniversal.model.ExchangerateIBModel
import kz.ab.exchangerateuniversal.model.ExchangerateModel
import kz.ab.exchangerateuniversal.model.ExchangersModel
import kz.ab.exchangerateuniversal.model.ResourcesModel
import kz.ab.exchangerateuniversal.model.StocksModel
import kz.ab.exchangerateuniversal.utils.Ads
import kz.ab.exchangerateuniversal.utils.Constant
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Url

class HomeViewModel : ViewModel() {

    val symbolsLiveData = MutableLiveData<ResponseBody?>()
    val countriesLiveData = MutableLiveData<MutableList<String>>()
    val ratesLiveData = MutableLiveData<MutableList<ExchangerateModel>>()
    val ratesIBLiveData = MutableLiveData<MutableList<ExchangerateIBModel>>()
    val exchangersLiveData = MutableLiveData<MutableList<ExchangersModel>>()
    val exchangersMainLiveData = MutableLiveData<MutableList<ExchangersModel>?>()
    val cryptoLiveData = MutableLiveData<MutableList<CryptoModel>>()
    val stocksLiveData = MutableLiveData<MutableList<StocksModel>>()
    val resourcesLiveData = MutableLiveData<MutableList<ResourcesModel>>()
    val ratesSizesLiveData = MutableLiveData<Int>()
    val mainListWithAdds = MutableLiveData<MutableList<Any>>()
    val nativeAdsLiveData = MutableLiveData<List<NativeAd>>()
    val nativeAdsYandexLiveData = MutableLiveData<List<com.yandex.mobile.ads.nativeads.NativeAd>>()

    private var adLoader: AdLoader? = null
    private var yandexAdLoader: NativeAdLoader? = null

    /**
     * Loads the national bank file of a country together with the symbols of its host and the
     * country's exchangers, then posts symbols first, the single parts next and the combined list
     * last. Any part that fails is posted empty (symbols as null).
     */
    fun getRates(url: String, country: String, activity: MainActivity) {
        val symbolsUrl = url.substringBefore("/api/") + "/api/Currency.json"
        val exchangersUrl = url.replace("/NB/", "/exchangers/")
        val result = RatesResult(country)
        val pending = AtomicInteger(3)
        val onPartDone = {
            if (pending.decrementAndGet() == 0) {
                deliverRates(result, activity)
            }
        }

        fetch(symbolsUrl) { body ->
            result.symbols = checkedSymbols(body)
            onPartDone()
        }
        fetch(url) { body ->
            result.feed = parseFeed(body)
            onPartDone()
        }
        fetch(exchangersUrl) { body ->
            result.exchangers = parseExchangers(body)
            onPartDone()
        }
    }

    fun getMainExchangers(url: String) {
        fetch(url) { body ->
            exchangersMainLiveData.postValue(parseExchangers(body))
        }
    }

    fun getCountries(url: String) {
        fetch(url) { body ->
            val countries = ArrayList<String>()
            try {
                if (body != null) {
                    gson.fromJson(body.string(), Array<String>::class.java)
                        ?.filterNotNullTo(countries)
                }
            } catch (e: Exception) {
                Log.e(TAG, "countries: " + e.message)
                countries.clear()
            }
            countriesLiveData.postValue(countries)
        }
    }

    fun getSymbols(url: String) {
        fetch(url) { body ->
            symbolsLiveData.postValue(checkedSymbols(body))
        }
    }

    fun getUnifiedArchiveRates(url: String) {
        fetch(url) { body ->
            ratesLiveData.postValue(parseRates(body))
        }
    }

    private fun deliverRates(result: RatesResult, activity: MainActivity) {
        val feed = result.feed
        val rates = feed?.rates.toModels()
        val interbank = feed?.interbank.toModels()
        val crypto = feed?.crypto.toModels()
        val stocks = feed?.stocks.toModels()
        val resources = feed?.resources.toModels()

        val mainList = mutableListOf<Any>()
        try {
            mainList.addAll(rates)
            addGroup(mainList, activity.getString(R.string.s_interbank), interbank)
            addGroup(mainList, activity.getString(R.string.s_cryptocurrency), crypto)
            addGroup(mainList, activity.getString(R.string.s_resources), resources)
            addGroup(mainList, activity.getString(R.string.stocks), stocks)
        } catch (e: Exception) {
            Log.e(TAG, "rates list for " + result.country + ": " + e.message)
        }

        symbolsLiveData.postValue(result.symbols)
        ratesLiveData.postValue(rates)
        ratesIBLiveData.postValue(interbank)
        exchangersLiveData.postValue(result.exchangers ?: mutableListOf())
        cryptoLiveData.postValue(crypto)
        stocksLiveData.postValue(stocks)
        resourcesLiveData.postValue(resources)
        ratesSizesLiveData.postValue(rates.size)
        mainListWithAdds.postValue(mainList)

        if (rates.isNotEmpty()) {
            mainHandler.post {
                if (activity.rewardedOn) {
                    loadNative(activity)
                }
            }
        }
    }

    private fun addGroup(list: MutableList<Any>, header: String, items: List<Any>) {
        if (items.isNotEmpty()) {
            list.add(header)
            list.addAll(items)
        }
    }

    private fun loadNative(context: Context) {
        try {
            adLoader = AdLoader.Builder(context, Ads.getNativeAdsId(context))
                .forNativeAd { ad ->
                    nativeAdsLiveData.postValue(listOf(ad))
                }
                .withAdListener(object : AdListener() {
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        Log.e(TAG, "native ad: " + adError.message)
                        loadYandexNative(context)
                    }
                })
                .build()
            adLoader?.loadAd(AdRequest.Builder().build())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun loadYandexNative(context: Context) {
        val blockId = Ads.getNativeBlockAdsId(context)
        if (blockId.isEmpty()) {
            return
        }
        try {
            val loader = NativeAdLoader(context)
            loader.setNativeAdLoadListener(object : NativeAdLoadListener {
                override fun onAdLoaded(ad: com.yandex.mobile.ads.nativeads.NativeAd) {
                    nativeAdsYandexLiveData.postValue(listOf(ad))
                }

                override fun onAdFailedToLoad(adRequestError: AdRequestError) {}
            })
            yandexAdLoader = loader
            loader.loadAd(
                NativeAdRequestConfiguration.Builder(blockId)
                    .setShouldLoadImagesAutomatically(true)
                    .build()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCleared() {
        adLoader = null
        yandexAdLoader?.setNativeAdLoadListener(null)
        yandexAdLoader = null
        super.onCleared()
    }

    private class RatesResult(val country: String) {
        @Volatile var symbols: ResponseBody? = null
        @Volatile var feed: Feed? = null
        @Volatile var exchangers: MutableList<ExchangersModel>? = null
    }

    /** One national bank or archive file of the feed; every part may be missing. */
    data class Feed(
        @SerializedName("rates")
        @Expose
        var rates: List<ExchangerateModel?>? = null,
        @SerializedName("interbank")
        @Expose
        var interbank: List<ExchangerateIBModel?>? = null,
        @SerializedName("crypto")
        @Expose
        var crypto: List<CryptoModel?>? = null,
        @SerializedName("stocks")
        @Expose
        var stocks: List<StocksModel?>? = null,
        @SerializedName("resources")
        @Expose
        var resources: List<ResourcesModel?>? = null
    )

    interface FeedService {
        @GET
        fun get(@Url url: String): Call<ResponseBody>
    }

    /** A body held in memory that can be read more than once, as observers may get it again. */
    private class BytesBody(private val bytes: ByteArray, private val type: MediaType?) : ResponseBody() {
        override fun contentType(): MediaType? = type
        override fun contentLength(): Long = bytes.size.toLong()
        override fun source(): BufferedSource = Buffer().write(bytes)
    }

    /**
     * With the system property "feed.url" set, every request goes to that scheme, host and port,
     * keeping its path and query; unset, requests go where their URLs say.
     */
    private class FeedHostInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
            val request = chain.request()
            val feedUrl = System.getProperty(FEED_URL_PROPERTY)
            val target = if (feedUrl.isNullOrBlank()) null else HttpUrl.parse(feedUrl.trim())
            if (target == null) {
                return chain.proceed(request)
            }
            val url = request.url().newBuilder()
                .scheme(target.scheme())
                .host(target.host())
                .port(target.port())
                .build()
            return chain.proceed(request.newBuilder().url(url).build())
        }
    }

    companion object {
        private const val TAG = "HomeViewModel"
        const val FEED_URL_PROPERTY = "feed.url"

        private val gson = Gson()

        private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

        val httpClient: OkHttpClient by lazy {
            OkHttpClient.Builder()
                .addInterceptor(FeedHostInterceptor())
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build()
        }

        val service: FeedService by lazy {
            Retrofit.Builder()
                .baseUrl("https://localhost/")
                .client(httpClient)
                .build()
                .create(FeedService::class.java)
        }

        /**
         * Requests a URL and hands over its body read into memory, or null for a network error or
         * an unsuccessful HTTP status. The handler may run on a background thread.
         */
        fun fetch(url: String, onResult: (ResponseBody?) -> Unit) {
            val call = try {
                service.get(url)
            } catch (e: Exception) {
                Log.e(TAG, "request $url: " + e.message)
                onResult(null)
                return
            }
            call.enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    var body: ResponseBody? = null
                    try {
                        val raw = response.body()
                        if (response.isSuccessful && raw != null) {
                            body = BytesBody(raw.bytes(), raw.contentType())
                        } else {
                            Log.e(TAG, "request $url: HTTP " + response.code())
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "request $url: " + e.message)
                    } finally {
                        response.errorBody()?.close()
                    }
                    onResult(body)
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Log.e(TAG, "request $url: " + t.message)
                    onResult(null)
                }
            })
        }

        /** A feed file's parts, or null when the body is missing or is not such a JSON object. */
        fun parseFeed(body: ResponseBody?): Feed? {
            if (body == null) return null
            return try {
                gson.fromJson(body.string(), Feed::class.java)
            } catch (e: Exception) {
                Log.e(TAG, "feed: " + e.message)
                null
            }
        }

        /** The "rates" of a feed file; an empty list when the body is missing or unusable. */
        fun parseRates(body: ResponseBody?): MutableList<ExchangerateModel> {
            return parseFeed(body)?.rates.toModels()
        }

        /** The body when it holds a usable symbols object, otherwise null. */
        fun checkedSymbols(body: ResponseBody?): ResponseBody? {
            if (body == null) return null
            return try {
                if (Constant.parseSymbols(body.string()).isNotEmpty()) body else null
            } catch (e: Exception) {
                Log.e(TAG, "symbols: " + e.message)
                null
            }
        }

        private fun parseExchangers(body: ResponseBody?): MutableList<ExchangersModel>? {
            if (body == null) return null
            return try {
                gson.fromJson(body.string(), Array<ExchangersModel>::class.java)
                    ?.filterNotNull()
                    ?.toMutableList()
            } catch (e: Exception) {
                Log.e(TAG, "exchangers: " + e.message)
                null
            }
        }

        private fun <T : Any> List<T?>?.toModels(): MutableList<T> {
            return this?.filterNotNull()?.toMutableList() ?: mutableListOf()
        }
    }
}
