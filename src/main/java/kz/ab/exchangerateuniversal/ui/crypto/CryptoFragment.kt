/*
 * Lists the activity's coins and opens the chart screen for a tapped coin.
 */
package kz.ab.exchangerateuniversal.ui.crypto

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import kz.ab.exchangerateuniversal.MainActivity
import kz.ab.exchangerateuniversal.R
import kz.ab.exchangerateuniversal.RowAdapter

/** The feed's coins; a tap opens the coin's chart. */
class CryptoFragment : Fragment(R.layout.fragment_list) {

    /**
     * Passes the coin's name and code under the keys ChartsFragment reads, "coin_name" and
     * "coin_code". ChartsFragment then looks the item up again by code.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (view as RecyclerView).adapter = RowAdapter((requireActivity() as MainActivity).crypto, R.layout.fragment_crypto_item, onClick = {
            findNavController().navigate(R.id.action_cryptoFragment_to_chartsFragment, bundleOf("coin_name" to it.name, "coin_code" to it.code))
        })
    }
}
