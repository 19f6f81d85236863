package app.ads

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Every link or redirect is cancelled, which keeps the WebView on the HTML it was given.
 */
class BlockNavigationWebViewClient : WebViewClient() {

    // Override the shouldOverrideUrlLoading method to prevent navigation
    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest
    ): Boolean {
        return true // Prevent navigation
    }
}
