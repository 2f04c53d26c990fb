// Stand-in for Yandex Mobile Ads, which no registry here serves: native ads.
// Behaviour: loadAd with a non-empty block id fills (onAdLoaded with a new ad titled "Ad"), an
// empty id calls onAdFailedToLoad with an error saying the id is empty. Callbacks are posted to the
// main looper. No product logic.
package com.yandex.mobile.ads.nativeads

import android.content.Context
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.emptyBlockIdError
import com.yandex.mobile.ads.common.postToMain

class NativeAd internal constructor() {
    /**
     * Every ad gets this fixed title rather than served assets.
     */
    internal val title = "Ad"
}

interface NativeAdLoadListener {
    fun onAdLoaded(ad: NativeAd)
    fun onAdFailedToLoad(adRequestError: AdRequestError)
}

class NativeAdRequestConfiguration private constructor(val adUnitId: String, val shouldLoadImagesAutomatically: Boolean) {
    class Builder(private val adUnitId: String) {
        private var loadImages = true
        fun setShouldLoadImagesAutomatically(value: Boolean) = apply { loadImages = value }
        fun build() = NativeAdRequestConfiguration(adUnitId, loadImages)
    }
}

class NativeAdLoader(context: Context) {
    private var listener: NativeAdLoadListener? = null

    fun setNativeAdLoadListener(listener: NativeAdLoadListener?) {
        this.listener = listener
    }

    fun loadAd(configuration: NativeAdRequestConfiguration) {
        postToMain {
            if (configuration.adUnitId.isEmpty()) listener?.onAdFailedToLoad(emptyBlockIdError())
            else listener?.onAdLoaded(NativeAd())
        }
    }
}
