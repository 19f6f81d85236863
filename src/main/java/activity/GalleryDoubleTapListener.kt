/*
 * Each double tap toggles the gallery's current image between normal size and double size, and
 * keeps the zoom flag and scale on the activity.
 */
package activity

import MARKETPLACEVENDORS.apk.ui.activities.GalleryActivity
import android.view.GestureDetector
import android.view.MotionEvent

class GalleryDoubleTapListener(private val activity: GalleryActivity) :
    GestureDetector.SimpleOnGestureListener() {
    override fun onDoubleTap(e: MotionEvent): Boolean {
        activity.zoomed = !activity.zoomed
        activity.zoomScale = if (activity.zoomed) 2.0f else 1.0f
        activity.currentImage().scaleX = activity.zoomScale
        activity.currentImage().scaleY = activity.zoomScale
        // Returning true marks the double tap as handled.
        return true
    }
}
