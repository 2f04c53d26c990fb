/*
 * Converts the amount typed into etSum into each currency: each row shows the amount divided by
 * that currency's rate. The amount is read while a row binds, so every edit redraws all rows with
 * notifyDataSetChanged. Rows reuse the all-currencies layout, and the extra step fills in the name
 * and the result.
 */
package kz.ab.exchangerateuniversal.ui.converter

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.text.DecimalFormat
import kz.ab.exchangerateuniversal.MainActivity
import kz.ab.exchangerateuniversal.R
import kz.ab.exchangerateuniversal.RowAdapter
import kz.ab.exchangerateuniversal.utils.Constant

/** The rates as a converter: amount / rate per row. */
class ConverterFragment : Fragment(R.layout.fragment_converter) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val activity = requireActivity() as MainActivity
        val names = activity.names ?: Constant.parseNames()
        val sum = view.findViewById<EditText>(R.id.etSum)
        val list = view.findViewById<RecyclerView>(R.id.rvConverter)
        list.layoutManager = LinearLayoutManager(activity)
        // Commas become dots before parsing, so "1,5" and "1.5" both read as 1.5. Example: amount
        // 1000 with rate "450,5" gives 2.2198. An empty or zero amount, or a rate that does not
        // parse, shows "0".
        list.adapter = RowAdapter(activity.exchangeRates, R.layout.fragment_allcurrencies_item, extra = { holder, rate ->
            val amount = sum.text.toString().replace(',', '.').toDoubleOrNull()
            val value = rate.value?.replace(',', '.')?.toDoubleOrNull()
            holder.itemView.findViewById<TextView>(R.id.txtName).text = names[rate.code]
            holder.itemView.findViewById<TextView>(R.id.txtValue).text =
                if (amount == null || amount == 0.0 || value == null) "0" else DecimalFormat("##0.0000").format(amount / value)
        })
        sum.doAfterTextChanged {
            val text = it.toString()
            // Strips one leading zero unless a dot follows, so "05" becomes "5" and "0.5" stays.
            // setText fires this listener again, so "007" goes to "07" and then to "7", and the
            // last pass refreshes the rows. The cursor is then moved to the end.
            if (text.length > 1 && text[0] == '0' && text[1] != '.') {
                sum.setText(text.substring(1))
                sum.setSelection(sum.length())
            } else list.adapter?.notifyDataSetChanged()
        }
    }
}
