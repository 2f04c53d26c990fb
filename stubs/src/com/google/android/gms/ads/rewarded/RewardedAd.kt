// Stand-in for Google Mobile Ads (AdMob), which no registry here serves: rewarded ads.
// Behaviour: load with a non-empty ad unit id fills (onAdLoaded with a new ad), an empty id calls
// onAdFailedToLoad with an error saying the id is empty. show() reports shown, then the reward
// (amount 1, type "reward"), then dismissed. All callbacks are posted to the main looper.
// No product logic.
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.emptyAdUnitError

private fun postToMain(action: () -> Unit) {
    Handler(Looper.getMainLooper()).post(action)
}

class RewardItem(val amount: Int, val type: String)

class RewardedAd private constructor() {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    fun show(activity: Activity, listener: OnUserEarnedRewardListener) {
        postToMain {
            fullScreenContentCallback?.onAdShowedFullScreenContent()
            // The reward is always granted with nothing watched, unlike the real ad.
            listener.onUserEarnedReward(RewardItem(1, "reward"))
            fullScreenContentCallback?.onAdDismissedFullScreenContent()
        }
    }

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: RewardedAdLoadCallback) {
            postToMain {
                if (adUnitId.isEmpty()) callback.onAdFailedToLoad(emptyAdUnitError())
                else callback.onAdLoaded(RewardedAd())
            }
        }
    }
}

abstract class RewardedAdLoadCallback {
    open fun onAdLoaded(rewardedAd: RewardedAd) {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}
