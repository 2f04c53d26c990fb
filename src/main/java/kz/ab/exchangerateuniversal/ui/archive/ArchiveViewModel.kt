package kz.ab.exchangerateuniversal.ui.archive

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import kz.ab.exchangerateuniversal.MainActivity
import kz.ab.exchangerateuniversal.model.ExchangerateModel
import kz.ab.exchangerateuniversal.ui.home.HomeViewModel
import kz.ab.exchangerateuniversal.utils.Ads
import okhttp3.ResponseBody

class ArchiveViewModel : ViewModel() {

    val symbolsLiveData = MutableLiveData<ResponseBody?>()
    val ratesLiveData = MutableLiveData<List<ExchangerateModel>>()
    val nativeAdsLiveData = MutableLiveData<List<NativeAd>>()

    private var adLoader: AdLoader? = null

    /** Posts the symbols body, or null when it cannot be loaded or used. */
    fun getSymbols(url: String) {
        HomeViewModel.fetch(url) { body ->
            symbolsLiveData.postValue(HomeViewModel.checkedSymbols(body))
        }
    }

    /** Posts the archive file's rates; any failure posts an empty list. */
    fun getUnifiedArchiveRates(url: String) {
        HomeViewModel.fetch(url) { body ->
            ratesLiveData.postValue(HomeViewModel.parseRates(body))
        }
    }

    /**
     * Requests one ad for each of the fragment's slots and posts every ad received so far each
     * time one arrives.
     */
    fun loadNative(activity: MainActivity) {
        val ads = mutableListOf<NativeAd>()
        try {
            val loader = AdLoader.Builder(activity, Ads.getNativeAdsId(activity))
                .forNativeAd { ad ->
                    ads.add(ad)
                    nativeAdsLiveData.postValue(ArrayList(ads))
                }
                .withAdListener(object : AdListener() {
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        Log.e(TAG, "native ad: " + adError.message)
                    }
                })
                .build()
            adLoader = loader
            repeat(AD_SLOTS) {
                loader.loadAd(AdRequest.Builder().build())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCleared() {
        adLoader = null
        super.onCleared()
    }

    companion object {
        private const val TAG = "ArchiveViewModel"
        private const val AD_SLOTS = 4
    }
}
