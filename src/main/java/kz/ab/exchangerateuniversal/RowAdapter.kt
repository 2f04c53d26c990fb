package kz.ab.exchangerateuniversal

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

class BindingHolder(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root)

/** Inflates a data-bound row layout. */
fun bindingHolder(parent: ViewGroup, layoutId: Int): BindingHolder =
    BindingHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.context), layoutId, parent, false))

/** Sets the row's model as the binding's `rate`, lets [extra] fill what the model alone can't, and binds. */
fun BindingHolder.bind(item: Any?, extra: (BindingHolder) -> Unit = {}) {
    // The item is stored before extra runs, and extra runs before the bindings execute. The row is
    // therefore complete when bind returns.
    binding.setVariable(BR.rate, item)
    extra(this)
    // Binding now rather than on the next frame keeps a recycled row from showing its previous
    // item.
    binding.executePendingBindings()
}

/** A list of one data-bound row layout; a tap on a row hands its item to [onClick]. */
class RowAdapter<T>(
    private val items: List<T>,
    private val layoutId: Int,
    private val extra: (BindingHolder, T) -> Unit = { _, _ -> },
    private val onClick: ((T) -> Unit)? = null
) : RecyclerView.Adapter<BindingHolder>() {
    // All rows share one layout, so viewType is ignored.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = bindingHolder(parent, layoutId)

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: BindingHolder, position: Int) {
        val item = items[position]
        holder.bind(item) { extra(it, item) }
        // Set on every bind, so a recycled row's tap reports its current item.
        onClick?.let { click -> holder.itemView.setOnClickListener { click(item) } }
    }
}
