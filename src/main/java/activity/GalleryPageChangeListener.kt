/*
 * Keeps the gallery's page indicator in step with the selected ViewPager2 page. Each selection
 * first records the position on the activity. The view-based mode then repaints the dot images.
 * The Compose mode instead rebuilds the Compose view as a row of images, each followed by a dot
 * icon. The filled dot marks currentPage, and tapping a dot runs the activity's shift for that
 * index.
 */
package activity

import MARKETPLACEVENDORS.apk.R
import MARKETPLACEVENDORS.apk.ui.activities.GalleryActivity
import android.os.Build
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Circle
import androidx.compose.material.icons.outlined.Circle
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.viewpager2.widget.ViewPager2
import coil.compose.AsyncImage
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.decode.SvgDecoder
import coil.request.ImageRequest
import com.appmysite.baselibrary.utils.AMSViewUtils
import kotlinx.coroutines.launch

class GalleryPageChangeListener(private val activity: GalleryActivity) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        // This is stored before drawing because the Compose branch compares each index with
        // currentPage to pick filled or outlined dots.
        activity.currentPage = position
        // In view mode, every dot is reset to the outlined drawable, then the selected one gets
        // the filled drawable; ivArrayDotsPager needs at least as many entries as images.
        if (!activity.useCompose) {
            (0 until activity.images.size).forEach { index ->
                activity.ivArrayDotsPager[index].setImageResource(R.drawable.baseline_panorama_fish_eye_20)
                activity.ivArrayDotsPager[index].setColorFilter(activity.dotColor.toArgb())
            }
            activity.ivArrayDotsPager[position].setImageResource(R.drawable.baseline_circle_20)
            activity.ivArrayDotsPager[position].setColorFilter(activity.dotColor.toArgb())
            // The return keeps the view mode from reaching the Compose branch.
            return
        }
        // setContent replaces the whole composition on every page change, so the dots reflect the
        // new selection; composeView must be non-null here or the !! throws.
        activity.composeView!!.setContent {
            var shape = RoundedCornerShape(10.dp)
            // A non-empty imagePath replaces the default 10 dp rounded corners with the shape
            // AMSViewUtils builds from it.
            if (activity.imagePath.isNotEmpty()) shape = AMSViewUtils.imageShape(activity.imagePath, 1F)
            val state = rememberLazyListState()
            val coroutineScope = rememberCoroutineScope()
            LazyRow(state = state, content = {
                activity.images.forEachIndexed { index, image ->
                    item {
                        // A URL ending in .svg gets the SVG decoder; otherwise API 28 and above
                        // use ImageDecoder and older versions the GIF decoder, so a .png on API 30
                        // uses ImageDecoderDecoder.
                        AsyncImage(
                            model = ImageRequest.Builder(LocalContext.current)
                                .data(image.webformatURL)
                                .decoderFactory(
                                    if (image.webformatURL?.endsWith(".svg") == true)
                                        SvgDecoder.Factory() else if(Build.VERSION.SDK_INT >= 28)
                                        ImageDecoderDecoder.Factory() else GifDecoder.Factory()
                                )
                                .build(),
                            contentDescription = "",
                            contentScale = ContentScale.Fit,
                            modifier = Modifier
                                .shadow(10.dp, shape.copy())
                                .clip(shape.copy())
                                .fillMaxWidth(),
                            alignment = Alignment.Center
                        )

                        Icon(
                            modifier = Modifier
                                .fillMaxSize()
                                .clickable {
                                    // The remembered scope is cancelled when this content leaves
                                    // the composition.
                                    coroutineScope.launch {
                                        activity.shift(index)
                                    }
                                },
                            contentDescription = "",
                            imageVector = if (activity.currentPage != index)
                                Icons.Outlined.Circle else Icons.Filled.Circle,
                            tint = activity.dotColor
                        )
                    }
                }
            })
        }
    }
}
