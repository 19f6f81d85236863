// Stand-in for the Google Mobile Ads SDK (not usable here): plain placeholder ads, no ad network.
package com.google.android.gms.ads

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

// Shared by the ad classes of this stand-in; not part of the SDK's surface.

internal val mainHandler = Handler(Looper.getMainLooper())

// The real SDK refuses a request without an ad unit id with this error.
internal fun missingAdUnitIdError() = LoadAdError(1, "Missing ad unit ID", "com.google.android.gms.ads")

// Puts up a plain full-screen placeholder. The callback is read when each event happens,
// because callers may set it after calling show.
internal fun showPlaceholderDialog(activity: Activity, callback: () -> FullScreenContentCallback?) {
    val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)

    val text = TextView(activity)
    text.text = "Ad"
    text.setTextColor(Color.LTGRAY)
    text.gravity = Gravity.CENTER

    val close = Button(activity)
    close.text = "Close"
    close.setOnClickListener { dialog.dismiss() }

    val layout = LinearLayout(activity)
    layout.orientation = LinearLayout.VERTICAL
    layout.gravity = Gravity.CENTER
    layout.setBackgroundColor(Color.rgb(32, 32, 32))
    layout.addView(text)
    layout.addView(close)

    dialog.setContentView(layout)
    dialog.setOnShowListener {
        callback()?.onAdShowedFullScreenContent()
        callback()?.onAdImpression()
    }
    dialog.setOnDismissListener { callback()?.onAdDismissedFullScreenContent() }
    dialog.show()
}
