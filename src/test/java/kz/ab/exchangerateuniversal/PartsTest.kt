/*
 * Checks the data binding mapper and two helpers: Ads picks ad ids by package name, and
 * isDarkThemeOn follows the night qualifier. For each listed layout, the expected binding class
 * name is built from the layout name, and both inflate and bind must produce it. A root whose tag
 * matches no known layout must be refused with IllegalArgumentException.
 */
package kz.ab.exchangerateuniversal

import android.content.ContextWrapper
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import kz.ab.exchangerateuniversal.utils.Ads
import kz.ab.exchangerateuniversal.utils.isDarkThemeOn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PartsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun theMapperBindsEachDataBoundLayoutByItsTagAndRejectsAWrongTag() {
        val layouts = listOf("fragment_allcurrencies_item", "fragment_crypto_item", "fragment_exchangers_item", "fragment_favorite_group_item",
            "fragment_home", "fragment_home_crypto_item", "fragment_home_favorites", "fragment_home_ib_item", "fragment_home_rate_group_item",
            "fragment_home_rate_item", "fragment_home_resource_item", "fragment_home_stock_item", "fragment_resources",
            "fragment_resources_item", "fragment_settings_group_item", "fragment_stock_item", "item_main_exchanger")
        val inflater = LayoutInflater.from(app)
        for (name in layouts) {
            val id = app.resources.getIdentifier(name, "layout", app.packageName)
            // For example, "fragment_home_rate_item" becomes "FragmentHomeRateItemBindingImpl".
            val expected = name.split('_').joinToString("") { it.replaceFirstChar(Char::uppercase) } + "BindingImpl"
            assertEquals(expected, DataBindingUtil.inflate<ViewDataBinding>(inflater, id, null, false).javaClass.simpleName)
            // bind on an already inflated view is checked as well, since binding then depends only
            // on the root's tag.
            assertEquals(expected, DataBindingUtil.bind<ViewDataBinding>(inflater.inflate(id, null))!!.javaClass.simpleName)
        }
        // The "_1" suffix names no generated layout variant, so bind must reject this tag.
        val wrong = inflater.inflate(R.layout.fragment_stock_item, null).apply { tag = "layout/fragment_stock_item_1" }
        assertTrue(runCatching { DataBindingUtil.bind<ViewDataBinding>(wrong) }.exceptionOrNull() is IllegalArgumentException)
    }

    @Test
    fun adIdsFollowThePackageAndTheDarkThemeFollowsTheNightMode() {
        // The test app's package gives the KG ids.
        assertEquals("ADMOB_NATIVE_AD_UNIT_ID_KG", Ads.getNativeAdsId(app))
        assertEquals("YANDEX_REWARDED_BLOCK_ID_KG", Ads.getRewardedBlockAdsId(app))
        val unlisted = object : ContextWrapper(app) {
            override fun getPackageName() = "ab.exchangerate.other"
        }
        // An unlisted package gives an empty id, and the ad loaders report a load error for an
        // empty id.
        assertEquals("", Ads.getInterstitialAdsId(unlisted))
        assertFalse(app.isDarkThemeOn())
        // Adding the night qualifier switches the configuration, so isDarkThemeOn turns true.
        RuntimeEnvironment.setQualifiers("+night")
        assertTrue(app.isDarkThemeOn())
    }
}
