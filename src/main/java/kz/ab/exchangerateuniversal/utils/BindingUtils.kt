/*
 * Layout binding adapters load images into ImageViews through Glide, and an extension on Context
 * reports whether night mode is active.
 */
package kz.ab.exchangerateuniversal.utils

import android.content.Context
import android.content.res.Configuration
import android.widget.ImageView

import androidx.databinding.BindingAdapter

import com.bumptech.glide.Glide

@BindingAdapter("image")
fun loadImage(view: ImageView, url:String?) {
    // Null or empty values skip loading, so the view keeps its current image.
    if (url != null && url.isNotEmpty()) {
        Glide.with(view)
            .load("https://www.rates-host.example/img/$url.png")
            .into(view)
    }
}

@BindingAdapter("imageCrypto")
fun loadImageCrypto(view: ImageView, urlImage:String?) {
    try {
        if (urlImage != null && urlImage.isNotEmpty()) {
            Glide.with(view.context)
                .asBitmap()
                .load(urlImage)
                .timeout(6000)
                .into(view)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun Context.isDarkThemeOn(): Boolean {
    // Masking uiMode keeps only the night bits, so other flags never affect the comparison.
    return resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
}
