/*
 * Maps each entry of one mixed list to a row: Strings and the five model types get their own
 * layouts and are drawn through BindingHolder, while every other entry goes to a StocksAdapter
 * built on the same list. The view type carries the split, with layout ids for these rows and
 * StocksAdapter's own small types for the rest, so creating and binding each go to the side that
 * chose the type.
 */
package kz.ab.exchangerateuniversal.ui.home

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kz.ab.exchangerateuniversal.BindingHolder
import kz.ab.exchangerateuniversal.MainActivity
import kz.ab.exchangerateuniversal.R
import kz.ab.exchangerateuniversal.bind
import kz.ab.exchangerateuniversal.bindingHolder
import kz.ab.exchangerateuniversal.model.CryptoModel
import kz.ab.exchangerateuniversal.model.ExchangerateIBModel
import kz.ab.exchangerateuniversal.model.ExchangerateModel
import kz.ab.exchangerateuniversal.model.ResourcesModel
import kz.ab.exchangerateuniversal.model.StocksModel
import kz.ab.exchangerateuniversal.ui.stocks.StocksAdapter

/**
 * The rows of Home's main list: a group header for each String, a row for each model, and the
 * native ads, which StocksAdapter draws.
 */
class HomeRatesAdapter(
    private val list: List<Any>,
    private val symbols: Map<String, String>,
    private val currentCountry: String,
    private val activity: MainActivity
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Shares list with this adapter, so a position means the same entry to both.
     */
    private val ads = StocksAdapter(list, activity)

    override fun getItemCount() = list.size

    override fun getItemViewType(position: Int) = when (list[position]) {
        is String -> R.layout.fragment_home_rate_group_item
        is ExchangerateModel -> R.layout.fragment_home_rate_item
        is ExchangerateIBModel -> R.layout.fragment_home_ib_item
        is CryptoModel -> R.layout.fragment_home_crypto_item
        is ResourcesModel -> R.layout.fragment_home_resource_item
        is StocksModel -> R.layout.fragment_home_stock_item
        else -> ads.getItemViewType(position)
    }

    /**
     * Layout ids are large resource numbers, so anything above ITEM_TYPES is one of these rows,
     * e.g. R.layout.fragment_home_rate_item makes a binding holder, while a type of 2 or less goes
     * back to StocksAdapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType > ITEM_TYPES) bindingHolder(parent, viewType) else ads.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = list[position]
        if (holder !is BindingHolder) return ads.onBindViewHolder(holder, position)
        holder.bind(item) {
            if (item is ExchangerateModel) {
                // The name comes from activity.names; when that map is null the text is set to
                // null and shows empty.
                holder.itemView.findViewById<TextView>(R.id.txtName).text = activity.names?.get(item.code)
                // The value plus the current country's symbol, e.g. "470.5" with "₸" gives "470.5
                // ₸"; with no symbol the value keeps a trailing space.
                holder.itemView.findViewById<TextView>(R.id.txtValue).text = "${item.value} ${symbols[currentCountry] ?: ""}"
            }
        }
    }

    private companion object {
        /** StocksAdapter's own view types are small numbers; ours are layout ids. */
        const val ITEM_TYPES = 2
    }
}
