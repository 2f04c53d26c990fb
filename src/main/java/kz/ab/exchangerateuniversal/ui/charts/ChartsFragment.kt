/*
 * Shows a text summary of an item chosen by code: name and code, value, change and date.
 */
package kz.ab.exchangerateuniversal.ui.charts

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import kz.ab.exchangerateuniversal.MainActivity
import kz.ab.exchangerateuniversal.R
import kz.ab.exchangerateuniversal.model.StocksModel

/** The coin or stock as text. */
class ChartsFragment : Fragment(R.layout.fragment_charts) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val activity = requireActivity() as MainActivity
        // "coin_code" and "coin_name" are the keys CryptoFragment passes.
        val code = arguments?.getString("coin_code")
        val coin = activity.crypto.find { it.code == code }
        // A stock with the same code wins. Otherwise a StocksModel is built from the matching coin
        // and the passed name, so a code found in neither list still shows its name and code, with
        // value, change and date empty.
        val item = activity.stocks.find { it.code == code }
            ?: StocksModel(name = arguments?.getString("coin_name"), code = code, value = coin?.value, change = coin?.change, date = coin?.date)
        // Null fields print as empty strings. The value gets " $" only when present, and
        // getFormattedDate is called only when a date exists.
        view.findViewById<TextView>(R.id.txtChart).text = "${item.name} (${item.code})\n${item.value?.let { "$it $" }.orEmpty()}\n" +
            "${getString(R.string.s_change)}: ${item.change.orEmpty()}\n${getString(R.string.s_date)}: ${item.date?.let { item.getFormattedDate() }.orEmpty()}"
    }
}
