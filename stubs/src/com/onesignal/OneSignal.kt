// Stand-in for the OneSignal push SDK (com.onesignal:OneSignal). The real 4.x library does not run
// under Robolectric here: initWithContext dereferences application meta-data that only Google Play
// services' merged manifest supplies, and its background threads open SQLite databases through a
// native runtime that Robolectric lacks on arm64. No push service can be reached here either, so
// this one takes the app's calls and sends nothing.
package com.onesignal

import android.content.Context

object OneSignal {
    enum class LOG_LEVEL { NONE, VERBOSE }

    @JvmStatic
    fun setLogLevel(logCatLevel: LOG_LEVEL, visualLevel: LOG_LEVEL) {}

    @JvmStatic
    fun initWithContext(context: Context) {}

    @JvmStatic
    fun setAppId(newAppId: String) {}

    /**
     * Drops the tags, which the real SDK would upload.
     */
    @JvmStatic
    fun sendTags(json: String) {}

    @JvmStatic
    fun disablePush(disable: Boolean) {}
}
