// Stand-in for the app maker's base library (not available here): only what the app calls, written from its calls.
package com.appmysite.baselibrary.viewFragment

interface OnSubFragmentVisibleListener {
    fun onVisibleAgain()
}
