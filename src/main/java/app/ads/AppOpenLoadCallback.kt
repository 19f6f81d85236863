/*
 * Records the result of an app open ad load on the shared AdManager. Success stores the ad and its
 * load time, which starts the four-hour window checked by isAppOpenAdAvailable. Both success and
 * failure clear appOpenLoading and then run the caller's callback.
 */
package app.ads

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

import io.sentry.android.core.SentryLogcatAdapter

import java.util.Date

import app.account.OnCompleteCallback

class AppOpenLoadCallback(
            private val adManager: AdManager,
            private val callback: OnCompleteCallback
        ) :
        AppOpenAd.AppOpenAdLoadCallback() {
        override fun onAdLoaded(ad: AppOpenAd) {
            SentryLogcatAdapter.e("App Open Ad Load", "Ad was loaded.")
            adManager.appOpenAd = ad
            adManager.appOpenLoading = false
            adManager.appOpenLoadTime = Date().time
            callback()
        }

        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            SentryLogcatAdapter.e("App Open Ad Load", loadAdError.message)
            adManager.appOpenLoading = false
            callback()
        }
    }
