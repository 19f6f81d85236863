package app.account

import MARKETPLACEVENDORS.apk.network.APIData
import MARKETPLACEVENDORS.apk.network.response.settingsResponse.AppMonetizationData
import MARKETPLACEVENDORS.apk.network.response.settingsResponse.SettingsResponse
import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import app.ads.FullScreenAdCallback
import com.google.android.gms.tasks.OnFailureListener

/** Called once an ad step is over. */
fun interface OnCompleteCallback {
    operator fun invoke()
}

/**
 * Runs after an app-open ad load: shows the loaded ad, going home once it is dismissed or fails
 * to show; after a failed load the next valid ad is tried, then home.
 */
class AdShowCallback(
    private val fragment: SplashFragment,
    private val index: Int,
    private val adsList: ArrayList<AppMonetizationData>,
    private val settingsResponse: SettingsResponse
) : OnCompleteCallback {
    override fun invoke() {
        if (!fragment.isAdded) return
        val adManager = fragment.appOpenAdManager
        val ad = adManager.appOpenAd
        if (ad != null) {
            ad.fullScreenContentCallback = FullScreenAdCallback(adManager, OnCompleteCallback { fragment.navigateToHome() })
            adManager.appOpenShowing = true
            ad.show(fragment.requireActivity())
        } else if (index + 1 < adsList.size) {
            fragment.showAppOpenAd(index + 1, adsList, settingsResponse)
        } else {
            fragment.navigateToHome()
        }
    }
}

/** LiveData observer handing each value to [handler]. */
class ObserverWrapper(private val handler: Function1<Any, Any>, private val kind: Int) : Observer<Any> {
    override fun onChanged(value: Any) {
        handler(value)
    }
}

/** After a bookmark sync request: on success the sent ids leave the stored list. */
class BookmarkCallback(
    private val ids: ArrayList<String>,
    private val bookmarks: HashMap<String, Boolean>,
    private val fragment: Fragment
) : Function1<Any, Any> {
    override fun invoke(value: Any): Any {
        if (value as Boolean) {
            ids.forEach { bookmarks.remove(it) }
            if (fragment.isAdded) APIData.getInstance().saveBookmarkList(HashMap<String, Any>(bookmarks), fragment.requireContext())
        }
        return Unit
    }
}

typealias BookmarkRemovedCallback = BookmarkCallback

/** The in-app update's result, and a failed update check: anything but OK goes on to the ads. */
class SplashResultListener(private val fragment: SplashFragment) : ActivityResultCallback<ActivityResult>, OnFailureListener {
    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode != Activity.RESULT_OK) fragment.showAppOpenAds()
    }

    override fun onFailure(e: Exception) {
        fragment.showAppOpenAds()
    }
}
