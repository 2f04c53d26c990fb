// Stand-in for Yandex Mobile Ads, which no registry here serves: the native ad template view.
// It shows the ad's title in a TextView child, using the banner background and title text colour
// of the applied appearance when given. No product logic.
package com.yandex.mobile.ads.nativeads.template

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.yandex.mobile.ads.nativeads.NativeAd
import com.yandex.mobile.ads.nativeads.template.appearance.NativeTemplateAppearance

class NativeBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private val titleView = TextView(context).also { addView(it) }

    /**
     * Uses only banner background and title colour; ignores the rest.
     */
    fun applyAppearance(appearance: NativeTemplateAppearance) {
        appearance.bannerAppearance?.backgroundColor?.let { setBackgroundColor(it) }
        appearance.titleAppearance?.textColor?.let { titleView.setTextColor(it) }
    }

    fun setAd(ad: NativeAd) {
        titleView.text = ad.title
    }
}
