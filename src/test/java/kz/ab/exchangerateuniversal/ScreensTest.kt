/*
 * Walks MainActivity's destinations, the main converter, settings and favourites, using data from
 * Feed, which is created before each test and closed in tearDown. opens taps the labels in order
 * and then passes if any shown text contains the expected substring; on failure its message lists
 * every text on screen. launch builds the activity and settles.
 */
package kz.ab.exchangerateuniversal

import android.graphics.drawable.ColorDrawable
import android.widget.EditText
import androidx.appcompat.app.AppCompatDelegate
import androidx.recyclerview.widget.RecyclerView
import kz.ab.exchangerateuniversal.start.Screen
import kz.ab.exchangerateuniversal.utils.TinyDB
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private val feed = Feed()

    @After
    fun tearDown() = feed.close()

    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { Screen.settle() }

    private fun opens(vararg taps: String, shows: String) {
        taps.forEach { Screen.tap(it) }
        // Substring matching lets a multi-line text, such as the crypto detail, match as one
        // whole.
        assertTrue("$shows in ${Screen.texts()}", Screen.texts().any { shows in it })
    }

    @Test
    fun everyDestinationOpensWithItsContent() {
        launch()
        opens("Resources", shows = "Gold")
        opens("Other", "All currencies", shows = "US Dollar")
        opens("Other", "Trading chart", shows = "+0.12")
        opens("Other", "Cryptocurrency", shows = "Bitcoin")
        opens("Bitcoin", shows = "Bitcoin (BTC)\n92450.10 $\nChange: +1.24\nDate: 11.12.2026 09:30")
        TinyDB(RuntimeEnvironment.getApplication()).putString("current_country", "KZT")
        // KASE is offered only for KZT, so the country is stored first and Main is tapped so that
        // Other reads it again.
        opens("Main", "Other", "KASE", shows = "USD")
    }

    @Test
    fun theConverterDividesTheAmountByEachRate() {
        val activity = launch()
        Screen.tap("Converter")
        val sum = activity.findViewById<EditText>(R.id.etSum)
        sum.setText("1000")
        Screen.settle(300)
        // 1000 divided by the home USD rate of 87.45 gives 11.4351.
        assertTrue("11.4351" in Screen.texts())
        sum.setText("05")
        assertEquals("5", sum.text.toString())
        // Clearing the field shows "0" rather than blank results.
        sum.setText("")
        Screen.settle(300)
        assertTrue("0" in Screen.texts())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // a sandbox of its own, as the start's: no other test's activity is open
    fun settingsStoreTheThemeCountryAndPushAndHoldAfterARestart() {
        // The controller is kept so that the window can be read after the theme change recreates
        // the activity.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = main.get().also { Screen.settle() }
        Screen.tap("Other")
        Screen.tap("Settings")
        val db = TinyDB(activity)
        Screen.tap("Push notifications")
        // One tap on Push notifications leaves push_status false.
        assertFalse(db.getBoolean("push_status"))
        Screen.tap("Country")
        Screen.tap("KZT")
        assertEquals("KZT", db.getString("current_country"))
        Screen.tap("Theme")
        Screen.tap("Dark")
        // Dark is stored as 2 and sets the default night mode to MODE_NIGHT_YES.
        assertEquals(2, db.getInt("current_theme"))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        // the recreated main screen draws on the dark window background
        assertEquals(0xFF121212.toInt(), (main.get().window.decorView.background as ColorDrawable).color)
        // A fresh launch reads the stored KZT and shows its rate, so the settings hold after a
        // restart.
        launch()
        assertTrue("508.20 ₸ in ${Screen.texts()}", "508.20 ₸" in Screen.texts())
    }

    @Test
    fun checkedFavouritesAreTheRatesHomeLists() {
        val activity = launch()
        Screen.tap("Favourites")
        Screen.tap("EUR")
        activity.onBackPressed()
        Screen.settle()
        val rows = activity.findViewById<RecyclerView>(R.id.rvRates)
        // EUR, the ad, and four groups of three under their headers
        assertEquals(18, rows.adapter!!.itemCount)
        // Only checked favourites are listed, so Euro is shown and US Dollar is not.
        assertTrue("Euro" in Screen.texts() && "US Dollar" !in Screen.texts())
    }
}
