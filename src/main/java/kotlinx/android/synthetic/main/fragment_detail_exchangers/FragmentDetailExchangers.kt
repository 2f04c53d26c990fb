package kotlinx.android.synthetic.main.fragment_detail_exchangers

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import kz.ab.exchangerateuniversal.R

/*
 * Written by hand in place of what the Kotlin Android Extensions plugin generates for the layout
 * fragment_detail_exchangers: a property on Fragment for each view of the layout, looked up in the
 * fragment's view.
 */

private fun <T : View> Fragment.find(id: Int): T = requireView().findViewById(id)

/**
 * Each getter looks the view up again on every access. Because it uses requireView, it throws
 * before the fragment's view exists and after that view is destroyed.
 */
val Fragment.txtName: TextView get() = find(R.id.txtName)
val Fragment.txtDate: TextView get() = find(R.id.txtDate)
val Fragment.imgLogo: ImageView get() = find(R.id.imgLogo)
val Fragment.viewMaincurrency: View get() = find(R.id.viewMaincurrency)
val Fragment.viewToClick: View get() = find(R.id.viewToClick)
val Fragment.viewToClick2: View get() = find(R.id.viewToClick2)
val Fragment.imgCurrency: ImageView get() = find(R.id.imgCurrency)
val Fragment.txtCode: TextView get() = find(R.id.txtCode)
val Fragment.etMainSum: EditText get() = find(R.id.etMainSum)
/**
 * Typed as View, so only View members are reachable through it.
 */
val Fragment.imgClose: View get() = find(R.id.imgClose)
val Fragment.rvDetailExchanger: RecyclerView get() = find(R.id.rvDetailExchanger)
