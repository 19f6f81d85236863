/*
 * Draws a single thumbnail for the gallery's lazy image row, and GalleryRowLambda calls it once
 * per index. The tile's shape comes from a shared Ref, so every tile clips and borders with
 * whatever shape the holder currently contains. A click is handed to PagerClickAction, which moves
 * the pager and updates selectedPosition. The border width then depends on that same
 * selectedPosition.
 */
package activity

import MARKETPLACEVENDORS.apk.R
import MARKETPLACEVENDORS.apk.ui.activities.GalleryActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import kotlin.jvm.internal.Ref

// Thumbnail in the gallery's image row; the selected one gets a gray border and a click selects its page.
class GalleryTileComposable(private val shapeHolder: Ref.ObjectRef<Shape>, private val activity: GalleryActivity) {

     /**
      * The index must be within imageUrls, because it is used directly to read the URL.
      */
     @Composable
     fun invoke(
          itemScope: LazyItemScope,
          index: Int,
     ) {
          // The shape is read from the Ref on each composition, so if the holder's element
          // changes, the next recomposition uses the new shape.
          val shape = shapeHolder.element
          // Only the tile whose index equals selectedPosition gets a 1dp border; every other tile
          // gets 0dp, which draws no visible border.
          val tileModifier = Modifier
               .padding(4.dp)
               .clip(shape)
               .clickable(onClick = PagerClickAction(activity, index))
               .border(
                    width = if (activity.selectedPosition == index) 1.dp else 0.dp,
                    color = Color.Gray,
                    shape = shape
               )
          Box(modifier = tileModifier) {
               // Coil loads the URL asynchronously, showing img_2 both while loading and on
               // failure, and the result is cropped to an 80dp clipped square.
               Image(
                    painter = rememberAsyncImagePainter(
                         model = activity.imageUrls[index],
                         placeholder = painterResource(id = R.drawable.img_2),
                         error = painterResource(id = R.drawable.img_2)
                    ),
                    contentDescription = "",
                    modifier = Modifier
                         .size(80.dp)
                         .clip(shape),
                         contentScale = ContentScale.Crop
               )
          }
     }
}
