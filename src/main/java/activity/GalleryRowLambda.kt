/*
 * Runs one of two callbacks chosen by caseIndex, and the same four fields mean different things in
 * each. With 0, the callback fills a LazyListScope with one GalleryTileComposable per image URL
 * and then launches a scroll to the activity's selected position. Any other index treats the value
 * as a Boolean confirmation. When it is true, the callback removes the listed keys from a map and
 * launches RemoveAllCoroutine in the fragment's view lifecycle scope.
 */
package activity

import MARKETPLACEVENDORS.apk.ui.activities.GalleryActivity
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.graphics.Shape
import androidx.lifecycle.lifecycleScope
import app.account.ListFragment
import app.account.RemoveAllCoroutine
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class GalleryRowLambda : Function1<Any?, Unit> {

        /**
         * For case 0, first is the GalleryActivity, second a CoroutineScope, map a shape holder
         * and list a LazyListState; otherwise they are a key list, a ListFragment, a map and a
         * second list.
         */
        private val first: Any?
        private val second: Any?
        private val map: Serializable?
        private val list: Any?
        private val caseIndex: Int

        constructor(
                first: Any?,
                second: Any?,
                map: Serializable?,
                list: Any?,
                caseIndex: Int
        ) {
                this.caseIndex = caseIndex; this.first = first; this.second = second; this.map = map; this.list = list
        }

        override fun invoke(value: Any?) {
                when (caseIndex) {
                  // The scroll is launched after the items are declared, so it targets the row
                  // that was just built.
                  0 -> {
                    // Thumbnail row, then scroll it to the currently selected image.
                    val tile = GalleryTileComposable(
                      shapeHolder = map as Ref.ObjectRef<Shape>,
                      activity = first as GalleryActivity
                    )
                    (value as LazyListScope).items(
                      (first as GalleryActivity).imageUrls.size
                    ) { index ->
                      tile.invoke(this, index)
                    }
                    (second as CoroutineScope).launch {
                      (list as LazyListState).animateScrollToItem(
                        (first as GalleryActivity).selectedPosition
                      )
                    }
                  }
                  else -> {
                    // When the value is false, nothing is removed and no coroutine is launched.
                    if (value as Boolean) {
                      for (row in first as ArrayList<String>) {
                        (map as HashMap<String, *>).remove(row)
                      }
                      (second as ListFragment).viewLifecycleOwner.lifecycleScope.launch(
                        block = RemoveAllCoroutine(map as HashMap<String, *>, second, list as ArrayList<String>, null)
                      )
                    }
                  }
                }
        }
}
