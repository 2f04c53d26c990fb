// Stand-in for Google Mobile Ads (AdMob), which no registry here serves: interstitial ads.
// Behaviour: load with a non-empty ad unit id fills (onAdLoaded with a new ad), an empty id calls
// onAdFailedToLoad with an error saying the id is empty. show() reports shown, then dismissed.
// All callbacks are posted to the main looper. No product logic.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.emptyAdUnitError

private fun postToMain(action: () -> Unit) {
    Handler(Looper.getMainLooper()).post(action)
}

class InterstitialAd private constructor() {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    fun show(activity: Activity) {
        // Shown and dismissed arrive together in one post, with no user step, unlike the real ad.
        postToMain {
            fullScreenContentCallback?.onAdShowedFullScreenContent()
            fullScreenContentCallback?.onAdDismissedFullScreenContent()
        }
    }

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) {
            postToMain {
                if (adUnitId.isEmpty()) callback.onAdFailedToLoad(emptyAdUnitError())
                else callback.onAdLoaded(InterstitialAd())
            }
        }
    }
}

abstract class InterstitialAdLoadCallback {
    open fun onAdLoaded(interstitialAd: InterstitialAd) {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}
