/*
 * Robolectric tests of startup: the splash's theme and hand-over, the bottom navigation and back
 * stack, and the counters MainActivity keeps in shared preferences. Each test seeds values through
 * TinyDB, launches the activity, lets the looper settle and checks the stored counts or the
 * visible texts.
 */
package kz.ab.exchangerateuniversal

import ab.exchangeratekg.SplashActivity
import android.os.Looper
import androidx.appcompat.app.AppCompatDelegate
import androidx.navigation.findNavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale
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
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /**
     * Closed after each test; a test that closes it before launch sees the exchangers tab hidden.
     */
    private val feed = Feed()
    /**
     * Same preferences file the app reads, so seeded values reach it.
     */
    private val db = TinyDB(RuntimeEnvironment.getApplication())

    @After
    fun tearDown() = feed.close()

    private fun launchMain(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Lets the app's requests answer and their results post before any assertion.
        Screen.settle()
        return activity
    }

    private fun tab(activity: MainActivity, id: Int) =
        activity.findViewById<BottomNavigationView>(R.id.nav_view).menu.findItem(id)

    @Test
    fun splashAppliesTheStoredThemeAndHandsOverToMain() {
        // Stored theme values paired with the night mode the splash should set.
        for ((stored, mode) in listOf(0 to AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, 1 to AppCompatDelegate.MODE_NIGHT_NO,
                2 to AppCompatDelegate.MODE_NIGHT_YES)) {
            db.putInt("current_theme", stored)
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            assertEquals(mode, AppCompatDelegate.getDefaultNightMode())
            // One second of looper time lets the splash start MainActivity and finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
            assertTrue(splash.isFinishing)
        }
    }

    @Test
    fun mainShowsTheBottomNavigationAndBackPopsTheStack() {
        val activity = launchMain()
        assertTrue(listOf("Main", "Exchangers", "Converter", "Resources", "Other").all { it in Screen.texts() })
        assertTrue(tab(activity, R.id.navigation_exchangers).isVisible)
        Screen.tap("Other")
        Screen.tap("Stocks")
        // Back from Stocks returns to the Other tab.
        activity.onBackPressed()
        assertEquals(R.id.navigation_other, activity.findNavController(R.id.nav_host_fragment).currentDestination?.id)
    }

    @Test
    fun exchangersTabHidesWhenTheFeedFails() {
        feed.close()
        val activity = launchMain()
        assertFalse(tab(activity, R.id.navigation_exchangers).isVisible)
    }

    @Test
    fun interstitialShowsFromTheSecondLaunchAndResetsTheCount() {
        launchMain()
        // The first launch leaves clickCount at 1, and a tap keeps it there.
        assertEquals(1, db.getInt("clickCount"))
        Screen.tap("Exchangers")
        assertEquals(1, db.getInt("clickCount"))
        launchMain()
        assertEquals(2, db.getInt("clickCount"))
        Screen.tap("Exchangers")
        // The second launch raises the count to 2, and the tap resets it to 0.
        assertEquals(0, db.getInt("clickCount"))
    }

    @Test
    fun noInterstitialOnARewardedDay() {
        db.putInt("clickCount", 5)
        // Today's date in the stored format marks a rewarded day.
        db.putString("dateRewarded", SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(Date()))
        val activity = launchMain()
        // On a rewarded day rewardedOn is false and taps leave clickCount at 5.
        assertFalse(activity.rewardedOn)
        Screen.tap("Exchangers")
        assertEquals(5, db.getInt("clickCount"))
    }

    @Test
    fun theReviewPromptComesOnTheNinthLaunch() {
        db.putInt("launch_count", 7)
        launchMain()
        // Each launch counts up: 7 becomes 8, and the ninth launch resets it to 0.
        assertEquals(8, db.getInt("launch_count"))
        launchMain()
        assertEquals(0, db.getInt("launch_count"))
    }
}
