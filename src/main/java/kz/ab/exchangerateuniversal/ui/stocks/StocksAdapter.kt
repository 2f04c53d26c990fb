/*
 * Adapter for a RecyclerView that shows one mixed list of stock quotes and two kinds of native
 * ads. getItemViewType picks a view type from the runtime class of each list element,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder checks the same type again
 * before casting both the element and the holder. Stock rows are filled through data binding, then
 * get manual price text, change colour and a click handler that opens the charts screen. Ad
 * elements that are not Google ads are cast to the Yandex NativeAd and shown in a themed template
 * banner. Google native ads are filled asset by asset in populateNativeAdView and then registered
 * with their view.
 */
package kz.ab.exchangerateuniversal.ui.stocks

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.nativead.NativeAdView
import com.yandex.mobile.ads.nativeads.NativeAd
import com.yandex.mobile.ads.nativeads.template.NativeBannerView
import com.yandex.mobile.ads.nativeads.template.appearance.BannerAppearance
import com.yandex.mobile.ads.nativeads.template.appearance.ButtonAppearance
import com.yandex.mobile.ads.nativeads.template.appearance.NativeTemplateAppearance
import com.yandex.mobile.ads.nativeads.template.appearance.TextAppearance
import kz.ab.exchangerateuniversal.R
import kz.ab.exchangerateuniversal.UnifiedNativeAdViewHolder
import kz.ab.exchangerateuniversal.databinding.FragmentStockItemBinding
import kz.ab.exchangerateuniversal.model.StocksModel
import kz.ab.exchangerateuniversal.utils.isDarkThemeOn

/**
 * The adapter keeps the list it is given and reads it on every call, so its size and order must
 * match what RecyclerView was last told. The context is used only to check for the dark theme
 * while binding Yandex ads.
 */
class StocksAdapter(private val mStocks: List<Any>, private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type codes: 0 for StocksModel rows, 1 for Google native ads, 2 for every other element.
     */
    private var stocks_type = 0
    private val adType = 1
    private val ad_native_type = 2
    /**
     * Each type gets its own holder class. Any type other than 0 or 2, which in practice is type
     * 1, falls through to the Google unified ad layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == stocks_type){
            val recyclerviewStockBinding = DataBindingUtil
                .inflate<FragmentStockItemBinding>(LayoutInflater.from(parent.context),
                    R.layout.fragment_stock_item, parent, false)
            holder = StockViewHolder(recyclerviewStockBinding)
        } else if(viewType == ad_native_type) {
            // This holder inflates the layout that onBindViewHolder later searches for the
            // native_ad_view banner.
            holder = NativeViewHolder(LayoutInflater.from(parent.context), parent)
        } else {
            val unifiedNativeLayoutView = LayoutInflater.from(
                parent.context).inflate(
                R.layout.ad_crypto_unified,
                parent, false)
            holder = UnifiedNativeAdViewHolder(unifiedNativeLayoutView)
        }
        return holder
    }

    override fun getItemViewType(position: Int): Int {
          // The checks run in order, and everything that is neither a StocksModel nor a Google
          // NativeAd becomes type 2. The bind step then casts such an element to the Yandex
          // NativeAd.
          return when (mStocks[position]) {
            is StocksModel -> stocks_type
            is com.google.android.gms.ads.nativead.NativeAd -> adType
            else -> ad_native_type
        }
    }

    /**
     * The cast of each element and holder is only valid because this type check gives the same
     * answer as the one onCreateViewHolder used for this position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == stocks_type) {
            val rate: StocksModel = mStocks[position] as StocksModel
            (holder as StockViewHolder).recyclerviewStockBinding.rate = rate
            // The value is shown with a trailing dollar sign, so a value that prints as 12.5
            // appears as "12.5 $".
            holder.itemView.findViewById<TextView>(R.id.txtValue).text = "${rate.value} $"

            // The colour comes from the first character of the change text. For example, "-1.2%"
            // is shown in red, while "+0.8%" or "0.8%" is shown in green. A null or empty change
            // hides the view with INVISIBLE, so the row keeps its layout space. Every branch sets
            // the visibility, so a recycled row that was hidden earlier becomes visible again when
            // its new data has a change.
            if (rate.change != null) {
                if (rate.change?.isNotEmpty()!!) {
                    holder.itemView.findViewById<TextView>(R.id.txtChange).visibility = View.VISIBLE
                    // Taking the first character cannot fail here, because the text was just
                    // checked to be non-empty.
                    val c =  rate.change?.substring(0, 1)
                    if (c == "-") {
                        holder.itemView.findViewById<TextView>(R.id.txtChange).setTextColor(
                            Color.parseColor("#C13838"))

                    } else if (c == "+") {
                        holder.itemView.findViewById<TextView>(R.id.txtChange).setTextColor(
                            Color.parseColor("#38C17F"))
                    } else {
                        holder.itemView.findViewById<TextView>(R.id.txtChange).setTextColor(
                            Color.parseColor("#38C17F"))
                    }
                } else {
                    holder.itemView.findViewById<TextView>(R.id.txtChange).visibility = View.INVISIBLE
                }
            }else
            {
                holder.itemView.findViewById<TextView>(R.id.txtChange).visibility = View.INVISIBLE
            }


            // The listener is set again on every bind so that it captures the rate for this row
            // rather than a stale one from a recycled holder. The coin_name and coin_code keys
            // carry this rate's name and code to the charts destination.
            holder.itemView.setOnClickListener {
                val bundle = Bundle()
                bundle.putString("coin_name", rate.name)
                bundle.putString("coin_code", rate.code)
                // NavController.navigate throws when the action cannot be reached from the current
                // destination, for example after a quick second tap. The exception is caught and
                // printed so the tap does not crash the app.
                try {
                    holder.itemView.findNavController().navigate(
                        R.id.action_cryptoFragment_to_chartsFragment,
                        bundle
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        } else if(getItemViewType(position) == ad_native_type){
            // native ad view binder
            val ad: NativeAd = mStocks[position] as NativeAd
            // The dark and light appearances differ only in the banner background and the title
            // colour. The body text colour and the call-to-action button styling are the same in
            // both.
            val appearance: NativeTemplateAppearance =
                if (context.isDarkThemeOn()) {
                NativeTemplateAppearance.Builder()
                    .withBannerAppearance(
                        BannerAppearance.Builder()
                            .setBackgroundColor(Color.parseColor("#1b1b1b"))
                            .build()
                    )
                    .withTitleAppearance(
                        TextAppearance.Builder()
                            .setTextColor(Color.WHITE)
                            .build()
                    )
                    .withBodyAppearance(
                        TextAppearance.Builder()
                            .setTextColor(Color.parseColor("#ADAFB1"))
                            .build()
                    )
                    .withCallToActionAppearance(
                        ButtonAppearance.Builder()
                            .setTextAppearance(
                                TextAppearance.Builder()
                                    .setTextColor(Color.WHITE)
                                    .setTextSize(16f)
                                    .build()
                            )
                            .setNormalColor(Color.parseColor("#007AFF"))
                            .setPressedColor(Color.parseColor("#007AFF"))
                            .setBorderColor(Color.parseColor("#007AFF"))
                            .setBorderWidth(0f)
                            .build()
                    )
                    .build()
            } else {
                NativeTemplateAppearance.Builder()
                    .withBannerAppearance(
                        BannerAppearance.Builder()
                            .setBackgroundColor(Color.WHITE)
                            .build()
                    )
                    .withTitleAppearance(
                        TextAppearance.Builder()
                            .setTextColor(Color.BLACK)
                            .build()
                    )
                    .withBodyAppearance(
                        TextAppearance.Builder()
                            .setTextColor(Color.parseColor("#ADAFB1"))
                            .build()
                    )
                    .withCallToActionAppearance(
                        ButtonAppearance.Builder()
                            .setTextAppearance(
                                TextAppearance.Builder()
                                    .setTextColor(Color.WHITE)
                                    .setTextSize(16f)
                                    .build()
                            )
                            .setNormalColor(Color.parseColor("#007AFF"))
                            .setPressedColor(Color.parseColor("#007AFF"))
                            .setBorderColor(Color.parseColor("#007AFF"))
                            .setBorderWidth(0f)
                            .build()
                    )
                    .build()
            }

            // set the appearance and the ad
            val bannerView = holder.itemView.findViewById<NativeBannerView>(R.id.native_ad_view)
            // The theme is applied to the banner first, and only then is the ad set on it.
            bannerView.applyAppearance(appearance)
            bannerView.setAd(ad)
            // The banner is forced visible on every bind, whatever state it was left in by an
            // earlier use of the holder.
            bannerView.visibility = View.VISIBLE
        } else {
            // This branch handles type 1, whose holder was created as a UnifiedNativeAdViewHolder
            // in the final branch of onCreateViewHolder.
            val nativeAd: com.google.android.gms.ads.nativead.NativeAd = mStocks[position] as com.google.android.gms.ads.nativead.NativeAd
            populateNativeAdView(nativeAd, (holder as UnifiedNativeAdViewHolder).adView)
        }
    }

    /**
     * Each optional asset follows the same rule: a null asset hides its view with GONE, and a
     * present asset is written in and made VISIBLE. Because both branches set the visibility, a
     * recycled ad view never keeps assets from a previous ad. The ad is registered with the view
     * only after all assets have been filled.
     */
    private fun populateNativeAdView(nativeAd: com.google.android.gms.ads.nativead.NativeAd, adView: NativeAdView?) {
        // The headline is guaranteed to be in every native ad.
        (adView?.headlineView as TextView).text = nativeAd.headline

        // These assets aren't guaranteed to be in every native ad, so it's important to
        // check before trying to display them.
        if (nativeAd.body == null) {
            adView?.bodyView?.visibility = View.GONE
        } else {
            adView?.bodyView?.visibility = View.VISIBLE
            (adView?.bodyView as TextView).text = nativeAd.body
        }

        if (nativeAd.callToAction == null) {
            adView?.callToActionView?.visibility = View.GONE
        } else {
            adView?.callToActionView?.visibility = View.VISIBLE
            (adView?.callToActionView as TextView).text = nativeAd.callToAction
        }

        val icon = nativeAd.icon
        if (icon == null) {
            adView?.iconView?.visibility = View.GONE
            // The view2 element is shown and hidden together with the icon in both branches.
            adView?.findViewById<View>(R.id.view2)?.visibility = View.GONE
        } else {
            (adView?.iconView as ImageView).setImageDrawable(
                icon.drawable)
            adView?.iconView?.visibility = View.VISIBLE
            adView!!.findViewById<View>(R.id.view2).visibility = View.VISIBLE
        }

        if (nativeAd.price == null) {
            adView?.priceView?.visibility = View.GONE
        } else {
            adView?.priceView?.visibility = View.VISIBLE
            (adView?.priceView as TextView).text = nativeAd.price
        }

        if (nativeAd.store == null) {
            adView?.storeView?.visibility = View.GONE
        } else {
            adView?.storeView?.visibility = View.VISIBLE
            (adView?.storeView as TextView).text = nativeAd.store
        }

        if (nativeAd.starRating == null) {
            adView?.starRatingView?.visibility = View.GONE
        } else {
            (adView?.starRatingView as RatingBar).rating = nativeAd.starRating!!.toFloat()
            adView?.starRatingView?.visibility = View.VISIBLE
        }

        if (nativeAd.advertiser == null) {
            adView?.advertiserView?.visibility = View.GONE
        } else {
            (adView?.advertiserView as TextView).text = nativeAd.advertiser
            adView?.advertiserView?.visibility = View.VISIBLE
        }

        // Registers the populated view with this native ad.
        adView?.setNativeAd(nativeAd)

    }

    /**
     * The binding is kept as a property so that onBindViewHolder can assign the rate to the
     * layout's data variable.
     */
    inner class StockViewHolder constructor(val recyclerviewStockBinding: FragmentStockItemBinding) : RecyclerView.ViewHolder(recyclerviewStockBinding.root)
    private inner class NativeViewHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(
        inflater.inflate(R.layout.fragment_ad_unified_exchanger, parent, false))
    /**
     * The item count is the full list length, with stock rows and ads counted alike.
     */
    override fun getItemCount() = mStocks.size




}
