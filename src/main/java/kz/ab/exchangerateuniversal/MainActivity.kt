/*
 * Hosts the app's bottom-navigation screen and keeps shared data lists that live as long as the
 * activity, and fills only the exchangers list itself. onCreate sets up the toolbar and navigation
 * and requests exchangers for the current country through HomeViewModel. It then starts the
 * consent check, ad preloading, the in-app update check and the review prompt counter. Ad state is
 * persisted in TinyDB: clickCount decides when an interstitial may appear on navigation, and a
 * stored "dateRewarded" equal to today turns rewardedOn off, which suppresses interstitials. A
 * downloaded flexible update is reported through an install listener that offers a restart
 * snackbar.
 */
package kz.ab.exchangerateuniversal

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.yandex.metrica.YandexMetrica
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader
import com.yandex.mobile.ads.rewarded.Reward
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener
import com.yandex.mobile.ads.rewarded.RewardedAdLoadListener
import com.yandex.mobile.ads.rewarded.RewardedAdLoader
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kz.ab.exchangerateuniversal.model.CryptoModel
import kz.ab.exchangerateuniversal.model.ExchangerateIBModel
import kz.ab.exchangerateuniversal.model.ExchangerateModel
import kz.ab.exchangerateuniversal.model.ExchangersModel
import kz.ab.exchangerateuniversal.model.ResourcesModel
import kz.ab.exchangerateuniversal.model.StocksModel
import kz.ab.exchangerateuniversal.ui.home.HomeViewModel
import kz.ab.exchangerateuniversal.ui.other.OtherFragment
import kz.ab.exchangerateuniversal.utils.Ads
import kz.ab.exchangerateuniversal.utils.Constant
import kz.ab.exchangerateuniversal.utils.TinyDB

class MainActivity : BaseActivity() {

    var viewCustomToolbar: RelativeLayout? = null
    /**
     * Starts empty, so onCreate replaces it with Constant.getDefaultCountry before the country is
     * put into the exchangers request.
     */
    var currentCountry = ""
    var exchangeRates = mutableListOf<ExchangerateModel>()
    var exchangeRatesIB = mutableListOf<ExchangerateIBModel>()
    var exchangers = mutableListOf<ExchangersModel>()
    var sortedExchangers = mutableListOf<ExchangersModel>()
    var crypto = mutableListOf<CryptoModel>()
    var resources = mutableListOf<ResourcesModel>()
    var stocks = mutableListOf<StocksModel>()
    var countries = mutableListOf<String>()
    var allList = mutableListOf<Any>()
    var allFavList = mutableListOf<Any>()
    private lateinit var navController: NavController
    private lateinit var appUpdateManager: AppUpdateManager
    var symbols: Map<String, String>? = null
    var names: Map<String, String>? = null

    /**
     * AdMob rewarded ad. It is non-null only from a successful load until dismissal, and
     * showRewarded uses that to choose between AdMob and the Yandex loader.
     */
    private var mRewardedAd: RewardedAd? = null
    /**
     * Starts true and turns false once a reward is earned or the stored reward date equals today.
     * While it is false, showInterstitialAd returns at once.
     */
    var rewardedOn = true
    /**
     * Mirrored in TinyDB under "clickCount". initInterstitial raises it by one and every shown
     * interstitial resets it to 0. navListener needs at least 2, so a stored 1 becomes 2 on launch
     * and the next qualifying navigation shows an ad.
     */
    var clickCount = 0
    /**
     * Day-precision pattern: two moments on the same calendar day format to the same string, so
     * the date checks below are plain string equality.
     */
    val newDateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())

    private lateinit var consentInformation: ConsentInformation
    private lateinit var consentForm: ConsentForm

    /**
     * Stops update-state callbacks from reaching an activity that is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        listener?.let {
            appUpdateManager.unregisterListener(it)
        }
    }

    /**
     * Paired with onPause, so navigation side effects such as ads and toolbar toggling run only
     * while the activity is in front, and repeated resumes never register the listener twice.
     */
    override fun onResume() {
        super.onResume()
        navController.addOnDestinationChangedListener(navListener)
    }

    override fun onPause() {
        navController.removeOnDestinationChangedListener(navListener)
        super.onPause()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_main)

        viewCustomToolbar = findViewById(R.id.viewCustomToolbar)

        val navView: BottomNavigationView = findViewById(R.id.nav_view)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // The support action bar must be set before setupActionBarWithNavController, which drives
        // its title and up button.
        setSupportActionBar(toolbar)


        // Every navigation call in this class goes through this controller, including the listener
        // registered in onResume.
        navController = findNavController(R.id.nav_host_fragment)

        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        val appBarConfiguration = AppBarConfiguration(
            setOf(
                R.id.navigation_home,
                R.id.navigation_exchangers,
                R.id.navigation_converter,
                R.id.navigation_resources,
                R.id.navigation_other
            )
        )
        setupActionBarWithNavController(navController, appBarConfiguration)
        // Taps on the bottom bar navigate through the same controller, so navListener also fires
        // for tab switches.
        navView.setupWithNavController(navController)

        if (currentCountry.isEmpty()) {
            currentCountry = Constant.getDefaultCountry(this)
        }

        val model = ViewModelProvider(this).get(HomeViewModel::class.java)
        // LiveData delivers its latest value when observed, so observing after the request is
        // started does not lose the result.
        model.getMainExchangers("https://www.exchange-rates.example/api/exchangers/$currentCountry.json")
        model.exchangersMainLiveData.observe(this) { result ->
            if (result == null || result.isEmpty()) {
                // A null or empty result hides the exchangers tab and leaves the previous
                // exchangers list untouched.
                setExchangersMenuEnabled(false)
            } else {
                setExchangersMenuEnabled(true)
                exchangers = result
            }
        }

        // initConsent only starts an asynchronous request. The ad setup that follows runs right
        // away and does not wait for the consent outcome.
        initConsent()

        initInterstitial()

        checkForUpdates()
        initReviewManager()
    }

    /**
     * Refreshes consent information and loads the form only when one is available. A failed
     * refresh is ignored.
     */
    private fun initConsent() {
        val params = ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(false)
            .build()

        val consentInformation = UserMessagingPlatform.getConsentInformation(this)
        // Kept in the field because loadForm later reads consentStatus from it.
        this.consentInformation = consentInformation
        consentInformation.requestConsentInfoUpdate(
            this,
            params,
            {
                if (consentInformation.isConsentFormAvailable) {
                    loadForm()
                }
            },
            {
            }
        )
    }

    /**
     * Shows the loaded form only while the status is REQUIRED. After each dismissal it loads
     * again, so the cycle ends once the status is no longer REQUIRED.
     */
    private fun loadForm() {
        UserMessagingPlatform.loadConsentForm(
            this,
            {
                consentForm = it
                if (consentInformation.consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
                    consentForm.show(this@MainActivity) { formError ->
                        if (consentInformation.consentStatus == ConsentInformation.ConsentStatus.OBTAINED) {
                            // App can start requesting ads.
                        }

                        // Handle dismissal by reloading form.
                        loadForm()
                    }
                }
            },
            {
            }
        )
    }

    /**
     * Changes the tab's visibility instead of enabling or disabling it, and looks up nav_view on
     * each call.
     */
    fun setExchangersMenuEnabled(value: Boolean) {
        val navView: BottomNavigationView = findViewById(R.id.nav_view)
        navView.menu.findItem(R.id.navigation_exchangers).isVisible = value
    }

    private val interstitialAdEventListener = InterstitialAdsEventListener()

    /**
     * Yandex interstitial callbacks. Only onAdShown acts: it resets the persisted click counter,
     * the same as the AdMob path in showInterstitialAd.
     */
    private inner class InterstitialAdsEventListener : InterstitialAdEventListener {
        override fun onAdShown() {
            val db = TinyDB(this@MainActivity)
            clickCount = 0
            db.putInt("clickCount", clickCount)
        }

        override fun onAdFailedToShow(adError: com.yandex.mobile.ads.common.AdError) {}
        override fun onAdDismissed() {}
        override fun onAdClicked() {}
        override fun onAdImpression(impressionData: ImpressionData?) {}
    }

    /**
     * Yandex rewarded ad, kept once initRewardedAd has loaded it.
     */
    private var rewardedAd: com.yandex.mobile.ads.rewarded.RewardedAd? = null
    private var rewardedAdEventListener = RewardedAdsEventListener()

    private inner class RewardedAdsEventListener : RewardedAdEventListener {
        // Saves today's date as the reward day, turns interstitials off for this run, and reports
        // an analytics event.
        override fun onRewarded(reward: Reward) {
            Log.e(
                "YandexRewarded",
                "onRewarded, amount = " + reward.amount.toString() + ", type = " + reward.type
            )

            val db = TinyDB(this@MainActivity)
            val calendar = Calendar.getInstance() // Instance of calendar, representing "now"
            val dateString = newDateFormat.format(calendar.time)
            db.putString("dateRewarded", dateString)
            rewardedOn = false

            // After the event, the Other screen's initViews is run again if that screen is
            // current, so it shows the new reward state.
            YandexMetrica.reportEvent("Отключить рекламу")

            // Обновляем на экране Остальное
            if (navController.currentDestination != null && navController.currentDestination!!.id == R.id.navigation_other) {
                (getCurrentNavigationFragment(supportFragmentManager) as OtherFragment).initViews()
            }
        }

        override fun onAdShown() {}
        override fun onAdFailedToShow(adError: com.yandex.mobile.ads.common.AdError) {}
        override fun onAdDismissed() {}
        override fun onAdClicked() {}
        override fun onAdImpression(impressionData: ImpressionData?) {}
    }

    /**
     * Returns the first child fragment of the primary navigation fragment. Callers cast it to
     * OtherFragment only after checking that the destination is navigation_other. first() throws
     * if that child list is empty.
     */
    private fun getCurrentNavigationFragment(fragmentManager: FragmentManager): Fragment? {
        val navHostFragment =
                fragmentManager.primaryNavigationFragment
        return navHostFragment?.childFragmentManager?.fragments?.first()
    }

    /**
     * Counts calls in TinyDB. From a stored 0, the calls that find 0 through 7 only increment it.
     * The call that finds 8 resets it to 0 and asks for a review, so every ninth launch requests
     * the review flow.
     */
    private fun initReviewManager() {
        val db = TinyDB(this)
        var countLaunch = db.getInt("launch_count")

        if (countLaunch < 8) {
            db.putInt("launch_count", ++countLaunch)
            return
        }

        db.putInt("launch_count", 0)

        val manager = ReviewManagerFactory.create(this)
        val request = manager.requestReviewFlow()
        // The flow is launched only when the request succeeds. Its completion is ignored, and Play
        // decides whether a dialog actually appears.
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // We got the ReviewInfo object
                val reviewInfo = task.result
                val flow = manager.launchReviewFlow(this, reviewInfo)
                flow.addOnCompleteListener {  }
            }
        }
    }

    /**
     * Unregisters the install listener first, so repeated DOWNLOADED states cannot stack more
     * snackbars. The indefinite snackbar sits above the custom toolbar until the user taps
     * restart, which calls completeUpdate.
     */
    private fun showSnackBarForCompleteUpdate() {
        try {
            listener?.let {
                appUpdateManager.unregisterListener(it)
            }

            val snackbar = Snackbar.make(
                findViewById(R.id.container),
                getString(R.string.update_has_downloaded),
                Snackbar.LENGTH_INDEFINITE
            )
            snackbar.anchorView = viewCustomToolbar
            snackbar.setAction(
                getString(R.string.restart)
            ) { appUpdateManager.completeUpdate() }
            snackbar.setTextColor(ContextCompat.getColor(this, R.color.black))
            snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.colorLightBlue))
            snackbar.setBackgroundTint(ContextCompat.getColor(this, R.color.surface))
            snackbar.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reacts only to DOWNLOADED. Registered in checkForUpdates and removed by the snackbar method
     * and onDestroy.
     */
    private val listener = InstallStateUpdatedListener { state ->
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            Log.d(TAG, "An update has been downloaded")
            showSnackBarForCompleteUpdate()
        }
    }

    /**
     * Asks Play for update info and starts only a flexible update. The listener is registered
     * before the flow so the download's completion is caught. If an update was already downloaded
     * earlier, it is installed directly. Failures are only logged.
     */
    private fun checkForUpdates() {
        try {
            appUpdateManager = AppUpdateManagerFactory.create(this)

            val appUpdateInfoTask = appUpdateManager.appUpdateInfo

            // Checks that the platform will allow the specified type of update.
            appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
                if (
                    appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    // For a flexible update, use AppUpdateType.FLEXIBLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
                ) {

                    listener?.let {
                        appUpdateManager.registerListener(it)
                    }

                    // Request the update.
                    appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        AppUpdateType.FLEXIBLE,
                        // The current activity making the update request.
                        this,
                        // Include a request code to later monitor this update request.
                        1212
                    )
                } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    // Covers a download that finished while no listener was registered, for
                    // example in an earlier session.
                    appUpdateManager.completeUpdate()
                }
            }

            appUpdateInfoTask.addOnFailureListener { e -> Log.e("appUpdateInfo", e.toString()) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs on each destination change. It hides the keyboard, may show an interstitial, and
     * toggles the custom toolbar. Example: with clickCount 2 and a labelled destination that is
     * none of the four excluded ones, showInterstitialAd runs, and it still returns if rewardedOn
     * is false.
     */
    val navListener: NavController.OnDestinationChangedListener =
        NavController.OnDestinationChangedListener { controller, destination, arguments ->
            hideKeyboard()

            // An unlabelled destination becomes an empty name, so it never triggers an ad and
            // always shows the custom toolbar unless it is the charts screen.
            val name = destination.label ?: ""
            val id = destination.id

            if (clickCount >= 2 && name.isNotEmpty() && id != R.id.homeFavoriteFragment && id != R.id.converterFavoriteFragment && id != R.id.settingsFragment && id != R.id.navigation_other) {
                showInterstitialAd()
            }

            // The custom toolbar stays visible only on unlabelled destinations or the one labelled
            // with s_main.
            if (name.isNotEmpty() && name != getString(R.string.s_main)) {
                viewCustomToolbar?.visibility = View.GONE
            } else {
                viewCustomToolbar?.visibility = View.VISIBLE
            }

            // ChartFragment
            if (destination.id == R.id.chartsFragment) {
                // Checked after the label rule so that it overrides it for the charts screen.
                viewCustomToolbar?.visibility = View.GONE
            }
        }

    /**
     * Runs only for three listed package names. If today is already the reward day, it turns
     * interstitials off, refreshes the Other screen when it is current, and loads no ad.
     */
    private fun initRewarded() {
        if (packageName != "ab.exchangerateuz" && packageName != "ab.exchangeratekg" && packageName != "ab.exchangerateru") {
            return
        }

        val db = TinyDB(this)
        val calendar = Calendar.getInstance() // Instance of calendar, representing "now"
        val dateString = newDateFormat.format(calendar.time)
        val dateRewardedDB = db.getString("dateRewarded")
        if (dateString == dateRewardedDB) {
            rewardedOn = false

            // Обновляем на экране Остальное
            if (navController.currentDestination != null && navController.currentDestination!!.id == R.id.navigation_other) {
                (getCurrentNavigationFragment(supportFragmentManager) as OtherFragment).initViews()
            }

            return
        }

        val adRequest = AdRequest.Builder().build()
        // Load failure leaves mRewardedAd null, so showRewarded falls back to the Yandex loader.
        RewardedAd.load(this, Ads.getRewardedAdsId(this), adRequest, object : RewardedAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                Log.d(TAG, adError.message)
                mRewardedAd = null
            }

            override fun onAdLoaded(rewardedAd: RewardedAd) {
                Log.d(TAG, "Ad was loaded.")
                mRewardedAd = rewardedAd

                // The callback is attached at load time. Clearing the reference on dismissal makes
                // the next showRewarded load a Yandex ad instead of replaying this one.
                mRewardedAd?.fullScreenContentCallback = object: FullScreenContentCallback() {
                    override fun onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        Log.d(TAG, "Ad was shown.")
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        // Called when ad fails to show.
                        Log.d(TAG, "Ad failed to show.")
                    }

                    override fun onAdDismissedFullScreenContent() {
                        // Called when ad is dismissed.
                        // Set the ad reference to null so you don't show the ad a second time.
                        Log.d(TAG, "Ad was dismissed.")
                        mRewardedAd = null
                    }
                }
            }
        })
    }

    /**
     * Shows the AdMob ad when one is loaded. Otherwise it starts a Yandex load that shows the ad
     * as soon as it arrives, so the ad can appear some time after the call. The reward handler
     * here repeats the Yandex onRewarded steps.
     */
    fun showRewarded() {
        if (mRewardedAd != null) {
            mRewardedAd?.show(this, OnUserEarnedRewardListener {
                val db = TinyDB(this)
                val calendar = Calendar.getInstance() // Instance of calendar, representing "now"
                val dateString = newDateFormat.format(calendar.time)
                db.putString("dateRewarded", dateString)
                rewardedOn = false

                YandexMetrica.reportEvent("Отключить рекламу")

                // Обновляем на экране Остальное
                if (navController.currentDestination != null && navController.currentDestination!!.id == R.id.navigation_other) {
                    (getCurrentNavigationFragment(supportFragmentManager) as OtherFragment).initViews()
                }

                Log.d(TAG, "User earned the reward.")
            })
        } else {
            initRewardedAd()
            Log.d(TAG, "The rewarded ad wasn't ready yet.")
        }
    }

    /**
     * Creates a new loader on each call. A loaded ad gets the shared event listener and is shown
     * at once. A failed load shows nothing.
     */
    private fun initRewardedAd() {
        val adLoader = RewardedAdLoader(this)
        val adLoadListener: RewardedAdLoadListener = object : RewardedAdLoadListener {
            override fun onAdLoaded(ad: com.yandex.mobile.ads.rewarded.RewardedAd) {
                this@MainActivity.rewardedAd = ad
                ad.setAdEventListener(rewardedAdEventListener)
                ad.show(this@MainActivity)
            }

            override fun onAdFailedToLoad(adRequestError: AdRequestError) {
            }
        }
        adLoader.setAdLoadListener(adLoadListener)

        val adRequestConfiguration =
            AdRequestConfiguration.Builder(Ads.getRewardedBlockAdsId(this)).build()
        adLoader.loadAd(adRequestConfiguration)
    }

    /**
     * Returns early when today is the stored reward day, which also turns rewardedOn off, or when
     * today equals the stored "dateClick". Otherwise it increments and persists clickCount, then
     * preloads the interstitials and the rewarded ad.
     */
    private fun initInterstitial() {
        val db = TinyDB(this)
        val calendar = Calendar.getInstance() // Instance of calendar, representing "now"
        val dateString = newDateFormat.format(calendar.time)
        val lastClickDB = db.getString("dateClick")
        val lastRewardDB = db.getString("dateRewarded")
        if (dateString == lastRewardDB) {
            rewardedOn = false
            return
        }
        if (dateString == lastClickDB) {
            return
        }


        // Example: a stored 1 becomes 2 here and is saved at once, so the count carries over to
        // later launches.
        clickCount = db.getInt("clickCount") + 1
        db.putInt("clickCount", clickCount)

        initAdmobInterstitial()

        initRewarded()
    }

    private fun initAdmobInterstitial() {
        // The interstitial load below does not wait for this initialization callback.
        MobileAds.initialize(this) { initializationStatus -> }


        val adRequest = AdRequest.Builder().build()
        com.google.android.gms.ads.interstitial.InterstitialAd.load(this, Ads.getInterstitialAdsId(this), adRequest, object :
            InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                mInterstitialAd = null
            }

            override fun onAdLoaded(interstitialAd: com.google.android.gms.ads.interstitial.InterstitialAd) {
                mInterstitialAd = interstitialAd
            }
        })


        // Preloads the Yandex interstitial as well, so showInterstitialAd has a fallback.
        initInterstitialBlockAd()
    }

    /**
     * The AdMob interstitial is tried first; the Yandex one is the fallback.
     */
    private var mInterstitialAd: com.google.android.gms.ads.interstitial.InterstitialAd? = null
    private var interstitialAd: InterstitialAd? = null

    /**
     * Prefers AdMob. On a failed show it falls back to the Yandex ad and calls initInterstitial
     * again, which increments the counter and reloads, subject to its date checks. If neither ad
     * is loaded, nothing happens and clickCount keeps its value, so the next qualifying navigation
     * tries again.
     */
    private fun showInterstitialAd() {
        if (!rewardedOn) return

        if (mInterstitialAd != null) {
            mInterstitialAd?.fullScreenContentCallback = object: FullScreenContentCallback() {
                // Cleared on dismissal so the same AdMob ad is never shown twice; the else branch
                // then uses the Yandex ad.
                override fun onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    mInterstitialAd = null
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    // Called when fullscreen content failed to show.
                    mInterstitialAd = null
                    interstitialAd?.setAdEventListener(interstitialAdEventListener)
                    interstitialAd?.show(this@MainActivity)

                    initInterstitial()
                }

                // A successful show resets the counter, so at least two more increments are needed
                // before another ad.
                override fun onAdShowedFullScreenContent() {
                    val db = TinyDB(this@MainActivity)
                    clickCount = 0
                    db.putInt("clickCount", clickCount)
                }
            }


            mInterstitialAd?.show(this)
        } else {
            interstitialAd?.setAdEventListener(interstitialAdEventListener)
            interstitialAd?.show(this)
        }
    }

    private fun initInterstitialBlockAd() {
        // Returns before loading when Ads.getNativeBlockAdsId gives an empty string, leaving
        // interstitialAd null.
        if (Ads.getNativeBlockAdsId(this).isEmpty()) return

        val interstitialAdLoader = InterstitialAdLoader(this)
        val adLoadListener: InterstitialAdLoadListener = object : InterstitialAdLoadListener {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                // Only stores the ad. Showing it is left to showInterstitialAd.
                this@MainActivity.interstitialAd = interstitialAd
            }

            override fun onAdFailedToLoad(adRequestError: AdRequestError) {
            }
        }
        interstitialAdLoader.setAdLoadListener(adLoadListener)

        val adRequestConfiguration = AdRequestConfiguration.Builder(Ads.getInterstitialBlockAdsId(this)).build()
        interstitialAdLoader.loadAd(adRequestConfiguration)
    }

    /**
     * Hides the soft keyboard using the focused view's window token. A newly created View is not
     * attached and has no token, so when nothing has focus, the call is skipped.
     */
    fun hideKeyboard() {
        try {
            val imm: InputMethodManager =
                this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            //Find the currently focused view, so we can grab the correct window token from it.
            var view = this.currentFocus
            //If no view currently has focus, create a new one, just so we can grab a window token from it
            if (view == null) {
                view = View(this)
            }
            if (view.windowToken != null) {
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up navigation goes through the controller, consistent with the top-level set configured
        // in onCreate.
        return navController.navigateUp()
    }

    override fun onBackPressed() {
        // popBackStack returns false when nothing is left to pop. Only then does the default back
        // behaviour run.
        if (!navController.popBackStack()) {
            super.onBackPressed()
        }
    }

}
