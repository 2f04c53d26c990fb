// Stand-in for Google Mobile Ads (AdMob), which no registry here serves: initialization types.
package com.google.android.gms.ads.initialization

/**
 * This stub offers no adapter status map, unlike the real status.
 */
class InitializationStatus internal constructor()

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(status: InitializationStatus)
}
