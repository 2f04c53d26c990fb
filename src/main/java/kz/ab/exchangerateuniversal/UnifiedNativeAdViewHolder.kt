/*
 * Registers each asset view of a native ad row on its NativeAdView once, when the holder is
 * created, so later code only has to put an ad's content into adView.
 */
package kz.ab.exchangerateuniversal

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.nativead.NativeAdView

/** Holds an ad_crypto_unified row, with its asset views registered on the native ad view. */
class UnifiedNativeAdViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * The row's root view must itself be a NativeAdView, or the cast throws when the holder is
     * built.
     */
    val adView: NativeAdView = (view as NativeAdView).apply {
        headlineView = findViewById(R.id.ad_headline)
        bodyView = findViewById(R.id.ad_body)
        callToActionView = findViewById(R.id.ad_call_to_action)
        iconView = findViewById(R.id.ad_icon)
        priceView = findViewById(R.id.ad_price)
        storeView = findViewById(R.id.ad_store)
        starRatingView = findViewById(R.id.ad_stars)
        advertiserView = findViewById(R.id.ad_advertiser)
    }
}
