// Stand-in for the app maker's base library (not available here): only what the app calls, written from its calls.
package com.appmysite.baselibrary.floatingIcon

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

// A round solid-colour placeholder reading "Apps".
class AMSFloatingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    init {
        val circle = GradientDrawable()
        circle.shape = GradientDrawable.OVAL
        circle.setColor(Color.rgb(30, 136, 229))

        val label = TextView(context)
        label.text = "Apps"
        label.gravity = Gravity.CENTER
        label.setTextColor(Color.WHITE)
        label.background = circle

        val size = (56 * resources.displayMetrics.density).toInt()
        addView(label, FrameLayout.LayoutParams(size, size, Gravity.CENTER))
    }
}
