package kz.ab.exchangerateuniversal.utils

import android.content.Context
import java.io.IOException

object JsonReader {

    /**
     * Reads a file from the app's assets as UTF-8 text; a missing or unreadable file gives null.
     */
    fun getJsonDataFromAsset(context: Context, fileName: String): String? {
        return try {
            // use closes the reader even when readText throws.
            context.assets.open(fileName).bufferedReader(Charsets.UTF_8).use { it.readText() }
        } catch (e: IOException) {
            // Only an IOException is caught and turned into null; any other exception propagates.
            e.printStackTrace()
            null
        }
    }
}
