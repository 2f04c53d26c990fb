// Stand-in for Yandex Mobile Ads, which no registry here serves: interstitial ads.
// Behaviour: loadAd with a non-empty block id fills (onAdLoaded with a new ad), an empty id calls
// onAdFailedToLoad with an error saying the id is empty. show() reports onAdShown, then
// onAdDismissed. All callbacks are posted to the main looper. No product logic.
package com.yandex.mobile.ads.interstitial

import android.app.Activity
import android.content.Context
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.common.emptyBlockIdError
import com.yandex.mobile.ads.common.postToMain

interface InterstitialAdLoadListener {
    fun onAdLoaded(interstitialAd: InterstitialAd)
    fun onAdFailedToLoad(adRequestError: AdRequestError)
}

interface InterstitialAdEventListener {
    fun onAdShown()
    fun onAdFailedToShow(adError: AdError)
    fun onAdDismissed()
    fun onAdClicked()
    fun onAdImpression(impressionData: ImpressionData?)
}

class InterstitialAdLoader(context: Context) {
    private var listener: InterstitialAdLoadListener? = null

    fun setAdLoadListener(listener: InterstitialAdLoadListener?) {
        this.listener = listener
    }

    fun loadAd(configuration: AdRequestConfiguration) {
        postToMain {
            if (configuration.adUnitId.isEmpty()) listener?.onAdFailedToLoad(emptyBlockIdError())
            else listener?.onAdLoaded(InterstitialAd())
        }
    }
}

class InterstitialAd internal constructor() {
    private var listener: InterstitialAdEventListener? = null

    fun setAdEventListener(listener: InterstitialAdEventListener?) {
        this.listener = listener
    }

    fun show(activity: Activity) {
        postToMain {
            // Shown and dismissed together; no impression, click or show failure is ever reported,
            // unlike real ads.
            listener?.onAdShown()
            listener?.onAdDismissed()
        }
    }
}
