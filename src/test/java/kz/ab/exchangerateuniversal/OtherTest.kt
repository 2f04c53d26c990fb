/*
 * Covers the Other menu and the screens it opens: menu contents by country and ad state, the
 * rewarded ad that turns ads off, the archive with its date picker, and the stocks list. launch
 * builds MainActivity and settles; feed is created first as a property and closed in tearDown.
 * menu reads the txtField label of each attached child of rvMenu.
 */
package kz.ab.exchangerateuniversal

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import java.text.SimpleDateFormat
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class OtherTest {
    private val feed = Feed()

    @After
    fun tearDown() = feed.close()

    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { Screen.settle() }

    private fun menu(activity: MainActivity): List<String> {
        val rows = activity.findViewById<RecyclerView>(R.id.rvMenu)
        // childCount covers only the rows laid out, not every adapter item.
        return (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.txtField).text.toString() }
    }

    @Test
    fun otherListsKaseOnlyForKztAndTheAdsRowWhileAdsAreOn() {
        val activity = launch()
        Screen.tap("Other")
        assertEquals(listOf("All currencies", "Trading chart", "Cryptocurrency", "Currency archive", "Stocks", "Turn off ads", "Settings"), menu(activity))
        // With the default country there is no KASE; storing KZT and then reopening Other through
        // Main rebuilds the menu with it.
        TinyDB(activity).putString("current_country", "KZT")
        Screen.tap("Main")
        Screen.tap("Other")
        assertTrue("KASE" in menu(activity))
    }

    @Test
    fun theRewardTurnsAdsOffForTodayAndRebuildsTheMenuOnce() {
        val activity = launch()
        Screen.tap("Other")
        Screen.tap("Turn off ads")
        // RewardedAd.show posts shown, then the reward, then dismissed; the reward stores today's
        // date under dateRewarded as dd.MM.yyyy.
        Screen.tap("Watch")
        assertEquals(SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(Date()), TinyDB(activity).getString("dateRewarded"))
        // After the reward, rewardedOn is false and "Turn off ads" is gone from the menu.
        assertFalse(activity.rewardedOn)
        assertEquals(listOf("All currencies", "Trading chart", "Cryptocurrency", "Currency archive", "Stocks", "Settings"), menu(activity))
        // the shown ad is let go, so a further request loads a new one
        activity.showRewarded()
        Screen.settle()
        // A log under YandexRewarded after showRewarded shows that a new load was attempted.
        assertTrue(ShadowLog.getLogsForTag("YandexRewarded").isNotEmpty())
    }

    @Test
    fun theArchiveLoadsTheChosenDate() {
        val activity = launch()
        Screen.tap("Other")
        Screen.tap("Currency archive")
        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        val rows = activity.findViewById<RecyclerView>(R.id.rvArchive)
        // the feed has no file for today
        assertFalse(swipe.isRefreshing)
        assertEquals(0, rows.adapter!!.itemCount)
        Screen.tap("Date")
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // The picker's upper bound is no later than now, so future dates cannot be picked.
        assertTrue(picker.datePicker.maxDate <= System.currentTimeMillis())
        // DatePickerDialog months start at zero, so 11 is December and the date is 10.12.2026.
        picker.updateDate(2026, 11, 10)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Screen.settle()
        // eleven rates with an ad after the eighth
        assertEquals(12, rows.adapter!!.itemCount)
        assertTrue("87.3625 с" in Screen.texts())
        // The refresh keeps the chosen date: the count stays 12, while today's empty date would
        // give 0.
        SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .let { (it.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh() }
        Screen.settle()
        assertEquals(12, rows.adapter!!.itemCount)
    }

    @Test
    fun stocksColourTheChangeAndOpenTheChart() {
        val activity = launch()
        Screen.tap("Other")
        Screen.tap("Stocks")
        val rows = activity.findViewById<RecyclerView>(R.id.rvList)
        val change = { row: Int -> rows.getChildAt(row).findViewById<TextView>(R.id.txtChange) }
        // Row colours depend on each row's change: the first is #C13838, the second #38C17F, and
        // the third hides its change field.
        assertEquals(Color.parseColor("#C13838"), change(0).currentTextColor)
        assertEquals(Color.parseColor("#38C17F"), change(1).currentTextColor)
        assertEquals(View.INVISIBLE, change(2).visibility)
        // Tapping a stock navigates to chartsFragment and passes its code, AAPL, as coin_code.
        Screen.tap("Apple Inc.")
        val controller = activity.findNavController(R.id.nav_host_fragment)
        assertEquals(R.id.chartsFragment, controller.currentDestination?.id)
        assertEquals("AAPL", controller.currentBackStackEntry?.arguments?.getString("coin_code"))
    }
}
