// Stand-in for Yandex Mobile Ads, which no registry here serves: package com.yandex.mobile.ads.common.
// Behaviour (for all Yandex loaders): a load request with a non-empty block id fills (success
// callback with a new ad), an empty id reports an AdRequestError whose description says the id is
// empty. Callbacks are posted to the main looper. No product logic.
package com.yandex.mobile.ads.common

import android.content.Context
import android.os.Handler
import android.os.Looper

internal fun postToMain(action: () -> Unit) {
    Handler(Looper.getMainLooper()).post(action)
}

internal fun emptyBlockIdError() = AdRequestError(2, "Block id is empty")

object MobileAds {
    @JvmStatic
    fun initialize(context: Context, listener: InitializationListener) {
        // Completes at once with no SDK set-up, unlike the real initializer.
        postToMain { listener.onInitializationCompleted() }
    }
}

fun interface InitializationListener {
    fun onInitializationCompleted()
}

class AdRequestConfiguration private constructor(val adUnitId: String) {
    class Builder(private val adUnitId: String) {
        fun build() = AdRequestConfiguration(adUnitId)
    }
}

class AdRequestError(val code: Int, val description: String)

class AdError(val description: String)

interface ImpressionData {
    val rawData: String
}
