/*
 * Scales the gallery's pager with a pinch gesture, keeping a zoom level on the activity between
 * scale events.
 */
package activity

import MARKETPLACEVENDORS.apk.ui.activities.GalleryActivity
import android.view.ScaleGestureDetector
import kotlin.math.max

class PinchZoomListener(private val activity: GalleryActivity) :
     ScaleGestureDetector.SimpleOnScaleGestureListener() {
     override fun onScale(detector: ScaleGestureDetector): Boolean {
          activity.zoomLevel *= detector.scaleFactor
          // The result is kept between 1 and 10: a level of 8 with a factor of 1.5 gives 12, which
          // becomes 10, and a level of 1 with 0.8 gives 0.8, which becomes 1.
          activity.zoomLevel = max(1f, activity.zoomLevel.coerceAtMost(10f))
          activity.pager.scaleX = activity.zoomLevel
          activity.pager.scaleY = activity.zoomLevel
          // Returning true makes the detector treat the event as consumed, so the next scaleFactor
          // is measured from this point.
          return true
     }
}
