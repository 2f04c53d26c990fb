/*
 * Holds one stock or rate entry as Gson fills it from JSON, with every field an optional string,
 * and turns its date from a UTC timestamp into local display text.
 */
package kz.ab.exchangerateuniversal.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import okhttp3.internal.Util

data class StocksModel(
    @SerializedName("amount")
    @Expose
    var amount: String? = null,
    @SerializedName("change")
    @Expose
    var change: String? = null,
    @SerializedName("code")
    @Expose
    var code: String? = null,
    @SerializedName("date")
    @Expose
    var date: String? = null,
    @SerializedName("name")
    @Expose
    var name: String? = null,
    @SerializedName("urlImage")
    @Expose
    var urlImage: String? = null,
    @SerializedName("value")
    @Expose
    var value: String? = null
) {
    fun getFormattedDate(): String {
        var dt = ""
        val dateParser = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
        // The trailing Z is a quoted literal, so the pattern reads no zone from the text; setting
        // UTC makes the parsed time count as UTC before it is shown in the device zone as
        // day.month.year hours:minutes.
        dateParser.setTimeZone(Util.UTC)

        val dateFormat = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())
        dateFormat.timeZone = TimeZone.getDefault()
        var d: Date? = null
        try {
            d = dateParser.parse(date ?: "")
        } catch (e: ParseException) {
            e.printStackTrace()
            // Text that cannot be parsed, or a missing date, yields "" rather than an exception, so
            // callers always get a string.
            return ""
        }

        try {
            // A formatting error is swallowed here, which leaves dt as the empty string.
            dt = dateFormat.format(d)
        } catch (e: Exception) {
        }

        return dt
    }
}
