// Stand-in for Yandex Mobile Ads, which no registry here serves: rewarded ads.
// Behaviour: loadAd with a non-empty block id fills (onAdLoaded with a new ad), an empty id calls
// onAdFailedToLoad with an error saying the id is empty. show() reports onAdShown, then
// onRewarded(Reward(1, "reward")), then onAdDismissed. All callbacks are posted to the main looper.
// No product logic.
package com.yandex.mobile.ads.rewarded

import android.app.Activity
import android.content.Context
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.common.emptyBlockIdError
import com.yandex.mobile.ads.common.postToMain

class Reward(val amount: Int, val type: String)

interface RewardedAdLoadListener {
    fun onAdLoaded(ad: RewardedAd)
    fun onAdFailedToLoad(adRequestError: AdRequestError)
}

interface RewardedAdEventListener {
    fun onAdShown()
    fun onAdFailedToShow(adError: AdError)
    fun onAdDismissed()
    fun onAdClicked()
    fun onAdImpression(impressionData: ImpressionData?)
    fun onRewarded(reward: Reward)
}

class RewardedAdLoader(context: Context) {
    private var listener: RewardedAdLoadListener? = null

    fun setAdLoadListener(listener: RewardedAdLoadListener?) {
        this.listener = listener
    }

    fun loadAd(configuration: AdRequestConfiguration) {
        postToMain {
            if (configuration.adUnitId.isEmpty()) listener?.onAdFailedToLoad(emptyBlockIdError())
            else listener?.onAdLoaded(RewardedAd())
        }
    }
}

class RewardedAd internal constructor() {
    private var listener: RewardedAdEventListener? = null

    fun setAdEventListener(listener: RewardedAdEventListener?) {
        this.listener = listener
    }

    fun show(activity: Activity) {
        postToMain {
            listener?.onAdShown()
            // Always grants one unit of type "reward" before dismissal; a real ad's reward comes
            // from the ad unit's settings.
            listener?.onRewarded(Reward(1, "reward"))
            listener?.onAdDismissed()
        }
    }
}
