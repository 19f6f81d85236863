// Stand-in for the Google Mobile Ads SDK (not usable here): plain placeholder ads, no ad network.
package com.google.android.gms.ads

import android.content.Context
import android.webkit.WebView

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

object MobileAds {

    @JvmStatic
    fun initialize(context: Context) {
        initialize(context, OnInitializationCompleteListener { })
    }

    // Completes later on the main thread, as the real SDK does.
    @JvmStatic
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        mainHandler.post { listener.onInitializationComplete(InitializationStatus()) }
    }

    // There is no ad network here, so there is nothing to register the WebView with.
    @JvmStatic
    fun registerWebView(webView: WebView) {
    }
}
