/*
 * Builds an item dialog from the arguments newInstance stores and routes the chosen position to
 * the parent fragment's Listener. The type argument decides which Listener method is called.
 */
package kz.ab.exchangerateuniversal.ui.exchangers

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import kz.ab.exchangerateuniversal.R

/**
 * A list of names; a tap hands its position to the parent fragment and closes. The type
 * "ex_currency_type" picks a currency, any other a sort order.
 */
class ExchangersSortDialogFragment : DialogFragment() {

    /**
     * The parent fragment must implement this; when it does not, the tap is dropped without error.
     */
    interface Listener {
        fun onItemClicked(position: Int)
        fun onSortTypeClicked(position: Int)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Missing names give an empty list rather than a crash, but requireArguments throws if the
        // dialog was made without newInstance.
        val names = requireArguments().getStringArrayList(ARG_NAMES) ?: arrayListOf()
        val type = requireArguments().getString(ARG_TYPE)
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.s_choose_currency)
            .setItems(names.toTypedArray()) { _, which ->
                val listener = parentFragment as? Listener
                // Only the exact string "ex_currency_type" goes to onItemClicked; a null or any
                // other type goes to onSortTypeClicked.
                if (type == "ex_currency_type") listener?.onItemClicked(which) else listener?.onSortTypeClicked(which)
            }
            .create()
    }

    companion object {
        private const val ARG_NAMES = "names"
        private const val ARG_TYPE = "type"

        /**
         * Storing the values as arguments keeps them when the system recreates the dialog.
         */
        fun newInstance(names: ArrayList<String>, type: String) = ExchangersSortDialogFragment().apply {
            arguments = bundleOf(ARG_NAMES to names, ARG_TYPE to type)
        }
    }
}
