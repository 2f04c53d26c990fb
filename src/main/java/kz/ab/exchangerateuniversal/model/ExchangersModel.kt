/*
 * Holds one exchanger as Gson reads it from JSON, with its currencies as a nested list; a missing
 * key stays null.
 */
package kz.ab.exchangerateuniversal.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * currency keeps the order of the JSON array.
 */
data class ExchangersModel(
    @SerializedName("name")
    @Expose
    var name: String? = null,
    @SerializedName("phone")
    @Expose
    var phone: String? = null,
    @SerializedName("site")
    @Expose
    var site: String? = null,
    @SerializedName("date")
    @Expose
    var date: String? = null,
    @SerializedName("currency")
    @Expose
    var currency: MutableList<Currency>? = null
) {
    /**
     * ExchangersFragment splits these into three parallel lists by index. A null code here becomes
     * an empty string, which the detail list then shows as an ad row.
     */
    data class Currency(
        @SerializedName("code")
        @Expose
        var code: String? = null,
        @SerializedName("buy")
        @Expose
        var buy: String? = null,
        @SerializedName("sell")
        @Expose
        var sell: String? = null
    )
}
