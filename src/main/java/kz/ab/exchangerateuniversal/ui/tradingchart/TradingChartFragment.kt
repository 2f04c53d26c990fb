/*
 * Lists MainActivity's exchange rates in Home's rate row layout, setting each row's name and its
 * plain value, without a symbol.
 */
package kz.ab.exchangerateuniversal.ui.tradingchart

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import kz.ab.exchangerateuniversal.MainActivity
import kz.ab.exchangerateuniversal.R
import kz.ab.exchangerateuniversal.RowAdapter
import kz.ab.exchangerateuniversal.utils.Constant

/** The rates with their change, as text. */
class TradingChartFragment : Fragment(R.layout.fragment_list) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val activity = requireActivity() as MainActivity
        // When the activity holds no names they are parsed from the stored dictionary; a code
        // missing from the map leaves the name empty.
        val names = activity.names ?: Constant.parseNames()
        (view as RecyclerView).adapter = RowAdapter(activity.exchangeRates, R.layout.fragment_home_rate_item, extra = { holder, rate ->
            holder.itemView.findViewById<TextView>(R.id.txtName).text = names[rate.code]
            holder.itemView.findViewById<TextView>(R.id.txtValue).text = rate.value
        })
    }
}
