/*
 * Checks the home screen of MainActivity against the Feed data: the rate list, pull to refresh,
 * coming back from another tab, and keeping a chosen country. feed is declared before activity, so
 * the server is up when the activity loads, and tearDown closes it. rows counts every adapter item
 * of rvRates, ads and headers included.
 */
package kz.ab.exchangerateuniversal

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kz.ab.exchangerateuniversal.start.Screen
import kz.ab.exchangerateuniversal.ui.home.HomeFragment
import kz.ab.exchangerateuniversal.utils.TinyDB
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private val feed = Feed()

    @After
    fun tearDown() = feed.close()

    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { Screen.settle() }

    private fun rows() = activity.findViewById<RecyclerView>(R.id.rvRates).adapter!!.itemCount

    @Test
    fun homeListsTheRatesWithNamesSymbolsTheFeedsGroupsAndAnAdAfterTheRates() {
        assertTrue(Screen.texts().containsAll(listOf("USD", "US Dollar", "87.4500 с", "+0.12")))
        // 12 rates, the ad, and four groups of three under their headers
        assertEquals(29, rows())
        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.swipeHomeRefreshLayout)
        // SwipeRefreshLayout has no public way to fire its listener, so the private mListener
        // field is read by reflection and onRefresh is called, as a swipe would.
        SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .let { (it.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh() }
        Screen.settle()
        // Once the refresh has finished, the spinner is off and the row count is unchanged.
        assertEquals(false, swipe.isRefreshing)
        assertEquals(29, rows())
        Screen.tap("Other")
        activity.onBackPressed()
        // Running the pending transactions makes the back navigation take effect at once, so the
        // count below is read before any new answer arrives.
        activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.executePendingTransactions()
        // Home's rows are back at once, before its new request answers
        assertEquals(29, rows())
    }

    @Test
    fun aChosenCountryIsStoredAndSurvivesHomeBeingShownAgain() {
        // HomeFragment is the first child of the nav host fragment; the country is chosen by
        // calling its handler directly.
        val home = activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments[0] as HomeFragment
        home.onCountryItemClicked("KZT")
        Screen.settle()
        assertTrue("508.20 ₸" in Screen.texts())
        Screen.tap("Other")
        Screen.tap("Main")
        // After switching tabs, the stored current_country and the shown KZT rate both remain.
        assertEquals("KZT", TinyDB(activity).getString("current_country"))
        assertTrue("508.20 ₸" in Screen.texts())
    }
}
