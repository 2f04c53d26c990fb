/*
 * Sets up the shared Application object for every build of the exchange-rate app, and the builds
 * are told apart only by package name. onCreate reapplies the saved locale and starts OneSignal
 * push with the id picked for the package. It then builds and activates AppMetrica with a key
 * picked the same way, turns on activity auto-tracking, starts the Mobile Ads SDK and enables
 * vector drawables from resources. The companion holds the single instance set during
 * construction, so code without a Context can reach the application context.
 */
package kz.ab.exchangerateuniversal

import android.content.Context
import android.content.res.Configuration

import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDexApplication

import com.onesignal.OneSignal
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig
import com.yandex.mobile.ads.common.MobileAds
import com.zeugmasolutions.localehelper.LocaleHelper

class ExchangeRates : MultiDexApplication() {

    companion object {
        var lang: String? = null
        private var instance: ExchangeRates? = null
        /**
         * instance is set in init before onCreate runs, so this works from onCreate on; if it is
         * called before construction, the !! throws NullPointerException.
         */
        fun applicationContext(): Context {
            return instance!!.applicationContext
        }
    }

    init {
        instance = this
    }

    override fun onCreate() {
        super.onCreate()
        // Reapplies the locale that LocaleHelper has saved to the application context, so
        // resources loaded at startup use it.
        LocaleHelper.setLocale(applicationContext(), LocaleHelper.getLocale(applicationContext()))
        // OneSignal Initialization
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE)
        // The context is given before the app id is set; the log level set just above sends
        // verbose output to logcat and shows no on-screen alerts.
        OneSignal.initWithContext(this)
        OneSignal.setAppId(getOneSignalId())
        // Only the ab.exchangerate build tags the push subscriber with KZT set to true; every
        // other package sends no tags here.
        if(getPackageName() =="ab.exchangerate"){
            OneSignal.sendTags("{\"KZT\":true}");
        }


        // Creating an extended library configuration.
        val config = YandexMetricaConfig.newConfigBuilder(getAppMetricaId()).build()
        // Initializing the AppMetrica SDK.
        YandexMetrica.activate(applicationContext , config)
        // Automatic tracking of user activity.
        YandexMetrica.enableActivityAutoTracking(this)

        // Initializing the Mobile Ads SDK
        MobileAds.initialize(this) {}

        // Lets AppCompat load vector drawables from resources on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // A configuration change, such as a new system language, can replace the locale in
        // resources, so the saved locale is set again.
        LocaleHelper.setLocale(applicationContext(), LocaleHelper.getLocale(applicationContext()))
    }

    /**
     * Maps the running package name to its OneSignal app id, and an unknown package, including
     * ab.exchangerate.all, gets an empty string. Some pairs share one id: arm and am, aze and az,
     * md and mda.
     */
    private fun getOneSignalId(): String { // OneSignal app id by project
        return when (getPackageName()) {
            "ab.exchangerate" -> {
                "ONESIGNAL_APP_ID_KZ"
            }
            "ab.exchangeratekg" -> {
                "ONESIGNAL_APP_ID_KG"
            }
            "ab.exchangerateru" -> {
                "ONESIGNAL_APP_ID_RU"
            }
            "ab.exchangerateby" -> {
                "ONESIGNAL_APP_ID_BY"
            }
            "ab.exchangerateua" -> {
                "ONESIGNAL_APP_ID_UA"
            }
            "ab.exchangeratemd" -> {
                "ONESIGNAL_APP_ID_MD"
            }
            "ab.exchangerateuz" -> {
                "ONESIGNAL_APP_ID_UZ"
            }
            "ab.exchangeratetr" -> {
                "ONESIGNAL_APP_ID_TR"
            }
            "ab.exchangeratepl" -> {
                "ONESIGNAL_APP_ID_PL"
            }
            "ab.exchangeratero" -> {
                "ONESIGNAL_APP_ID_RO"
            }
            "ab.exchangeratearm" -> {
                "ONESIGNAL_APP_ID_AM"
            }
            "ab.exchangerateaze" -> {
                "ONESIGNAL_APP_ID_AZ"
            }
            "ab.exchangeratemn" -> {
                "ONESIGNAL_APP_ID_MN"
            }
            "ab.exchangeratetj" -> {
                "ONESIGNAL_APP_ID_TJ"
            }
            "ab.exchangeratetm" -> {
                "ONESIGNAL_APP_ID_TM"
            }
            "ab.exchangerateam" -> {
                "ONESIGNAL_APP_ID_AM"
            }
            "ab.exchangerateeu" -> {
                "ONESIGNAL_APP_ID_EU"
            }
            "ab.exchangeratemda" -> {
                "ONESIGNAL_APP_ID_MD"
            }
            "ab.exchangerateaz" -> {
                "ONESIGNAL_APP_ID_AZ"
            }
            "ab.exchangeratege" -> {
                "ONESIGNAL_APP_ID_GE"
            }
            else -> ""
        }
    }

    // Collecting statistics
    private fun getAppMetricaId(): String { // AppMetrica API keys by project
        // Does the same lookup for the AppMetrica key, but here each package has its own key and
        // ab.exchangerate.all has an entry; an unknown package yields an empty string, which
        // onCreate passes to the config builder.
        return when (getPackageName()) {
            "ab.exchangerate" -> {
                "APPMETRICA_API_KEY_KZ"
            }
            "ab.exchangeratekg" -> {
                "APPMETRICA_API_KEY_KG"
            }
            "ab.exchangerateru" -> {
                "APPMETRICA_API_KEY_RU"
            }
            "ab.exchangerateby" -> {
                "APPMETRICA_API_KEY_BY"
            }
            "ab.exchangerateua" -> {
                "APPMETRICA_API_KEY_UA"
            }
            "ab.exchangeratemd" -> {
                "APPMETRICA_API_KEY_MD"
            }
            "ab.exchangerateuz" -> {
                "APPMETRICA_API_KEY_UZ"
            }
            "ab.exchangeratetr" -> {
                "APPMETRICA_API_KEY_TR"
            }
            "ab.exchangeratepl" -> {
                "APPMETRICA_API_KEY_PL"
            }
            "ab.exchangerate.all" -> {
                "APPMETRICA_API_KEY_ALL"
            }
            "ab.exchangeratero" -> {
                "APPMETRICA_API_KEY_RO"
            }
            "ab.exchangeratearm" -> {
                "APPMETRICA_API_KEY_ARM"
            }
            "ab.exchangerateaze" -> {
                "APPMETRICA_API_KEY_AZE"
            }
            "ab.exchangeratemn" -> {
                "APPMETRICA_API_KEY_MN"
            }
            "ab.exchangeratetj" -> {
                "APPMETRICA_API_KEY_TJ"
            }
            "ab.exchangeratetm" -> {
                "APPMETRICA_API_KEY_TM"
            }
            "ab.exchangerateam" -> {
                "APPMETRICA_API_KEY_AM"
            }
            "ab.exchangerateeu" -> {
                "APPMETRICA_API_KEY_EU"
            }
            "ab.exchangeratemda" -> {
                "APPMETRICA_API_KEY_MDA"
            }
            "ab.exchangerateaz" -> {
                "APPMETRICA_API_KEY_AZ"
            }
            "ab.exchangeratege" -> {
                "APPMETRICA_API_KEY_GE"
            }
            else -> ""
        }
    }
}
