package kz.ab.exchangerateuniversal

/** Bindable ids, as the data-binding compiler would number them (see DataBinderMapperImpl). */
object BR {
    /**
     * Id 0 stands for all variables. The id of rate is the one setVariable checks.
     */
    const val _all = 0
    const val rate = 1
}
