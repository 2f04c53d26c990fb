/*
 * Shows the countries as a single-choice dialog with the current one preselected, hands the tapped
 * country's code to the parent fragment's Listener, and dismisses.
 */
package kz.ab.exchangerateuniversal.ui.home

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import kz.ab.exchangerateuniversal.R

/** The list of countries; a tap hands the country's code to the parent fragment and closes. */
class CountryListDialogFragment : DialogFragment() {

    /**
     * The parent fragment must implement this; otherwise the tap only closes the dialog.
     */
    interface Listener {
        fun onCountryItemClicked(code: String)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val countries = requireArguments().getStringArrayList(ARG_COUNTRIES) ?: arrayListOf()
        // indexOf gives -1 for a current code that is not in the list, and -1 shows no item
        // checked.
        val current = countries.indexOf(requireArguments().getString(ARG_CURRENT))
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.s_choose_country)
            .setSingleChoiceItems(countries.toTypedArray(), current) { dialog, which ->
                (parentFragment as? Listener)?.onCountryItemClicked(countries[which])
                // A single-choice tap does not close an AlertDialog by itself, so the dialog is
                // dismissed here.
                dialog.dismiss()
            }
            .create()
    }

    companion object {
        private const val ARG_CURRENT = "current"
        private const val ARG_COUNTRIES = "countries"

        /**
         * The current code and the list go into arguments, so they survive recreation of the
         * dialog.
         */
        fun newInstance(current: String, countries: ArrayList<String>) = CountryListDialogFragment().apply {
            arguments = bundleOf(ARG_CURRENT to current, ARG_COUNTRIES to countries)
        }
    }
}
