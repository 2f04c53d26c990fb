/*
 * Lets the user mark currencies as favorites. The marked codes are read from TinyDB's "favorites"
 * string as a comma-separated list into a set. Each tap toggles one code, writes the whole set
 * back and redraws every row.
 */
package kz.ab.exchangerateuniversal.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kz.ab.exchangerateuniversal.MainActivity
import kz.ab.exchangerateuniversal.R
import kz.ab.exchangerateuniversal.RowAdapter
import kz.ab.exchangerateuniversal.utils.Constant
import kz.ab.exchangerateuniversal.utils.TinyDB

/** The currencies Home lists, when any is checked. */
class HomeFavoriteFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated through data binding only to take its root, which must be a RecyclerView for
        // the cast.
        val list = DataBindingUtil.inflate<ViewDataBinding>(inflater, R.layout.fragment_home_favorites, container, false).root as RecyclerView
        val activity = requireActivity() as MainActivity
        val db = TinyDB(activity)
        val names = activity.names ?: Constant.parseNames()
        // Empty pieces are dropped, so a stored ",USD,,EUR" yields just USD and EUR. The set
        // removes duplicates and keeps insertion order for the string that is written back.
        val checked = db.getString("favorites").split(",").filter { it.isNotEmpty() }.toMutableSet()
        list.layoutManager = LinearLayoutManager(activity)
        // Rates without a code are skipped. The checkbox is made unclickable so that taps reach
        // the row, whose handler toggles the code. remove returns false when the code is absent,
        // and then the code is added: with {USD, EUR}, tapping USD saves "EUR".
        list.adapter = RowAdapter(activity.exchangeRates.mapNotNull { it.code }, R.layout.fragment_favorite_group_item, extra = { holder, code ->
            holder.itemView.findViewById<TextView>(R.id.txtName).text = names[code]
            holder.itemView.findViewById<CheckBox>(R.id.chkFavorite).apply { isClickable = false; isChecked = code in checked }
        }, onClick = {
            if (!checked.remove(it)) checked.add(it)
            db.putString("favorites", checked.joinToString(","))
            list.adapter?.notifyDataSetChanged()
        })
        // The RecyclerView is the fragment's whole view.
        return list
    }
}
