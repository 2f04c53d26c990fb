/*
 * Fills the list with the activity's exchange rates, using the activity's names and symbols when
 * it holds them and parsing them otherwise.
 */
package kz.ab.exchangerateuniversal.ui.allcurrencies

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import kz.ab.exchangerateuniversal.MainActivity
import kz.ab.exchangerateuniversal.R
import kz.ab.exchangerateuniversal.utils.Constant

/** The national-bank rates with names and symbol. */
class AllCurrenciesFragment : Fragment(R.layout.fragment_list) {

    /**
     * The fragment must be hosted by MainActivity, and the root of fragment_list must be the
     * RecyclerView itself, or the casts throw.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val activity = requireActivity() as MainActivity
        (view as RecyclerView).adapter = AllCurrenciesAdapter(activity.exchangeRates, activity.names ?: Constant.parseNames(),
            activity.symbols ?: Constant.parseLocalSymbols(activity), activity.currentCountry, activity)
    }
}
