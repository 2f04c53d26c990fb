package androidx.databinding

/**
 * Written by hand in place of what the data-binding compiler generates: the app-level mapper that
 * DataBindingUtil loads hands on to the app module's mapper (and through it to the library's).
 */
class DataBinderMapperImpl : MergedDataBinderMapper() {
    init {
        // The only mapper added; every layout lookup goes through it.
        addMapper(kz.ab.exchangerateuniversal.DataBinderMapperImpl())
    }
}
