/*
 * Handles a thumbnail click by logging it, moving the pager to the tapped position and recording
 * that position as the selected one.
 */
package activity

import MARKETPLACEVENDORS.apk.ui.activities.GalleryActivity
import app.ads2.AppHelper

class PagerClickAction(private val activity: GalleryActivity, private val position: Int) :
     Function0<Unit> {

     override fun invoke() {
          AppHelper.logMessage("Clicked")
          activity.pager.currentItem = position
          activity.selectedPosition = position
     }
}
