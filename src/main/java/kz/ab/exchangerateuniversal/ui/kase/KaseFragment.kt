/*
 * Fills the shared list layout with MainActivity's exchangeRatesIB, each drawn by RowAdapter in
 * the interbank row layout that Home's list also uses.
 */
package kz.ab.exchangerateuniversal.ui.kase

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import kz.ab.exchangerateuniversal.MainActivity
import kz.ab.exchangerateuniversal.R
import kz.ab.exchangerateuniversal.RowAdapter

/** The feed's interbank rates. */
class KaseFragment : Fragment(R.layout.fragment_list) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (view as RecyclerView).adapter = RowAdapter((requireActivity() as MainActivity).exchangeRatesIB, R.layout.fragment_home_ib_item)
    }
}
