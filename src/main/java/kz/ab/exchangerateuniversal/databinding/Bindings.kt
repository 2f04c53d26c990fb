/*
 * Turns a model set through setVariable(BR.rate, …) into view contents. RateBinding stores the
 * model and marks the binding dirty. When the data-binding runtime runs the pending bindings,
 * LayoutBinding clears the flag and calls the layout's bindViews. Views are looked up by id in the
 * root on every run, so no view references are kept between runs. Layouts with no variables use
 * LayoutBinding as it is and refuse every variable.
 */
package kz.ab.exchangerateuniversal.databinding

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import kz.ab.exchangerateuniversal.BR
import kz.ab.exchangerateuniversal.R
import kz.ab.exchangerateuniversal.model.CryptoModel
import kz.ab.exchangerateuniversal.model.ExchangerateIBModel
import kz.ab.exchangerateuniversal.model.ExchangerateModel
import kz.ab.exchangerateuniversal.model.ExchangersModel
import kz.ab.exchangerateuniversal.model.ResourcesModel
import kz.ab.exchangerateuniversal.model.StocksModel
import kz.ab.exchangerateuniversal.utils.loadImage
import kz.ab.exchangerateuniversal.utils.loadImageCrypto

/*
 * Written by hand in place of what the data-binding compiler generates for the seventeen layouts
 * that DataBinderMapperImpl maps: a Binding class per layout and its Impl, which sets the views
 * of the layout from the one variable `rate` (BR.rate) when the bindings run.
 */

/** A binding for a layout with no variables. */
abstract class LayoutBinding(component: Any?, root: View) : ViewDataBinding(component, root, 0) {
    /**
     * Starts true, so the first executePendingBindings binds the views even before a variable is
     * set; with rate still null, every text is set to null.
     */
    private var dirty = true

    /**
     * Marks the binding stale and asks the runtime to schedule a rebind. RateBinding's setter
     * calls it, so each new model gets shown.
     */
    override fun invalidateAll() {
        dirty = true
        requestRebind()
    }

    /**
     * The runtime reads this to decide whether executePendingBindings has any work. It stays true
     * from invalidateAll until executeBindings runs.
     */
    override fun hasPendingBindings() = dirty

    /**
     * False tells the caller the id is unknown, so a layout without variables accepts none.
     */
    override fun setVariable(variableId: Int, variable: Any?) = false

    /**
     * No observable fields are tracked, so a reported field change never asks for a rebind.
     */
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false

    /**
     * The flag is cleared before bindViews, so an invalidateAll made while bindViews runs sets it
     * again and is not lost.
     */
    override fun executeBindings() {
        dirty = false
        bindViews()
    }

    /**
     * Does nothing for layouts without variables; each Impl that shows a model overrides it.
     */
    protected open fun bindViews() {}

    /**
     * The id must name a TextView in this layout; the lookup is repeated on every call.
     */
    protected fun text(id: Int, value: CharSequence?) {
        root.findViewById<TextView>(id).text = value
    }

    /** A change is red when it starts with "-", green otherwise, and hidden when there is none. */
    protected fun change(id: Int, value: String?) {
        // Example: "-0.25" shows in red, "0.40" in green, and null or "" leaves the view invisible
        // but still taking its space.
        val view = root.findViewById<TextView>(id)
        view.text = value
        view.visibility = if (value.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
        // With a null value the safe call yields null, which is not equal to true, so the green
        // branch is taken instead of throwing.
        view.setTextColor(Color.parseColor(if (value?.startsWith("-") == true) "#C13838" else "#38C17F"))
    }

    /**
     * Only returns the ImageView to hand to loadImage or loadImageCrypto; it loads nothing itself.
     */
    protected fun image(id: Int) = root.findViewById<ImageView>(id)
}

/** A binding for a layout that shows one model, the variable `rate`. */
abstract class RateBinding<T>(component: Any?, root: View) : LayoutBinding(component, root) {
    /**
     * Null until setVariable or a direct assignment. Every assignment, even of the same model,
     * invalidates the binding.
     */
    var rate: T? = null
        set(value) {
            field = value
            invalidateAll()
        }

    /**
     * T is erased, so the cast does not check the type: callers must pass a model of the binding's
     * own type, or bindViews fails when it reads a property from it.
     */
    @Suppress("UNCHECKED_CAST")
    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        // Any id other than BR.rate is refused with false, which is why RowAdapter's bind sets
        // BR.rate.
        if (variableId != BR.rate) return false
        rate = variable as T?
        return true
    }
}

abstract class FragmentAllcurrenciesItemBinding(c: Any?, root: View) : RateBinding<ExchangerateModel>(c, root)
class FragmentAllcurrenciesItemBindingImpl(c: DataBindingComponent?, root: View) : FragmentAllcurrenciesItemBinding(c, root) {
    /**
     * The flag image is keyed by the lowercased code, so "USD" gives "usd". txtName and txtValue
     * are not set here; the adapter's extra step fills them before the bindings run.
     */
    override fun bindViews() {
        text(R.id.txtCode, rate?.code)
        change(R.id.txtChange, rate?.change)
        loadImage(image(R.id.imgFlag), rate?.code?.lowercase())
    }
}

abstract class FragmentCryptoItemBinding(c: Any?, root: View) : RateBinding<CryptoModel>(c, root)
class FragmentCryptoItemBindingImpl(c: DataBindingComponent?, root: View) : FragmentCryptoItemBinding(c, root) {
    /**
     * The value gets " $" after it, so "27000.5" shows as "27000.5 $". A null value leaves the
     * text null rather than showing " $".
     */
    override fun bindViews() {
        text(R.id.txtName, rate?.name)
        text(R.id.txtCode, rate?.code)
        text(R.id.txtValue, rate?.value?.let { "$it $" })
        change(R.id.txtChange, rate?.change)
        loadImageCrypto(image(R.id.imgCrypto), rate?.urlImage)
    }
}

abstract class FragmentExchangersItemBinding(c: Any?, root: View) : RateBinding<ExchangersModel>(c, root)
class FragmentExchangersItemBindingImpl(c: DataBindingComponent?, root: View) : FragmentExchangersItemBinding(c, root) {
    /**
     * Every 'T' in the date becomes a space, so a date and time joined by 'T' show with a space
     * between them.
     */
    override fun bindViews() {
        text(R.id.txtName, rate?.name)
        text(R.id.txtDate, rate?.date?.replace('T', ' '))
    }
}

abstract class FragmentFavoriteGroupItemBinding(c: Any?, root: View) : RateBinding<String>(c, root)
class FragmentFavoriteGroupItemBindingImpl(c: DataBindingComponent?, root: View) : FragmentFavoriteGroupItemBinding(c, root) {
    /**
     * The model here is the code string itself.
     */
    override fun bindViews() {
        text(R.id.txtCode, rate)
    }
}

abstract class FragmentHomeBinding(c: Any?, root: View) : LayoutBinding(c, root)
class FragmentHomeBindingImpl(c: DataBindingComponent?, root: View) : FragmentHomeBinding(c, root)

abstract class FragmentHomeCryptoItemBinding(c: Any?, root: View) : RateBinding<CryptoModel>(c, root)
class FragmentHomeCryptoItemBindingImpl(c: DataBindingComponent?, root: View) : FragmentHomeCryptoItemBinding(c, root) {
    /**
     * Same as the crypto row but without the code.
     */
    override fun bindViews() {
        text(R.id.txtName, rate?.name)
        text(R.id.txtValue, rate?.value?.let { "$it $" })
        change(R.id.txtChange, rate?.change)
        loadImageCrypto(image(R.id.imgCrypto), rate?.urlImage)
    }
}

/**
 * HomeFavoriteFragment inflates this layout only to take its root, a RecyclerView.
 */
abstract class FragmentHomeFavoritesBinding(c: Any?, root: View) : LayoutBinding(c, root)
class FragmentHomeFavoritesBindingImpl(c: DataBindingComponent?, root: View) : FragmentHomeFavoritesBinding(c, root)

abstract class FragmentHomeIbItemBinding(c: Any?, root: View) : RateBinding<ExchangerateIBModel>(c, root)
class FragmentHomeIbItemBindingImpl(c: DataBindingComponent?, root: View) : FragmentHomeIbItemBinding(c, root) {
    /**
     * The value is shown as received, with no " $" added, unlike the crypto, resource and stock
     * rows.
     */
    override fun bindViews() {
        text(R.id.txtCode, rate?.code)
        text(R.id.txtValue, rate?.value)
        change(R.id.txtChange, rate?.change)
    }
}

abstract class FragmentHomeRateGroupItemBinding(c: Any?, root: View) : RateBinding<String>(c, root)
class FragmentHomeRateGroupItemBindingImpl(c: DataBindingComponent?, root: View) : FragmentHomeRateGroupItemBinding(c, root) {
    override fun bindViews() {
        // The model is the group's title string.
        text(R.id.txtTitle, rate)
    }
}

abstract class FragmentHomeRateItemBinding(c: Any?, root: View) : RateBinding<ExchangerateModel>(c, root)
class FragmentHomeRateItemBindingImpl(c: DataBindingComponent?, root: View) : FragmentHomeRateItemBinding(c, root) {
    override fun bindViews() {
        text(R.id.txtCode, rate?.code)
        change(R.id.txtChange, rate?.change)
        loadImage(image(R.id.imgFlag), rate?.code?.lowercase())
    }
}

abstract class FragmentHomeResourceItemBinding(c: Any?, root: View) : RateBinding<ResourcesModel>(c, root)
class FragmentHomeResourceItemBindingImpl(c: DataBindingComponent?, root: View) : FragmentHomeResourceItemBinding(c, root) {
    /**
     * The value gets " $" only when present; a null change hides txtChange.
     */
    override fun bindViews() {
        text(R.id.txtName, rate?.name)
        text(R.id.txtValue, rate?.value?.let { "$it $" })
        change(R.id.txtChange, rate?.change)
    }
}

abstract class FragmentHomeStockItemBinding(c: Any?, root: View) : RateBinding<StocksModel>(c, root)
class FragmentHomeStockItemBindingImpl(c: DataBindingComponent?, root: View) : FragmentHomeStockItemBinding(c, root) {
    override fun bindViews() {
        text(R.id.txtName, rate?.name)
        text(R.id.txtValue, rate?.value?.let { "$it $" })
        change(R.id.txtChange, rate?.change)
    }
}

abstract class FragmentResourcesBinding(c: Any?, root: View) : LayoutBinding(c, root)
class FragmentResourcesBindingImpl(c: DataBindingComponent?, root: View) : FragmentResourcesBinding(c, root)

abstract class FragmentResourcesItemBinding(c: Any?, root: View) : RateBinding<ResourcesModel>(c, root)
class FragmentResourcesItemBindingImpl(c: DataBindingComponent?, root: View) : FragmentResourcesItemBinding(c, root) {
    override fun bindViews() {
        text(R.id.txtName, rate?.name)
        text(R.id.txtValue, rate?.value?.let { "$it $" })
        change(R.id.txtChange, rate?.change)
    }
}

abstract class FragmentSettingsGroupItemBinding(c: Any?, root: View) : RateBinding<String>(c, root)
class FragmentSettingsGroupItemBindingImpl(c: DataBindingComponent?, root: View) : FragmentSettingsGroupItemBinding(c, root) {
    override fun bindViews() {
        text(R.id.txtTitle, rate)
    }
}

abstract class FragmentStockItemBinding(c: Any?, root: View) : RateBinding<StocksModel>(c, root)
class FragmentStockItemBindingImpl(c: DataBindingComponent?, root: View) : FragmentStockItemBinding(c, root) {
    /**
     * Unlike the other rows, the change goes through text rather than change, so it is neither
     * colored nor hidden when empty.
     */
    override fun bindViews() {
        text(R.id.txtName, rate?.name)
        text(R.id.txtCode, rate?.code)
        text(R.id.txtDate, rate?.getFormattedDate())
        text(R.id.txtChange, rate?.change)
        loadImageCrypto(image(R.id.imgCrypto), rate?.urlImage)
    }
}

abstract class ItemMainExchangerBinding(c: Any?, root: View) : RateBinding<ExchangersModel>(c, root)
class ItemMainExchangerBindingImpl(c: DataBindingComponent?, root: View) : ItemMainExchangerBinding(c, root) {
    override fun bindViews() {
        // Only the name is shown; the other fields of the model are ignored.
        text(R.id.txtName, rate?.name)
    }
}
