/*
 * Builds the resources list in code: inflates the layout, gives it a linear layout manager and
 * fills it from MainActivity's resources through RowAdapter.
 */
package kz.ab.exchangerateuniversal.ui.resources

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kz.ab.exchangerateuniversal.MainActivity
import kz.ab.exchangerateuniversal.R
import kz.ab.exchangerateuniversal.RowAdapter

/** The feed's resources. */
class ResourcesFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The layout's root must be a RecyclerView, or the cast throws.
        val list = DataBindingUtil.inflate<ViewDataBinding>(inflater, R.layout.fragment_resources, container, false).root as RecyclerView
        // Without a layout manager the RecyclerView lays out no rows.
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = RowAdapter((requireActivity() as MainActivity).resources, R.layout.fragment_resources_item)
        return list
    }
}
