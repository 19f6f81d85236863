// Stand-in for the app maker's base library (not available here): only what the app calls, written from its calls.
package com.appmysite.baselibrary.utils

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

object AMSViewUtils {

    // The shape is named in the image path: circle, square, or rounded corners otherwise.
    fun imageShape(imagePath: String, scale: Float): RoundedCornerShape = when {
        imagePath.contains("circle", ignoreCase = true) -> RoundedCornerShape(50)
        imagePath.contains("square", ignoreCase = true) -> RoundedCornerShape(0.dp)
        else -> RoundedCornerShape((10 * scale).dp)
    }
}
