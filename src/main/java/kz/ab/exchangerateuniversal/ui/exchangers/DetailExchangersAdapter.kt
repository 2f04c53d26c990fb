/*
 * Shows one exchanger's rates from three parallel lists indexed by position. getItemCount uses
 * only code, so buySum and sellSum must be non-null and at least as long as code. Rate rows are
 * inflated and filled here. Every ad row is created by a StocksAdapter over nativeAds and always
 * bound at its position 0.
 */
package kz.ab.exchangerateuniversal.ui.exchangers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kz.ab.exchangerateuniversal.R
import kz.ab.exchangerateuniversal.ui.stocks.StocksAdapter
import kz.ab.exchangerateuniversal.utils.loadImage

/**
 * A row per currency code of an exchanger: flag, code, name, and the buy and sell sums with the
 * country's symbol. A blank code is the ad row, which shows the first native ad.
 */
class DetailExchangersAdapter(
    private val code: List<String>?,
    private val buySum: List<String>?,
    private val sellSum: List<String>?,
    private val symbols: Map<String, String>,
    private val names: Map<String, String>,
    private val currentCountry: String,
    nativeAds: List<Any>,
    context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Built over nativeAds, not the code list, so its positions do not match this adapter's
     * positions.
     */
    private val ads = StocksAdapter(nativeAds, context)

    private class RateViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * A null code list gives an empty list, so getItemViewType and onBindViewHolder are never
     * called with a null list.
     */
    override fun getItemCount() = code?.size ?: 0

    /**
     * The ad row's type is whatever StocksAdapter gives for its first item, so RATE must differ
     * from that value for the two kinds to be told apart.
     */
    override fun getItemViewType(position: Int) = if (code!![position].isEmpty()) ads.getItemViewType(0) else RATE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == RATE) {
            RateViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.fragment_detail_exchangers_item, parent, false))
        } else {
            ads.onCreateViewHolder(parent, viewType)
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder's class decides the kind here. It matches the code because onCreateViewHolder
        // chose the class from the same view type.
        if (holder !is RateViewHolder) return ads.onBindViewHolder(holder, 0)
        val cur = code!![position]
        // Every row uses the country's symbol, or none when the map lacks it.
        val symbol = symbols[currentCountry] ?: ""
        loadImage(holder.itemView.findViewById<ImageView>(R.id.imgFlag), cur.lowercase())
        holder.itemView.findViewById<TextView>(R.id.txtCode).text = cur
        holder.itemView.findViewById<TextView>(R.id.txtName).text = names[cur]
        // buySum and sellSum are read at the same index as code. For example, a buy of "490" shows
        // as "490 " followed by the symbol.
        holder.itemView.findViewById<TextView>(R.id.txtBuy).text = "${buySum!![position]} $symbol"
        holder.itemView.findViewById<TextView>(R.id.txtSell).text = "${sellSum!![position]} $symbol"
    }

    private companion object {
        /**
         * Only has to differ from the view types that StocksAdapter returns.
         */
        const val RATE = 100
    }
}
