/*
 * Drives the exchanger detail screen of MainActivity: its content, the amount converter, and the
 * share, website and call actions. Each test gets a fresh activity that, while it is being built,
 * opens Exchangers and taps "Ala-Too Exchange". Property initializers run in declaration order, so
 * feed starts before the activity loads its data, and tearDown closes it afterwards.
 */
package kz.ab.exchangerateuniversal

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import kz.ab.exchangerateuniversal.start.Screen
import kz.ab.exchangerateuniversal.utils.Constant
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ExchangersTest {
    private val feed = Feed()

    @After
    fun tearDown() = feed.close()

    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also {
        Screen.settle()
        Screen.tap("Exchangers")
        Screen.tap("Ala-Too Exchange")
    }

    private val amount get() = activity.findViewById<EditText>(R.id.etMainSum)

    /**
     * Settles after each edit so the screen reflects the new amount before it is read.
     */
    private fun type(text: String) {
        amount.setText(text)
        Screen.settle(300)
    }

    @Test
    fun theDetailShowsTheExchangerAndConvertsAnAmountByEachRate() {
        assertTrue(Screen.texts().containsAll(listOf("Ala-Too Exchange", "11.12.2026, 09:00", "USD", "US Dollar", "87.20 с", "87.70 с")))
        // The click on viewToClick makes the amount results appear for the edits below.
        activity.findViewById<View>(R.id.viewToClick).performClick()
        type("1000")
        // Each rate divides the amount: 1000 / 87.20 = 11.4679 and 1000 / 87.70 = 11.4025, shown
        // to four decimals.
        assertTrue(Screen.texts().containsAll(listOf("11.4679 с", "11.4025 с")))
        // A leading zero is dropped, "0.5" is kept, a lone "." converts as zero, and an empty
        // field is reset to "0".
        type("05")
        assertEquals("5", amount.text.toString())
        type("0.5")
        assertEquals("0.5", amount.text.toString())
        type(".")
        assertTrue("0.0000 с" in Screen.texts())
        type("")
        assertEquals("0", amount.text.toString())
        assertTrue("0 с" in Screen.texts())
        // The onAdLoaded log count taken before closing must match the count after closing, which
        // shows that closing loaded no ad.
        val adsLoaded = ShadowLog.getLogsForTag("onAdLoaded").size
        activity.findViewById<View>(R.id.imgClose).performClick()
        Screen.settle(300)
        assertTrue("87.20 с" in Screen.texts())
        // closing the converter asks for no more ads
        assertEquals(adsLoaded, ShadowLog.getLogsForTag("onAdLoaded").size)
        // viewToClick2 opens a currency list; choosing Euro sets txtCode to EUR.
        activity.findViewById<View>(R.id.viewToClick2).performClick()
        Screen.settle(300)
        Screen.tap("Euro")
        assertEquals("EUR", activity.findViewById<TextView>(R.id.txtCode).text)
    }

    @Test
    fun anExchangerWithoutADateOpensWithItsRates() {
        // Goes back to the list and clears the first exchanger's date, so reopening it shows that
        // a missing date still lists the rates.
        activity.onBackPressed()
        Screen.settle()
        activity.exchangers[0].date = null
        Screen.tap("Ala-Too Exchange")
        assertTrue(Screen.texts().containsAll(listOf("Ala-Too Exchange", "87.20 с")))
    }

    @Test
    fun shareSendsTheRatesWithoutTheAdRowAndWebOpensTheSite() {
        Screen.tap("Share")
        // Share starts a chooser; the shared text is read from the intent inside its EXTRA_INTENT.
        val text = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The text opens with the name and a colon, followed by one "code: buy - sell" line for
        // each rate.
        assertTrue(text.startsWith("Ala-Too Exchange:\nUSD: 87.20 с - 87.70 с\n"))
        // The absence of "\n    :" checks that the ad row adds no blank entry.
        assertFalse(text.contains("\n    :"))
        assertTrue(text.endsWith(Constant.shareUrl + activity.packageName))
        Screen.tap("Website")
        assertEquals("https://www.alatoo-exchange.kg", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun callAsksForThePermissionFirst() {
        Screen.tap("Call")
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
        assertNotEquals(Intent.ACTION_CALL, shadowOf(activity).nextStartedActivity?.action)
        shadowOf(activity.application).grantPermissions(Manifest.permission.CALL_PHONE)
        Screen.tap("Call")
        val call = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:+996 312 610 101", call.dataString)
    }
}
