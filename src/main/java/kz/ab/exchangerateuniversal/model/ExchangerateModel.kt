/*
 * Holds one currency rate as Gson reads it from JSON; code keys the names map and the flag image.
 */
package kz.ab.exchangerateuniversal.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every field is a nullable String, so a missing key stays null.
 */
data class ExchangerateModel(
    @SerializedName("code")
    @Expose
    var code: String? = null,
    @SerializedName("value")
    @Expose
    var value: String? = null,
    @SerializedName("change")
    @Expose
    var change: String? = null,
    @SerializedName("date")
    @Expose
    var date: String? = null
)
