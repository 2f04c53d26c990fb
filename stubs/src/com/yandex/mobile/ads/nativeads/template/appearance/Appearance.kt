// Stand-in for Yandex Mobile Ads, which no registry here serves: native template appearance
// builders. They only hold the values they are given. No product logic.
package com.yandex.mobile.ads.nativeads.template.appearance

/**
 * In this stub only the banner background colour and the title text colour are read, by
 * NativeBannerView; the body, call-to-action, text size and border values are held but never
 * drawn, whereas the real template view styles those parts too.
 */
class NativeTemplateAppearance private constructor(
    internal val bannerAppearance: BannerAppearance?,
    internal val titleAppearance: TextAppearance?,
    internal val bodyAppearance: TextAppearance?,
    internal val callToActionAppearance: ButtonAppearance?,
) {
    class Builder {
        private var banner: BannerAppearance? = null
        private var title: TextAppearance? = null
        private var body: TextAppearance? = null
        private var callToAction: ButtonAppearance? = null

        fun withBannerAppearance(value: BannerAppearance) = apply { banner = value }
        fun withTitleAppearance(value: TextAppearance) = apply { title = value }
        fun withBodyAppearance(value: TextAppearance) = apply { body = value }
        fun withCallToActionAppearance(value: ButtonAppearance) = apply { callToAction = value }
        fun build() = NativeTemplateAppearance(banner, title, body, callToAction)
    }
}

class BannerAppearance private constructor(internal val backgroundColor: Int?) {
    class Builder {
        private var backgroundColor: Int? = null
        fun setBackgroundColor(value: Int) = apply { backgroundColor = value }
        fun build() = BannerAppearance(backgroundColor)
    }
}

class TextAppearance private constructor(internal val textColor: Int?, internal val textSize: Float?) {
    class Builder {
        private var textColor: Int? = null
        private var textSize: Float? = null
        fun setTextColor(value: Int) = apply { textColor = value }
        fun setTextSize(value: Float) = apply { textSize = value }
        fun build() = TextAppearance(textColor, textSize)
    }
}

class ButtonAppearance private constructor(
    internal val textAppearance: TextAppearance?,
    internal val normalColor: Int?,
    internal val pressedColor: Int?,
    internal val borderColor: Int?,
    internal val borderWidth: Float?,
) {
    class Builder {
        private var textAppearance: TextAppearance? = null
        private var normalColor: Int? = null
        private var pressedColor: Int? = null
        private var borderColor: Int? = null
        private var borderWidth: Float? = null
        fun setTextAppearance(value: TextAppearance) = apply { textAppearance = value }
        fun setNormalColor(value: Int) = apply { normalColor = value }
        fun setPressedColor(value: Int) = apply { pressedColor = value }
        fun setBorderColor(value: Int) = apply { borderColor = value }
        fun setBorderWidth(value: Float) = apply { borderWidth = value }
        fun build() = ButtonAppearance(textAppearance, normalColor, pressedColor, borderColor, borderWidth)
    }
}
