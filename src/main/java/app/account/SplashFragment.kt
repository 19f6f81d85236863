/*
 * Runs the splash screen's startup routing. On view creation, a demo build without an admin token
 * or client credentials goes to AuthActivity; otherwise loadSettingsAndRoute uses a cached or
 * fetched master token and settings, and registers view model observers for the replies. With
 * cached settings and no connection it goes straight to checkForceUpdate, which either starts an
 * immediate Play update or continues to showAppOpenAds. That method either loads the first active
 * app-open ad or calls navigateToHome. Separately, for a logged-in user who is online, the token
 * is revalidated and pending bookmark changes are sent.
 */
package app.account

import MARKETPLACEVENDORS.apk.MainActivity
import MARKETPLACEVENDORS.apk.MainApplication
import MARKETPLACEVENDORS.apk.databinding.FragmentSplashBinding
import MARKETPLACEVENDORS.apk.network.API
import MARKETPLACEVENDORS.apk.network.APIData
import MARKETPLACEVENDORS.apk.network.ApiInterface
import MARKETPLACEVENDORS.apk.network.models.login.LoginData
import MARKETPLACEVENDORS.apk.network.response.settingsResponse.AppMonetizationData
import MARKETPLACEVENDORS.apk.network.response.settingsResponse.SettingsResponse
import MARKETPLACEVENDORS.apk.ui.activities.AuthActivity
import app.ads.AdManager
import app.ads.AppOpenLoadCallback
import app.ads2.AppConfig
import app.ads2.AppHelper
import app.posts.PostRepository
import app.core.BaseFragment
import viewmodel.SplashViewModel
import app.util.PrefsUtils
import com.appmysite.baselibrary.utils.AMSColorUtils
import com.appmysite.baselibrary.utils.AMSLanguageUtils
import com.appmysite.baselibrary.utils.CommonUtils
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.ktx.messaging
import kotlin.jvm.internal.Ref
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBinding
import kotlinx.coroutines.launch
import java.util.Locale

class SplashFragment : BaseFragment<SplashViewModel, FragmentSplashBinding, PostRepository> () {
    /**
     * Gates both the resume-time update check and checkForceUpdate; as a constant true, both
     * always run.
     */
    val updateCheckEnabled = true
    /**
     * Shared by every showAppOpenAd call; its loading and availability flags decide whether a new
     * load may start.
     */
    val appOpenAdManager = AdManager()
    /**
     * Set as a property initializer because result launchers must be registered before the
     * fragment is created; it receives the outcome of both update flows started below.
     */
    val activityResultLauncher: ActivityResultLauncher<IntentSenderRequest> =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult(), SplashResultListener(this))

    /**
     * Re-enters an immediate update that Play reports as already in progress, so returning to the
     * app mid-update resumes that flow; other states are ignored here, and a failed lookup has no
     * listener.
     */
    override fun onResume() {
        super.onResume()
        if (updateCheckEnabled) {
            val appUpdateManager = AppUpdateManagerFactory.create(requireContext())
            val appUpdateInfoTask =
                appUpdateManager.appUpdateInfo
            val resumeListener: (AppUpdateInfo) -> Unit = { appUpdateInfo: AppUpdateInfo ->
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        activityResultLauncher,
                        AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build()
                    )
                }
            }
            appUpdateInfoTask.addOnSuccessListener(resumeListener)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val cliId = PrefsUtils.getString("client_id", requireContext())
        val cliSecret = PrefsUtils.getString("client_secret", requireContext())
        // False when there are no arguments or no FromSkip key.
        val fromSkip = arguments?.let {args ->
            if (args.containsKey("FromSkip")) {
                args.getBoolean("FromSkip")
            } else {
                false
            }
        } ?: false

        // Demo builds need a stored admin token unless FromSkip was passed. For example, an empty
        // token with FromSkip false goes to AuthActivity. With FromSkip true it falls through to
        // the credential check, where empty or "0" values also go to AuthActivity.
        if (API.IS_DEMO) {
            val application = requireActivity().application as MainApplication
            API.AMSAdminToken = application.getEncryptedSharedPrefs().getString("admin_token", "") ?: ""
            if (API.AMSAdminToken.isEmpty() && !fromSkip) {
                startActivity(Intent(requireContext(), AuthActivity::class.java))
                requireActivity().finish()
            } else if (
                cliId.isNotEmpty() && cliId != "0" &&
                cliSecret.isNotEmpty() && cliSecret != "0"
            ) {
                API.AMS_CLIENT_ID = cliId
                API.AMS_CLIENT_SECRET = cliSecret
                loadSettingsAndRoute()
            } else {
                startActivity(Intent(requireContext(), AuthActivity::class.java))
                requireActivity().finish()
            }
        } else {
            loadSettingsAndRoute()
        }

        // Runs after the routing above, whichever branch it took, and needs both a connection and
        // the isLoggedIn preference.
        if (CommonUtils.checkForInternet(requireContext()) &&
            requireContext().getSharedPreferences(
                "CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).getBoolean("isLoggedIn", false)
        ) {
            val loginData: LoginData? = APIData.getInstance().getLoginData(requireContext())
            // The token is sent as "<token_type> <access_token>".
            viewModel.validateToken(
                "${loginData?.token_type} ${loginData?.access_token}"
            )
            val addedPostIds = arrayListOf<String>()
            val deletedPostIds = arrayListOf<String>()
            // Each bookmark entry maps a post id to true for a pending add or false for a pending
            // removal; e.g. {"12"=true, "15"=false} sends ["12"] to addBookmarks and ["15"] to
            // removeBookmarks.
            val bookmarks = APIData.getInstance().getBookmarkList(requireContext())
            if (bookmarks.isNotEmpty()) {
                bookmarks.forEach { (k, v) ->
                    if (v) {
                        addedPostIds.add(k)
                    } else {
                        deletedPostIds.add(k)
                    }
                }
                if (addedPostIds.isNotEmpty()) {
                    val mp = hashMapOf<String, Any>().also {
                        it["post_ids"] = addedPostIds
                    }
                    // API.amsMasterToken is set inside loadSettingsAndRoute, which runs earlier on
                    // the paths that reach here; the callback gets both the id list and the full
                    // bookmark map.
                    viewModel.addBookmarks(viewModel.repository, API.amsMasterToken, mp, BookmarkCallback(addedPostIds, bookmarks, this))
                }
                if (deletedPostIds.isNotEmpty()) {
                    val mp = hashMapOf<String, Any>().also {
                        it["post_ids"] = deletedPostIds
                    }
                    viewModel.removeBookmarks(viewModel.repository, API.amsMasterToken, mp, BookmarkRemovedCallback(deletedPostIds, bookmarks, this))
                }
            }
        }
    }

    override fun setupViews() {
        AppHelper.logMessage("Inside Splash Fragment")
        AppHelper.setEnvironment(API.AMS_ENVIRONMENT)
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentSplashBinding {
        return FragmentSplashBinding.inflate(inflater, container, false)
    }

    override fun createRepository(): PostRepository {
        // Builds the repository from the API interface plus the inherited database and
        // networkManager.
        return  PostRepository(ApiClient.buildApi(ApiInterface::class.java), database, networkManager)
    }

    override fun getViewModelClass(): Class<SplashViewModel> {
        return SplashViewModel::class.java
    }

    /**
     * Replaces the splash with HomeFragment. It does nothing once the fragment is detached, and
     * defers the change when the manager has already saved its state.
     */
    fun navigateToHome() {
         if (!isAdded) return
        val fm: FragmentManager = requireActivity().supportFragmentManager
        if (!fm.isStateSaved) {
             addFragment(HomeFragment())
        } else {

             // A direct commit after state is saved would throw. Instead, the replace is posted to
             // a later main-loop pass, where the state may still be saved.
             Handler(Looper.getMainLooper()).post {
                 val ft: FragmentTransaction = fm.beginTransaction()
                 ft.replace(com.appmysite.baselibrary.R.id.containerHome, HomeFragment())
                 ft.commitAllowingStateLoss()
             }
        }
    }
    /**
     * A forced update applies only when force_app_to_update_latest_version in the settings is 1;
     * e.g. 0 or a missing value goes straight to showAppOpenAds. Otherwise Play is asked for
     * update info: an allowed immediate update, or one already in progress, starts the flow
     * through activityResultLauncher, and anything else continues to the ads. A failed lookup goes
     * to SplashResultListener, and an exception during setup is only printed.
     */
    fun checkForceUpdate() {
        val settingsData = APIData.getInstance().getSettingsData(requireContext())
        val isForceUpdate = updateCheckEnabled && settingsData?.general1?.force_app_to_update_latest_version != null && settingsData?.general1?.force_app_to_update_latest_version==1
        if (!isForceUpdate) {
            showAppOpenAds()
            return
        }

        try {
            val appUpdateManager = AppUpdateManagerFactory.create(requireContext())
            val appUpdateInfoTask =
                appUpdateManager.appUpdateInfo
            AppHelper.logMessage("Checking for updates")
            val updateListener: (AppUpdateInfo) -> Unit = { appUpdateInfo: AppUpdateInfo ->
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
                    || appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    AppHelper.logMessage("Update available with available version")
                    appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        activityResultLauncher,
                        AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build()
                    )
                } else {
                    AppHelper.logMessage("Update not available")
                    showAppOpenAds()
                }
            }
            appUpdateInfoTask.addOnSuccessListener(updateListener)
            appUpdateInfoTask.addOnFailureListener(SplashResultListener(this))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Handles three cases. Without a master token (empty or "0"), it fetches one when online or
     * goes home after 3000 ms. With a token but no saved settings, it fetches settings the same
     * way. With both, it applies image resources from the cached settings, then refreshes them in
     * the view model scope when online or moves on to checkForceUpdate. The optional push
     * subscription and API.amsMasterToken come first in every case.
     */
    fun loadSettingsAndRoute() {
        val masterToken = APIData.getInstance().getMasterToken(requireContext())
        if (API.isPushNotificationEnable() == 1) {
            try {
                // The topic is the package name followed by "-android"; a failure is only printed
                // and startup continues.
                Firebase.messaging.subscribeToTopic("${
                    requireActivity().applicationContext.packageName}-android")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        API.amsMasterToken = masterToken
        APIData.getInstance().setSettingsData(null)

        // A missing settingsData entry reads as "0", so "0" and an empty string both mean no
        // cached settings.
        val savedSettings = requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).getString("settingsData", "0").toString()
        // Check if masterToken exists
        if (masterToken.isEmpty() || masterToken == "0") {
            if (AppHelper.isNetworkAvailable(requireContext())) {
                viewModel.fetchMasterToken()
            } else {
                // Offline without a token, the app still reaches home after 3000 ms, with no
                // fetched settings.
                Handler(Looper.getMainLooper()).postDelayed({
                    navigateToHome()
                }, 3000)
            }
        } else if (savedSettings == "0" || savedSettings.isEmpty()) {
            if (AppHelper.isNetworkAvailable(requireContext())) {
                viewModel.fetchSettings(masterToken)

            } else {
                Handler(Looper.getMainLooper()).postDelayed({
                    navigateToHome()
                }, 3000)
            }
        } else {
            APIData.getInstance().setImageResources(APIData.getInstance().getSettingsData(requireContext()))

            if (CommonUtils.checkForInternet(requireContext())) {
                viewModel.apply {
                    viewModelScope.launch {
                        refreshSettings(masterToken)
                    }
                }

            } else {
                checkForceUpdate()
            }
        }

        // Observers are added after the requests are issued; LiveData gives a newly active
        // observer its latest value, so a reply that arrives first is still delivered.
        viewModel.masterTokenResponse.observe(viewLifecycleOwner , ObserverWrapper(MasterTokenCallback(this), 6))
        viewModel.initResponse.observe(viewLifecycleOwner , ObserverWrapper(InitResponseHandler(this), 6))
        viewModel.settingsResponse.observe(viewLifecycleOwner, ObserverWrapper(SettingsResponseHandler(this), 6))
    }

    /**
     * Stores the monetization list and keeps the entries whose adStatus is "active" and whose type
     * is "app_open". It loads the first of those, or goes home if none qualify or the list is
     * absent. With no stored settings, or when the fragment is detached, it returns without
     * navigating.
     */
    fun showAppOpenAds() {
        if (!isAdded) return
        requireContext()?.let {
            val settingsData : SettingsResponse? = APIData.getInstance().getSettingsData(requireContext())
            if(settingsData != null) {
                if (settingsData?.appMonetizationData != null) {
                    APIData.getInstance().setAdvertisementsData(requireContext(), settingsData.appMonetizationData!!)
                    val validAds = ArrayList<AppMonetizationData>()

                    settingsData.appMonetizationData?.let {adsList->
                        adsList.forEach {
                            // E.g. [active app_open, inactive app_open, active banner] keeps only
                            // the first entry.
                            if (it.adStatus == "active" && it.type == "app_open") {
                                validAds.add(it)
                            }
                        }
                    }

                    AppHelper.logMessage("Ads Size === ${validAds.size}")
                    if (validAds.isEmpty()) {
                        navigateToHome()
                    } else {
                        showAppOpenAd(0, validAds, settingsData)
                    }
                } else {
                    navigateToHome()
                }
            }
        }
    }

    /**
     * Loads the app-open ad for adsList[i], passing the result to AppOpenLoadCallback. That
     * callback gets the shared manager and an AdShowCallback holding this fragment, the index, the
     * list and the settings. The entry's androidAdUnitId must be non-null, or the !! throws.
     */
    fun showAppOpenAd(i: Int, adsList: ArrayList<AppMonetizationData>, settingsResponse: SettingsResponse) {
        // The unit id is assigned before the busy check below, so a skipped call still changes it.
        appOpenAdManager.adUnitId = adsList[i].androidAdUnitId!!
        val activity = requireActivity()
        val adShowCallback = AdShowCallback(this, i, adsList, settingsResponse)

        Log.e("Ads Error", "Show open Ad")

        try {
            MobileAds.initialize(activity)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Only one load runs at a time: a call made while loading or while an ad is held returns
        // without loading or navigating.
        if (appOpenAdManager.appOpenLoading || appOpenAdManager.isAppOpenAdAvailable) {
            return
        }

        // Set before the asynchronous load, so a second call in the meantime takes the early
        // return.
        appOpenAdManager.appOpenLoading = true
        val request = AdRequest.Builder().build()
        AppOpenAd.load(
            activity,
            appOpenAdManager.adUnitId,
            request,
            AppOpenLoadCallback(appOpenAdManager, adShowCallback))
    }
    /**
     * Opens LoginFragment with FROM_SPLASH set to true. Unlike navigateToHome, the change is
     * dropped rather than deferred when the manager has saved its state or the fragment is
     * detached.
     */
    fun showFragmentFromSplash() {
        val fragment = LoginFragment()
        val args = Bundle()
        args.putBoolean(API.FROM_SPLASH, true)
        fragment.arguments = args

        if (isAdded) {
            val fragmentManager = requireActivity().supportFragmentManager
            if (!fragmentManager.isStateSaved) {
                addFragment(fragment)
            }
        }
    }
    companion object {
        /**
         * Resolves a language and applies it when it is set and auto-translate or language
         * selection is enabled. In that case it downloads the language if online and switches the
         * process locale and layout direction. The callback gets the download result, or false
         * when offline or when no language applies. MainActivity's progress bar is hidden along
         * the way, and its UI is refreshed at the end.
         */
        fun applyLanguage(
            fragment: SplashFragment,
            lang: String,
            callback: (Boolean) -> Unit
        ) {
            // A boxed flag, so the download callback can record that it hid the progress bar.
            var progressBarHidden = Ref.BooleanRef()

            // Fall back to the stored language when 'lang' is blank or "0"
            val storedDefaultLanguage = fragment.requireContext().getSharedPreferences(
                "CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).getString(API.DEFAULT_LANG, "0").toString()
            // E.g. lang "" with a stored default "fr" gives "fr"; with nothing stored the result
            // is "0", which leads to the else branch below.
            val langParam = when {
                lang.isEmpty() -> storedDefaultLanguage
                lang == "0" -> storedDefaultLanguage
                else -> lang
            }

            val settingsData = APIData
                .getInstance().getSettingsData(fragment.requireContext())
            val autoTranslateEnabled = settingsData?.general1?.enable_auto_translate == 1
            val languageSelectionEnabled = settingsData?.general1?.enable_language_selection == 1

            if (langParam.isNotEmpty() && langParam != "0" && (autoTranslateEnabled || languageSelectionEnabled)) {
                if (AppHelper.isNetworkAvailable(fragment.requireContext())) {
                    if (fragment.requireActivity() is MainActivity) {
                        if (fragment.isAdded && !progressBarHidden.element) {
                            // If the language is already downloaded, the progress bar is hidden
                            // without waiting for the download.
                            AMSLanguageUtils.isLanguageAlreadyDownloaded(
                                langParam
                            ) { isDownloaded ->
                                if (isDownloaded) {
                                    val mainActivity = fragment.requireActivity() as MainActivity
                                    mainActivity.progressbar.visibility = View.GONE
                                }
                            }
                        }
                    }
                    // The callback's success value is passed on; the progress bar is hidden only
                    // while the fragment is still attached to a MainActivity.
                    AMSLanguageUtils.downloadExplicitly(
                        langParam
                    ) { success, message ->
                        if (fragment.isAdded && fragment.requireActivity() is MainActivity) {
                            progressBarHidden.element = true
                            val mainActivity = fragment.requireActivity() as MainActivity
                            mainActivity.progressbar.visibility = View.GONE
                        }
                        callback(success)
                        AppHelper.logMessage("HTTP Call Message: $message")
                    }
                } else {
                    callback(false)
                }

                // The locale switch runs whether or not a download was started, including offline.
                val locale = Locale(langParam)
                val resources = fragment.resources
                val displayMetrics = resources.displayMetrics
                Locale.setDefault(locale)
                val config = resources.configuration
                // The layout direction comes from the locale, e.g. "ar" gives RTL and "fr" gives
                // LTR.
                config.setLayoutDirection(locale)
                resources.updateConfiguration(config, displayMetrics)
                // The window direction is changed only while attached, but AppConfig and
                // AMSColorUtils are updated in both branches.
                if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    if (fragment.isAdded) {
                        fragment.requireActivity().window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
                    }
                    AppConfig.isRtl = true
                    AMSColorUtils.setRTL(true)
                } else {
                    AppConfig.isRtl = false
                    AMSColorUtils.setRTL(false)
                }
            } else {
                if (fragment.requireActivity() is MainActivity && fragment.isAdded) {
                    progressBarHidden.element = true
                    val mainActivity = fragment.requireActivity() as MainActivity
                    mainActivity.progressbar.visibility = View.GONE
                }
                callback(false)
            }
            // Uses the nullable activity, so a detached fragment skips the refresh instead of
            // throwing.
            if (fragment.activity is MainActivity) {
                (fragment.activity as MainActivity).refreshUi()
            }
        }
    }
}
