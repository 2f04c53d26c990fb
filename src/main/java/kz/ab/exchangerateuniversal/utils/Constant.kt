package kz.ab.exchangerateuniversal.utils

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.onesignal.OneSignal
import kz.ab.exchangerateuniversal.ExchangeRates

object Constant {

    const val CURRENT_COUNTRY = "current_country"
    private const val PUSH_STATUS = "push_status"
    private const val CURRENCIES_DICTIONARY = "currencies_dictionary"
    private const val LOCAL_SYMBOLS_FILE = "symbols.json"

    /** Store page prefix; callers append the package name. */
    const val shareUrl = "https://play.google.com/store/apps/details?id="

    /**
     * The country whose national bank rates a build shows first, chosen by package name; unknown
     * packages, "ab.exchangerate.all" among them, get "USD".
     */
    fun getDefaultCountry(context: Context): String {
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

    /**
     * Stores the push setting and switches push delivery to match it.
     */
    fun savePushStatus(context: Context, status: Boolean) {
        TinyDB(context).putBoolean(PUSH_STATUS, status)
        try {
            OneSignal.disablePush(!status)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Parses the feed's symbols, a JSON object of currency code to symbol. Empty text gives an
     * empty map; text that is not such an object throws, so callers can fall back to the bundled
     * symbols.
     */
    fun parseSymbols(json: String): Map<String, String> {
        return parseCodeMap(json)
    }

    /** The symbols bundled with the app, in the same format; an empty map if they cannot be read. */
    fun parseLocalSymbols(context: Context): Map<String, String> {
        return try {
            parseCodeMap(JsonReader.getJsonDataFromAsset(context, LOCAL_SYMBOLS_FILE))
        } catch (e: Exception) {
            e.printStackTrace()
            emptyMap()
        }
    }

    /**
     * Currency names by code, from the dictionary stored under "currencies_dictionary"; an empty
     * map when nothing usable is stored.
     */
    fun parseNames(): Map<String, String> {
        return try {
            val json = TinyDB(ExchangeRates.applicationContext()).getString(CURRENCIES_DICTIONARY)
            parseCodeMap(json)
        } catch (e: Exception) {
            e.printStackTrace()
            emptyMap()
        }
    }

    private fun parseCodeMap(json: String?): Map<String, String> {
        if (json.isNullOrBlank()) return emptyMap()
        val root = Gson().fromJson(json, JsonObject::class.java) ?: return emptyMap()
        val map = LinkedHashMap<String, String>()
        for ((key, value) in root.entrySet()) {
            if (value != null && value.isJsonPrimitive) {
                map[key] = value.asString
            }
        }
        return map
    }
}
