/*
 * Checks the data layer: HomeViewModel and ArchiveViewModel fetch files from a Feed server on a
 * loopback port and publish the results through LiveData, Constant supplies defaults and parses
 * symbols and names, and StocksModel formats dates. The after helper subscribes to a LiveData,
 * runs a call, settles and returns the latest value, so each assertion reads what that call
 * posted. Each test that fetches data opens its own Feed inside use, so the feed.url property is
 * cleared when the test ends. The bad-input test lays broken JSON over chosen paths through Feed's
 * extra map.
 */
package kz.ab.exchangerateuniversal

import android.content.ContextWrapper
import androidx.lifecycle.LiveData
import java.util.TimeZone
import kz.ab.exchangerateuniversal.model.StocksModel
import kz.ab.exchangerateuniversal.start.Screen
import kz.ab.exchangerateuniversal.ui.archive.ArchiveViewModel
import kz.ab.exchangerateuniversal.ui.home.HomeViewModel
import kz.ab.exchangerateuniversal.utils.Constant
import kz.ab.exchangerateuniversal.utils.TinyDB
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DataTest {
    /**
     * Robolectric application shared by the constant tests; TinyDB values written through it are
     * read back within the same test.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val host = "https://www.feed.example"

    /**
     * The observer is registered before call runs, so values posted during the call are captured;
     * if nothing is posted the result is null, which the assertNull checks rely on.
     */
    private fun <T> LiveData<T>.after(call: () -> Unit): T? {
        val seen = mutableListOf<T?>()
        observeForever { seen.add(it) }
        call()
        // Settling gives the work posted by the call time to finish before the last value is read.
        Screen.settle(1000)
        return seen.lastOrNull()
    }

    @Test
    fun getRatesPostsSymbolsBeforeTheMainListOfRatesAndGroups() = Feed().use {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val model = HomeViewModel()
        val order = mutableListOf<String>()
        // These observers record the order in which each LiveData emits.
        model.symbolsLiveData.observeForever { order.add("symbols") }
        model.mainListWithAdds.observeForever { order.add("main") }
        val main = model.mainListWithAdds.after { model.getRates("$host/api/NB/KGS.json", "KGS", activity) }!!
        // An exact two-item list means symbols emitted once, before the main list emitted once.
        assertEquals(listOf("symbols", "main"), order)
        assertEquals(12, model.ratesSizesLiveData.value)
        // Group headers sit in the main list as plain Strings, in this order, and filterIsInstance
        // keeps only those.
        assertEquals(listOf("Interbank", "Cryptocurrency", "Resources", "Stocks"), main.filterIsInstance<String>())
        // The first element is the USD rate, so rates come before the headers.
        assertEquals("USD", (main[0] as kz.ab.exchangerateuniversal.model.ExchangerateModel).code)
        assertEquals(4, model.exchangersLiveData.value!!.size)
        // An empty call only settles and reads the latest ad list; the single native ad carries
        // the headline "Ad" that NativeAd returns.
        assertEquals("Ad", model.nativeAdsLiveData.after {}!!.single().headline)
    }

    @Test
    fun aMissingOrBadFileEndsInEmptyResults() = Feed(mapOf("/api/NB/KGS.json" to "{not json", "/api/Country.json" to "[1,")).use {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val model = HomeViewModel()
        assertTrue(model.mainListWithAdds.after { model.getRates("$host/api/NB/KGS.json", "KGS", activity) }!!.isEmpty())
        assertTrue(model.mainListWithAdds.after { model.getRates("$host/api/NB/XXX.json", "XXX", activity) }!!.isEmpty())
        assertNull(model.symbolsLiveData.after { model.getSymbols("$host/api/Missing.json") })
        assertTrue(model.countriesLiveData.after { model.getCountries("$host/api/Country.json") }!!.isEmpty())
        assertNull(model.exchangersMainLiveData.after { model.getMainExchangers("$host/api/exchangers/XXX.json") })
        val archive = ArchiveViewModel()
        // An archive date without data yields an empty list rather than null.
        assertTrue(archive.ratesLiveData.after { archive.getUnifiedArchiveRates("$host/api/archive/KGS/02.12.2026.json") }!!.isEmpty())
    }

    @Test
    fun theOtherCallsReadTheirFiles() = Feed().use {
        val model = HomeViewModel()
        assertEquals(listOf("KGS", "KZT", "RUB"), model.countriesLiveData.after { model.getCountries("$host/api/Country.json") })
        assertEquals(4, model.exchangersMainLiveData.after { model.getMainExchangers("$host/api/exchangers/KGS.json") }!!.size)
        // getSymbols publishes a raw body; its string() is parsed by Constant.parseSymbols, where
        // KGS maps to "с".
        assertEquals("с", Constant.parseSymbols(model.symbolsLiveData.after { model.getSymbols("$host/api/Currency.json") }!!.string())["KGS"])
        val archive = ArchiveViewModel()
        // Both view models offer getUnifiedArchiveRates; the same date gives 11 KGS rates and 10
        // KZT rates.
        assertEquals(11, archive.ratesLiveData.after { archive.getUnifiedArchiveRates("$host/api/archive/KGS/10.12.2026.json") }!!.size)
        assertEquals(10, model.ratesLiveData.after { model.getUnifiedArchiveRates("$host/api/archive/KZT/10.12.2026.json") }!!.size)
    }

    @Test
    fun constantDefaultsAndParsing() {
        // The default country follows the package name: the test app's package gives KGS, while
        // "ab.exchangerate.all" gives USD.
        assertEquals("KGS", Constant.getDefaultCountry(app))
        assertEquals("USD", Constant.getDefaultCountry(object : ContextWrapper(app) {
            override fun getPackageName() = "ab.exchangerate.all"
        }))
        assertEquals("$", Constant.parseSymbols("{\"USD\":\"$\"}")["USD"])
        assertEquals("с", Constant.parseLocalSymbols(app)["KGS"])
        // parseNames reads the currencies_dictionary key from TinyDB, so it is empty until that
        // key is written.
        assertTrue(Constant.parseNames().isEmpty())
        TinyDB(app).putString("currencies_dictionary", "{\"KGS\":\"Som\"}")
        assertEquals(mapOf("KGS" to "Som"), Constant.parseNames())
    }

    @Test
    fun stocksDateIsShownInLocalTime() {
        // With the default zone at GMT+6, 12:30 UTC becomes 18:30 on the same day, giving
        // "05.03.2021 18:30".
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+6"))
        assertEquals("05.03.2021 18:30", StocksModel(date = "2021-03-05T12:30:00.000Z").getFormattedDate())
        // An unparseable date or no date gives an empty string instead of throwing.
        assertEquals("", StocksModel(date = "yesterday").getFormattedDate())
        assertEquals("", StocksModel().getFormattedDate())
    }
}
