package kz.ab.exchangerateuniversal.ui.archive

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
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

    /** Posts the symbols body, or null when it cannot be loaded. */
    fun getSymbols(url: String) {
        HomeViewModel.fetch(url) { symbolsLiveData.postValue(it) }
    }

    /** Posts the archive file's rates; any failure posts an empty list. */
    fun getUnifiedArchiveRates(url: String) {
        HomeViewModel.fetch(url) { ratesLiveData.postValue(HomeViewModel.parseRates(it)) }
    }

    /**
     * Requests one ad for each of the fragment's slots and posts every ad received so far each
     * time one arrives.
     */
    fun loadNative(activity: MainActivity) {
        // Shared by all four callbacks. Each post sends a copy, so observers never hold the list
        // that keeps growing.
        val ads = mutableListOf<NativeAd>()
        val loader = AdLoader.Builder(activity, Ads.getNativeAdsId(activity))
            .forNativeAd { ad ->
                ads.add(ad)
                nativeAdsLiveData.postValue(ArrayList(ads))
            }
            .build()
        // Four requests on one loader. Each success calls forNativeAd once; a failure posts
        // nothing.
        repeat(AD_SLOTS) { loader.loadAd(AdRequest.Builder().build()) }
    }

    private companion object {
        /**
         * One ad per slot.
         */
        const val AD_SLOTS = 4
    }
}
