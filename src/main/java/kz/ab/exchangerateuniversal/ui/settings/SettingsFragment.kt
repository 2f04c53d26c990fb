/*
 * Lists three settings rows, each with its current value, and rebuilds the whole adapter through
 * refresh after any change. The theme row opens a choice dialog that stores the night mode and
 * applies it; the country row fetches the country list, whose observer opens
 * CountryListDialogFragment, and the pick comes back through onCountryItemClicked; the push row
 * flips the stored status.
 */
package kz.ab.exchangerateuniversal.ui.settings

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import kz.ab.exchangerateuniversal.MainActivity
import kz.ab.exchangerateuniversal.R
import kz.ab.exchangerateuniversal.RowAdapter
import kz.ab.exchangerateuniversal.ui.home.CountryListDialogFragment
import kz.ab.exchangerateuniversal.ui.home.HomeViewModel
import kz.ab.exchangerateuniversal.utils.Constant
import kz.ab.exchangerateuniversal.utils.TinyDB

/** Theme, country and push; a tap changes one. */
class SettingsFragment : Fragment(R.layout.fragment_list), CountryListDialogFragment.Listener {

    /**
     * Scoped to this fragment.
     */
    private val model by lazy { ViewModelProvider(this)[HomeViewModel::class.java] }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        model.countriesLiveData.observe(viewLifecycleOwner) {
            (requireActivity() as MainActivity).countries = it
            CountryListDialogFragment.newInstance(TinyDB(requireContext()).getString(Constant.CURRENT_COUNTRY), ArrayList(it))
                .show(childFragmentManager, "dialog")
        }
        refresh()
    }

    private fun refresh() {
        val activity = requireActivity() as MainActivity
        val db = TinyDB(activity)
        // AppCompatDelegate's follow-system, no and yes night modes; entry i of s_themes stands
        // for modes[i], and the stored value is the mode itself.
        val modes = intArrayOf(-1, 1, 2)
        val themes = resources.getStringArray(R.array.s_themes)
        // A stored value outside modes, such as 0 when none is set, gives index -1 and falls back
        // to the first theme; stored 2 gives index 2.
        val theme = modes.indexOf(db.getInt("current_theme")).coerceAtLeast(0)
        val country = db.getString(Constant.CURRENT_COUNTRY)
        val push = db.getBoolean(Constant.PUSH_STATUS)
        val titles = resources.getStringArray(R.array.s_settings).toList()
        // Values line up with titles by position: theme, country, push.
        val values = listOf(themes[theme], country, getString(if (push) R.string.s_on else R.string.s_off))
        (requireView() as RecyclerView).adapter = RowAdapter(titles, R.layout.fragment_settings_group_item,
            extra = { holder, title -> holder.itemView.findViewById<TextView>(R.id.txtValue).text = values[titles.indexOf(title)] },
            onClick = {
                when (titles.indexOf(it)) {
                    0 -> AlertDialog.Builder(activity).setSingleChoiceItems(themes, theme) { dialog, which ->
                        db.putInt("current_theme", modes[which])
                        dialog.dismiss()
                        // Rebuilds the rows so the theme row shows the new choice.
                        refresh()
                        AppCompatDelegate.setDefaultNightMode(modes[which])
                    }.show()
                    // Only starts the request; the observer in onViewCreated opens the dialog when
                    // the list arrives.
                    1 -> model.getCountries("https://www.feed.example/api/Country.json")
                    else -> Constant.savePushStatus(activity, !push)
                }
                refresh()
            })
    }

    override fun onCountryItemClicked(code: String) {
        TinyDB(requireContext()).putString(Constant.CURRENT_COUNTRY, code)
        (requireActivity() as MainActivity).currentCountry = code
        refresh()
    }
}
