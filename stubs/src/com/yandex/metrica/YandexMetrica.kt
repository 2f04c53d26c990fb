// Stand-in for Yandex AppMetrica (com.yandex.metrica): the real library rejects the app's own API
// keys. Every call is accepted and does nothing. No product logic.
package com.yandex.metrica

import android.app.Application
import android.content.Context

class YandexMetricaConfig private constructor(val apiKey: String) {
    class Builder internal constructor(private val apiKey: String) {
        fun build() = YandexMetricaConfig(apiKey)
    }

    companion object {
        @JvmStatic
        fun newConfigBuilder(apiKey: String) = Builder(apiKey)
    }
}

object YandexMetrica {
    @JvmStatic
    fun activate(context: Context, config: YandexMetricaConfig) {}

    @JvmStatic
    fun enableActivityAutoTracking(application: Application) {}

    /**
     * Drops the event instead of sending it.
     */
    @JvmStatic
    fun reportEvent(eventName: String) {}
}
