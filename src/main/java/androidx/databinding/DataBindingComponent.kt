package androidx.databinding

/**
 * Written by hand in place of what the data-binding compiler generates: the app's binding
 * adapters are top-level functions, so the component has no members.
 */
interface DataBindingComponent
