/*
 * Runs one of two callbacks chosen by caseIndex. With 0, it sets the content of EmptyActivity's
 * main view from a Boolean result. Any other index removes a pending DelayedRunnable from a
 * handler.
 */
package activity

import MARKETPLACEVENDORS.apk.network.API
import MARKETPLACEVENDORS.apk.ui.activities.EmptyActivity
import android.os.Bundle
import androidx.compose.runtime.currentComposer
import handlers.HandlerHolder
import scheduling.DelayedRunnable
import kotlin.jvm.internal.Lambda

class LanguageSetupLambda(
     private val caseIndex: Int,
     private val bundle: Any?,
     private val activity: Any?
) : Lambda<Unit>(1), Function1<Any?, Unit> {
     override fun invoke(value: Any?) {
          when (caseIndex) {
               0 -> {
                    // Comparing with == true sends null and every non-true value to the else
                    // branch instead of throwing.
                    if (value == true) {
                         // If the value is true but the bundle is null or has no API.LANG key, the
                         // content is left unchanged.
                         if (bundle != null && (bundle as Bundle).containsKey(API.LANG)) {
                              (activity as EmptyActivity).mainView.setContent {
                                   ComposableSingletons(activity, 1).invoke(currentComposer, 0)
                              }
                         }
                    } else {
                         (activity as EmptyActivity).mainView.setContent {
                              ComposableSingletons(activity, 2).invoke(currentComposer, 0)
                         }
                    }
               }

               else -> {
                    (bundle as HandlerHolder).handler.removeCallbacks(activity as DelayedRunnable)
               }
          }
     }
}
