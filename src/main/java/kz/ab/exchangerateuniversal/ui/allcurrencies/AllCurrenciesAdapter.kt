/*
 * Mixes two kinds of rows in one list. ExchangerateModel items are bound here through a data-bound
 * row; every other item goes to a StocksAdapter built over the same list, which creates and binds
 * those rows at the same positions. Name and value are not part of the model binding and are set
 * in the extra step before the bindings run.
 */
package kz.ab.exchangerateuniversal.ui.allcurrencies

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kz.ab.exchangerateuniversal.BindingHolder
import kz.ab.exchangerateuniversal.R
import kz.ab.exchangerateuniversal.bind
import kz.ab.exchangerateuniversal.bindingHolder
import kz.ab.exchangerateuniversal.model.ExchangerateModel
import kz.ab.exchangerateuniversal.ui.stocks.StocksAdapter

/** A row per rate (code, name, value with the country's symbol, change) and the native ad rows. */
class AllCurrenciesAdapter(
    private val list: List<Any>,
    private val names: Map<String, String>,
    private val symbols: Map<String, String>,
    private val country: String,
    context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Built over the same list, so the positions handed to it line up with this adapter's
     * positions.
     */
    private val ads = StocksAdapter(list, context)

    override fun getItemCount() = list.size

    /**
     * The row layout id doubles as the view type. For example, a rate at position 3 gives
     * R.layout.fragment_allcurrencies_item, while an ad object there is typed by StocksAdapter.
     */
    override fun getItemViewType(position: Int) =
        if (list[position] is ExchangerateModel) R.layout.fragment_allcurrencies_item else ads.getItemViewType(position)

    /**
     * Because the type is the layout id, bindingHolder can inflate it directly.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == R.layout.fragment_allcurrencies_item) bindingHolder(parent, viewType)
        else ads.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val rate = list[position]
        // Falls back to StocksAdapter unless both the holder and the item are of the rate kind.
        if (holder !is BindingHolder || rate !is ExchangerateModel) return ads.onBindViewHolder(holder, position)
        holder.bind(rate) {
            // A code missing from names leaves the name empty.
            holder.itemView.findViewById<TextView>(R.id.txtName).text = names[rate.code]
            // The symbol is looked up by country, not by the rate's code, so every row carries the
            // same symbol. A missing symbol leaves a trailing space, as in "450.2 ".
            holder.itemView.findViewById<TextView>(R.id.txtValue).text = "${rate.value} ${symbols[country] ?: ""}"
        }
    }
}
