package kz.ab.exchangerateuniversal.utils

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.onesignal.OneSignal
import kz.ab.exchangerateuniversal.ExchangeRates

/**
 * Keys for TinyDB, and the values that depend on the build.
 */
object Constant {

    const val CURRENT_COUNTRY = "current_country"
    const val PUSH_STATUS = "push_status"

    /** Store page prefix; callers append the package name. */
    const val shareUrl = "https://play.google.com/store/apps/details?id="

    /**
     * The country whose national bank rates a build shows first, chosen by package name; unknown
     * packages, "ab.exchangerate.all" among them, get "USD".
     */
    fun getDefaultCountry(context: Context): String {
        // Several packages share a currency: MDL, AMD and AZN each have two.
        return when (context.packageName) {
            "ab.exchangerate" -> "KZT"
            "ab.exchangeratekg" -> "KGS"
            "ab.exchangerateru" -> "RUB"
            "ab.exchangerateby" -> "BYN"
            "ab.exchangerateua" -> "UAH"
            "ab.exchangeratemd" -> "MDL"
            "ab.exchangeratemda" -> "MDL"
            "ab.exchangerateuz" -> "UZS"
            "ab.exchangeratetr" -> "TRY"
            "ab.exchangeratepl" -> "PLN"
            "ab.exchangeratero" -> "RON"
            "ab.exchangeratearm" -> "AMD"
            "ab.exchangerateam" -> "AMD"
            "ab.exchangerateaze" -> "AZN"
            "ab.exchangerateaz" -> "AZN"
            "ab.exchangeratemn" -> "MNT"
            "ab.exchangeratetj" -> "TJS"
            "ab.exchangeratetm" -> "TMT"
            "ab.exchangerateeu" -> "EUR"
            "ab.exchangeratege" -> "GEL"
            else -> "USD"
        }
    }

    /** Stores the push setting and switches push delivery to match it. */
    fun savePushStatus(context: Context, status: Boolean) {
        // disablePush takes the opposite of status, so true turns push delivery off.
        TinyDB(context).putBoolean(PUSH_STATUS, status)
        OneSignal.disablePush(!status)
    }

    /** The feed's symbols, a JSON object of currency code to symbol; malformed text throws. */
    fun parseSymbols(json: String): Map<String, String> = parseCodeMap(json)

    /** The symbols bundled with the app, in the same format. */
    fun parseLocalSymbols(context: Context): Map<String, String> =
        parseCodeMap(JsonReader.getJsonDataFromAsset(context, "symbols.json"))

    /** Currency names by code, from the dictionary that Home stores under "currencies_dictionary". */
    fun parseNames(): Map<String, String> =
        parseCodeMap(TinyDB(ExchangeRates.applicationContext()).getString("currencies_dictionary"))

    /**
     * A null json, such as a missing asset, gives an empty map, while malformed text throws.
     */
    private fun parseCodeMap(json: String?): Map<String, String> =
        Gson().fromJson<Map<String, String>>(json.orEmpty(), object : TypeToken<Map<String, String>>() {}.type) ?: emptyMap()
}
