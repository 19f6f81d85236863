// Stand-in for the app maker's base library (not available here): only what the app calls, written from its calls.
package com.appmysite.baselibrary.bottomsheet

interface BottomSheetDualButtonListener {
    fun onNegativeButtonClick()
    fun onPositiveButtonClick()
}
