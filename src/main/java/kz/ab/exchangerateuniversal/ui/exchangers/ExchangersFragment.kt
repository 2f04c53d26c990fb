/*
 * Lists the activity's exchangers and, on a tap, navigates to the detail screen with the
 * exchanger's fields flattened into a Bundle.
 */
package kz.ab.exchangerateuniversal.ui.exchangers

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import kz.ab.exchangerateuniversal.MainActivity
import kz.ab.exchangerateuniversal.R
import kz.ab.exchangerateuniversal.RowAdapter
import kz.ab.exchangerateuniversal.model.ExchangersModel

/** The country's exchangers; a tap opens the exchanger's detail. */
class ExchangersFragment : Fragment(R.layout.fragment_list) {

    /**
     * The root of fragment_list must be the RecyclerView, and the activity must be MainActivity.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (view as RecyclerView).adapter = RowAdapter((requireActivity() as MainActivity).exchangers, R.layout.fragment_exchangers_item,
            onClick = { findNavController().navigate(R.id.action_navigation_exchangers_to_detailExchangersFragment, arguments(it)) })
    }

    private fun arguments(exchanger: ExchangersModel): Bundle {
        val currency = exchanger.currency.orEmpty()
        // Splits the currencies into three lists of equal length by index. A null currency list
        // gives three empty lists. A null code, buy or sell becomes an empty string, and
        // DetailExchangersAdapter shows an empty code as an ad row.
        return bundleOf(
            "BankName" to exchanger.name,
            "Tel" to exchanger.phone,
            "URL" to exchanger.site,
            "Date" to exchanger.date,
            "Code" to ArrayList(currency.map { it.code.orEmpty() }),
            "Buy" to ArrayList(currency.map { it.buy.orEmpty() }),
            "Sell" to ArrayList(currency.map { it.sell.orEmpty() })
        )
    }
}
