/*
 * Shows a copy of MainActivity's stocks through StocksAdapter and, when rewardedOn is set, appends
 * one AdMob native ad at the end once it loads.
 */
package kz.ab.exchangerateuniversal.ui.stocks

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import kz.ab.exchangerateuniversal.MainActivity
import kz.ab.exchangerateuniversal.R
import kz.ab.exchangerateuniversal.utils.Ads

/** The stocks that Home's feed gave, through StocksAdapter, and a native ad row while ads are on. */
class StocksFragment : Fragment(R.layout.fragment_list) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val activity = requireActivity() as MainActivity
        // A copy, so appending the ad leaves activity.stocks unchanged.
        val rows = mutableListOf<Any>().apply { addAll(activity.stocks) }
        val list = view as RecyclerView
        list.adapter = StocksAdapter(rows, activity)
        if (activity.rewardedOn) {
            AdLoader.Builder(activity, Ads.getNativeAdsId(activity)).forNativeAd {
                rows.add(it)
                // Tells the adapter only about the new last row, e.g. 5 stocks put the ad at
                // position 5.
                list.adapter?.notifyItemInserted(rows.size - 1)
            }.build().loadAd(AdRequest.Builder().build())
        }
    }
}
