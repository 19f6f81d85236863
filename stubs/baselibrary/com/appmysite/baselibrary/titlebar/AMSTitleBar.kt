// Stand-in for the app maker's base library (not available here): only what the app calls, written from its calls.
package com.appmysite.baselibrary.titlebar

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A row of a left button, hidden until setLeftButton picks Back or Menu, and a title; clicks call
 * leftButtonListener when set.
 */
class AMSTitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    enum class LeftButtonType { NONE, BACK, MENU }

    var leftButtonListener: (() -> Unit)? = null

    private val leftButton = Button(context)
    private val titleView = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        leftButton.setOnClickListener { leftButtonListener?.invoke() }
        leftButton.visibility = View.GONE
        addView(leftButton)
        addView(titleView)
    }

    fun setLeftButton(type: LeftButtonType) {
        when (type) {
            LeftButtonType.NONE -> leftButton.visibility = View.GONE
            LeftButtonType.BACK -> {
                leftButton.text = "Back"
                leftButton.visibility = View.VISIBLE
            }
            LeftButtonType.MENU -> {
                leftButton.text = "Menu"
                leftButton.visibility = View.VISIBLE
            }
        }
    }

    fun setTitle(text: String) {
        titleView.text = text
    }
}
