// Stand-in for the app maker's base library (not available here): only what the app calls, written from its calls.
package com.appmysite.baselibrary.utils

object AMSColorUtils {

    private var navHeight = 0
    private var rtl = false

    val navigationHeight: Int
        get() = navHeight

    val isRTL: Boolean
        get() = rtl

    fun setNavigationHeight(height: Int) {
        navHeight = height
    }

    fun setRTL(isRTL: Boolean) {
        rtl = isRTL
    }
}
