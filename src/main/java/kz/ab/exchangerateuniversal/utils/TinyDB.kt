/*
 * Wraps one SharedPreferences file with typed reads that fall back to defaults and writes that
 * each go through apply.
 */
package kz.ab.exchangerateuniversal.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * Small key-value store over the app's default shared preferences. Missing strings read as "",
 * missing ints as 0.
 */
class TinyDB(context: Context) {

    private val preferences: SharedPreferences =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    fun getString(key: String): String {
        // The elvis covers a stored null, which the platform's nullable return allows.
        return preferences.getString(key, "") ?: ""
    }

    fun putString(key: String, value: String?) {
        // apply updates the in-memory values at once and writes to disk in the background.
        preferences.edit().putString(key, value).apply()
    }

    fun getInt(key: String): Int {
        return preferences.getInt(key, 0)
    }

    fun putInt(key: String, value: Int) {
        preferences.edit().putInt(key, value).apply()
    }

    /**
     * Missing booleans read as false.
     */
    fun getBoolean(key: String): Boolean {
        return preferences.getBoolean(key, false)
    }

    fun putBoolean(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }
}
