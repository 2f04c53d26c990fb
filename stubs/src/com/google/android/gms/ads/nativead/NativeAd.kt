// Stand-in for Google Mobile Ads (AdMob), which no registry here serves: native ads.
// Behaviour: ads are produced by AdLoader (a non-empty ad unit id fills, an empty one reports a load
// error, posted to the main looper). A filled ad has the headline "Ad" and no other assets (null).
// NativeAdView only holds the asset views and the bound ad. No product logic.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class NativeAd internal constructor() {
    val headline: String = "Ad"
    val body: String? = null
    val callToAction: String? = null
    val icon: Image? = null
    val price: String? = null
    val store: String? = null
    val starRating: Double? = null
    val advertiser: String? = null

    abstract class Image {
        abstract val drawable: Drawable?
    }

    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(ad: NativeAd)
    }
}

class NativeAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    var headlineView: View? = null
    var bodyView: View? = null
    var callToActionView: View? = null
    var iconView: View? = null
    var priceView: View? = null
    var storeView: View? = null
    var starRatingView: View? = null
    var advertiserView: View? = null
    private var boundAd: NativeAd? = null

    /**
     * This stub only stores the ad, while the real view registers it for impressions and clicks.
     */
    fun setNativeAd(ad: NativeAd) {
        boundAd = ad
    }
}
