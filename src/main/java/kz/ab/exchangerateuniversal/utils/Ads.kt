/*
 * Maps the running app's package name to advertising unit identifier strings, with one function
 * per ad format. All functions sit in a stateless companion object, so callers need no instance
 * and no call order. Every function runs the same exact-match `when` over context.packageName
 * across the same twenty-one package names, so one copy of this code serves all of those apps. An
 * empty string comes back both for an unlisted package and for a listed package with no unit of
 * that format, and a caller cannot tell these apart. The functions after the divider comment form
 * a second set whose coverage differs by format.
 */
package kz.ab.exchangerateuniversal.utils

import android.content.Context

/**
 * Has no fields or instance members; every lookup is in the companion object and is reached
 * through the class name.
 */
class Ads {

    companion object{
        /**
         * Returns the native unit identifier. All twenty-one listed packages have a non-empty
         * value here, so only an unlisted package yields an empty string.
         */
        fun getNativeAdsId(context: Context): String {
            // Matching is on the whole package name. "ab.exchangerate.all" and "ab.exchangerate"
            // are separate branches, and a name with any extra suffix, such as
            // "ab.exchangerate.debug", misses every branch and falls to else.
            return when(context.packageName){
                "ab.exchangerate" -> "ADMOB_NATIVE_AD_UNIT_ID_BASE"
                "ab.exchangerate.all" -> "ADMOB_NATIVE_AD_UNIT_ID_ALL"
                "ab.exchangeratearm" -> "ADMOB_NATIVE_AD_UNIT_ID_ARM"
                "ab.exchangerateaze" -> "ADMOB_NATIVE_AD_UNIT_ID_AZE"
                "ab.exchangeratemda" -> "ADMOB_NATIVE_AD_UNIT_ID_MDA"
                "ab.exchangerateam" -> "ADMOB_NATIVE_AD_UNIT_ID_AM"
                "ab.exchangerateaz" -> "ADMOB_NATIVE_AD_UNIT_ID_AZ"
                "ab.exchangerateby" -> "ADMOB_NATIVE_AD_UNIT_ID_BY"
                "ab.exchangerateeu" -> "ADMOB_NATIVE_AD_UNIT_ID_EU"
                "ab.exchangeratege" -> "ADMOB_NATIVE_AD_UNIT_ID_GE"
                "ab.exchangeratekg" -> "ADMOB_NATIVE_AD_UNIT_ID_KG"
                "ab.exchangeratemd" -> "ADMOB_NATIVE_AD_UNIT_ID_MD"
                "ab.exchangeratemn" -> "ADMOB_NATIVE_AD_UNIT_ID_MN"
                "ab.exchangeratepl" -> "ADMOB_NATIVE_AD_UNIT_ID_PL"
                "ab.exchangeratero" -> "ADMOB_NATIVE_AD_UNIT_ID_RO"
                "ab.exchangerateru" -> "ADMOB_NATIVE_AD_UNIT_ID_RU"
                "ab.exchangeratetj" -> "ADMOB_NATIVE_AD_UNIT_ID_TJ"
                "ab.exchangeratetm" -> "ADMOB_NATIVE_AD_UNIT_ID_TM"
                "ab.exchangeratetr" -> "ADMOB_NATIVE_AD_UNIT_ID_TR"
                "ab.exchangerateua" -> "ADMOB_NATIVE_AD_UNIT_ID_UA"
                "ab.exchangerateuz" -> "ADMOB_NATIVE_AD_UNIT_ID_UZ"
                else -> ""
            }
        }

        /**
         * Interstitial counterpart of the native lookup, with the same twenty-one packages in the
         * same order, all non-empty. A new app needs a branch here and in every other function, or
         * it gets an empty identifier.
         */
        fun getInterstitialAdsId(context: Context): String {
            return when(context.packageName){
                "ab.exchangerate" -> "ADMOB_INTERSTITIAL_AD_UNIT_ID_BASE"
                "ab.exchangerate.all" -> "ADMOB_INTERSTITIAL_AD_UNIT_ID_ALL"
                "ab.exchangeratearm" -> "ADMOB_INTERSTITIAL_AD_UNIT_ID_ARM"
                "ab.exchangerateaze" -> "ADMOB_INTERSTITIAL_AD_UNIT_ID_AZE"
                "ab.exchangeratemda" -> "ADMOB_INTERSTITIAL_AD_UNIT_ID_MDA"
                "ab.exchangerateam" -> "ADMOB_INTERSTITIAL_AD_UNIT_ID_AM"
                "ab.exchangerateaz" -> "ADMOB_INTERSTITIAL_AD_UNIT_ID_AZ"
                "ab.exchangerateby" -> "ADMOB_INTERSTITIAL_AD_UNIT_ID_BY"
                "ab.exchangerateeu" -> "ADMOB_INTERSTITIAL_AD_UNIT_ID_EU"
                "ab.exchangeratege" -> "ADMOB_INTERSTITIAL_AD_UNIT_ID_GE"
                "ab.exchangeratekg" -> "ADMOB_INTERSTITIAL_AD_UNIT_ID_KG"
                "ab.exchangeratemd" -> "ADMOB_INTERSTITIAL_AD_UNIT_ID_MD"
                "ab.exchangeratemn" -> "ADMOB_INTERSTITIAL_AD_UNIT_ID_MN"
                "ab.exchangeratepl" -> "ADMOB_INTERSTITIAL_AD_UNIT_ID_PL"
                "ab.exchangeratero" -> "ADMOB_INTERSTITIAL_AD_UNIT_ID_RO"
                "ab.exchangerateru" -> "ADMOB_INTERSTITIAL_AD_UNIT_ID_RU"
                "ab.exchangeratetj" -> "ADMOB_INTERSTITIAL_AD_UNIT_ID_TJ"
                "ab.exchangeratetm" -> "ADMOB_INTERSTITIAL_AD_UNIT_ID_TM"
                "ab.exchangeratetr" -> "ADMOB_INTERSTITIAL_AD_UNIT_ID_TR"
                "ab.exchangerateua" -> "ADMOB_INTERSTITIAL_AD_UNIT_ID_UA"
                "ab.exchangerateuz" -> "ADMOB_INTERSTITIAL_AD_UNIT_ID_UZ"
                else -> ""
            }
        }

        /**
         * Only three packages get a rewarded identifier: "ab.exchangeratekg", "ab.exchangerateru"
         * and "ab.exchangerateuz". The other eighteen listed names return an empty string, just as
         * the else branch does.
         */
        fun getRewardedAdsId(context: Context): String {
            // For example, "ab.exchangeratemn" matches its own branch and still yields "", so
            // dropping the empty branches would change no result.
            return when(context.packageName){
                "ab.exchangerate" -> ""
                "ab.exchangerate.all" -> ""
                "ab.exchangeratearm" -> ""
                "ab.exchangerateaze" -> ""
                "ab.exchangeratemda" -> ""
                "ab.exchangerateam" -> ""
                "ab.exchangerateaz" -> ""
                "ab.exchangerateby" -> ""
                "ab.exchangerateeu" -> ""
                "ab.exchangeratege" -> ""
                "ab.exchangeratekg" -> "ADMOB_REWARDED_AD_UNIT_ID_KG"
                "ab.exchangeratemd" -> ""
                "ab.exchangeratemn" -> ""
                "ab.exchangeratepl" -> ""
                "ab.exchangeratero" -> ""
                "ab.exchangerateru" -> "ADMOB_REWARDED_AD_UNIT_ID_RU"
                "ab.exchangeratetj" -> ""
                "ab.exchangeratetm" -> ""
                "ab.exchangeratetr" -> ""
                "ab.exchangerateua" -> ""
                "ab.exchangerateuz" -> "ADMOB_REWARDED_AD_UNIT_ID_UZ"
                else -> ""
            }
        }


        //-----Yandex
        fun getInterstitialBlockAdsId(context: Context): String {
            // Twelve packages have an interstitial identifier in this set. Nine, including
            // "ab.exchangerate.all", return empty, unlike the first-set interstitial lookup, where
            // all twenty-one are filled.
            return when(context.packageName){
                "ab.exchangerate" -> "YANDEX_INTERSTITIAL_BLOCK_ID_BASE"
                "ab.exchangerate.all" -> ""
                "ab.exchangeratearm" -> "YANDEX_INTERSTITIAL_BLOCK_ID_ARM"
                "ab.exchangerateaze" -> "YANDEX_INTERSTITIAL_BLOCK_ID_AZE"
                "ab.exchangeratemda" -> ""
                "ab.exchangerateam" -> "YANDEX_INTERSTITIAL_BLOCK_ID_AM"
                "ab.exchangerateaz" -> "YANDEX_INTERSTITIAL_BLOCK_ID_AZ"
                "ab.exchangerateby" -> "YANDEX_INTERSTITIAL_BLOCK_ID_BY"
                "ab.exchangerateeu" -> ""
                "ab.exchangeratege" -> "YANDEX_INTERSTITIAL_BLOCK_ID_GE"
                "ab.exchangeratekg" -> "YANDEX_INTERSTITIAL_BLOCK_ID_KG"
                "ab.exchangeratemd" -> "YANDEX_INTERSTITIAL_BLOCK_ID_MD"
                "ab.exchangeratemn" -> ""
                "ab.exchangeratepl" -> ""
                "ab.exchangeratero" -> ""
                "ab.exchangerateru" -> "YANDEX_INTERSTITIAL_BLOCK_ID_RU"
                "ab.exchangeratetj" -> "YANDEX_INTERSTITIAL_BLOCK_ID_TJ"
                "ab.exchangeratetm" -> ""
                "ab.exchangeratetr" -> ""
                "ab.exchangerateua" -> ""
                "ab.exchangerateuz" -> "YANDEX_INTERSTITIAL_BLOCK_ID_UZ"
                else -> ""
            }
        }

        /**
         * Native lookup for the second set. The twelve packages with a value are exactly those
         * that have one in the interstitial lookup just above, and the other nine return empty.
         */
        fun getNativeBlockAdsId(context: Context): String {
            // So every listed package has either both of these second-set formats or neither.
            return when(context.packageName){
                "ab.exchangerate" -> "YANDEX_NATIVE_BLOCK_ID_BASE"
                "ab.exchangerate.all" -> ""
                "ab.exchangeratearm" -> "YANDEX_NATIVE_BLOCK_ID_ARM"
                "ab.exchangerateaze" -> "YANDEX_NATIVE_BLOCK_ID_AZE"
                "ab.exchangeratemda" -> ""
                "ab.exchangerateam" -> "YANDEX_NATIVE_BLOCK_ID_AM"
                "ab.exchangerateaz" -> "YANDEX_NATIVE_BLOCK_ID_AZ"
                "ab.exchangerateby" -> "YANDEX_NATIVE_BLOCK_ID_BY"
                "ab.exchangerateeu" -> ""
                "ab.exchangeratege" -> "YANDEX_NATIVE_BLOCK_ID_GE"
                "ab.exchangeratekg" -> "YANDEX_NATIVE_BLOCK_ID_KG"
                "ab.exchangeratemd" -> "YANDEX_NATIVE_BLOCK_ID_MD"
                "ab.exchangeratemn" -> ""
                "ab.exchangeratepl" -> ""
                "ab.exchangeratero" -> ""
                "ab.exchangerateru" -> "YANDEX_NATIVE_BLOCK_ID_RU"
                "ab.exchangeratetj" -> "YANDEX_NATIVE_BLOCK_ID_TJ"
                "ab.exchangeratetm" -> ""
                "ab.exchangeratetr" -> ""
                "ab.exchangerateua" -> ""
                "ab.exchangerateuz" -> "YANDEX_NATIVE_BLOCK_ID_UZ"
                else -> ""
            }
        }

        /**
         * Five packages get a rewarded identifier here. "ab.exchangerate" and "ab.exchangeratetj"
         * return the same string, so those two apps share one unit, while "ab.exchangeratekg",
         * "ab.exchangerateru" and "ab.exchangerateuz" each get their own.
         */
        fun getRewardedBlockAdsId(context: Context): String {
            // Compared with the first-set rewarded lookup, this one adds the two shared entries;
            // the three packages with their own value are the same three in both sets.
            return when(context.packageName){
                "ab.exchangerate" -> "YANDEX_REWARDED_BLOCK_ID_SHARED"
                "ab.exchangerate.all" -> ""
                "ab.exchangeratearm" -> ""
                "ab.exchangerateaze" -> ""
                "ab.exchangeratemda" -> ""
                "ab.exchangerateam" -> ""
                "ab.exchangerateaz" -> ""
                "ab.exchangerateby" -> ""
                "ab.exchangerateeu" -> ""
                "ab.exchangeratege" -> ""
                "ab.exchangeratekg" -> "YANDEX_REWARDED_BLOCK_ID_KG"
                "ab.exchangeratemd" -> ""
                "ab.exchangeratemn" -> ""
                "ab.exchangeratepl" -> ""
                "ab.exchangeratero" -> ""
                "ab.exchangerateru" -> "YANDEX_REWARDED_BLOCK_ID_RU"
                "ab.exchangeratetj" -> "YANDEX_REWARDED_BLOCK_ID_SHARED"
                "ab.exchangeratetm" -> ""
                "ab.exchangeratetr" -> ""
                "ab.exchangerateua" -> ""
                "ab.exchangerateuz" -> "YANDEX_REWARDED_BLOCK_ID_UZ"
                else -> ""
            }
        }

        /**
         * Only "ab.exchangerateru" and "ab.exchangerateuz" return a banner identifier. The first
         * set has no banner lookup, so every other package gets empty for banners.
         */
        fun getBannerBlockAdsId(context: Context): String {
            return when(context.packageName){
                "ab.exchangerate" -> ""
                "ab.exchangerate.all" -> ""
                "ab.exchangeratearm" -> ""
                "ab.exchangerateaze" -> ""
                "ab.exchangeratemda" -> ""
                "ab.exchangerateam" -> ""
                "ab.exchangerateaz" -> ""
                "ab.exchangerateby" -> ""
                "ab.exchangerateeu" -> ""
                "ab.exchangeratege" -> ""
                "ab.exchangeratekg" -> ""
                "ab.exchangeratemd" -> ""
                "ab.exchangeratemn" -> ""
                "ab.exchangeratepl" -> ""
                "ab.exchangeratero" -> ""
                "ab.exchangerateru" -> "YANDEX_BANNER_BLOCK_ID_RU"
                "ab.exchangeratetj" -> ""
                "ab.exchangeratetm" -> ""
                "ab.exchangeratetr" -> ""
                "ab.exchangerateua" -> ""
                "ab.exchangerateuz" -> "demo-banner-yandex"
                else -> ""
            }
        }


    }


}
