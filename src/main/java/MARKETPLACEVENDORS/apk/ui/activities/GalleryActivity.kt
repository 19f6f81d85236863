/*
 * Shows the intent's image URLs in a swipeable pager, with either page dots or an empty
 * ComposeView below it, then a Compose thumbnail row and a floating view. Each URL becomes a
 * GalleryImage, and the pager's adapter loads the bound page's image with Coil. The gesture
 * listeners, the page listener, the thumbnail lambda and the long-press action each receive this
 * activity, so its public fields are the state they can share. The page listener is registered
 * last and is called once by hand for page 0.
 */
package MARKETPLACEVENDORS.apk.ui.activities

import MARKETPLACEVENDORS.apk.R
import MARKETPLACEVENDORS.apk.network.response.GalleryImage
import activity.GalleryDoubleTapListener
import activity.GalleryPageChangeListener
import activity.GalleryRowLambda
import activity.PinchZoomListener
import android.os.Bundle
import android.view.GestureDetector
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.account.TokenRetryAction
import coil.load
import com.appmysite.baselibrary.floatingIcon.AMSFloatingView
import kotlin.jvm.internal.Ref

/**
 * Full-screen pager over a post's images with page dots (views, or Compose when "useCompose"), a
 * thumbnail row, double-tap and pinch zoom, and reload on the floating view's long press. Extras:
 * "images" (ArrayList<String> of URLs), "useCompose", "imagePath" (names the thumbnails' shape).
 */
class GalleryActivity : FragmentActivity() {
    lateinit var pager: ViewPager2
    /**
     * Built one-to-one from imageUrls, so index i names the same picture in both lists, in the
     * pager and in the dots.
     */
    var images: List<GalleryImage> = emptyList()
    var imageUrls: List<String> = emptyList()
    var useCompose = false
    var ivArrayDotsPager: List<ImageView> = emptyList()
    var dotColor = Color(0xFF1E88E5)
    /**
     * Stays null unless useCompose is set.
     */
    var composeView: ComposeView? = null
    var imagePath = ""
    var currentPage = 0

    /** Compose state, so the thumbnail row redraws its border when a tile is tapped. */
    var selectedPosition by mutableIntStateOf(0)
    var zoomed = false
    var zoomScale = 1f
    var zoomLevel = 1f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives an empty list, which means no pages, no dots, and no initial
        // onPageSelected call.
        imageUrls = intent.getStringArrayListExtra("images") ?: arrayListOf()
        images = imageUrls.map { GalleryImage(it) }
        useCompose = intent.getBooleanExtra("useCompose", false)
        imagePath = intent.getStringExtra("imagePath") ?: ""

        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL

        pager = ViewPager2(this)
        pager.adapter = ImageAdapter()
        val doubleTap = GestureDetector(this, GalleryDoubleTapListener(this))
        val pinch = ScaleGestureDetector(this, PinchZoomListener(this))
        // The pager's RecyclerView gets the touches; the detectors only watch them.
        pager.getChildAt(0).setOnTouchListener { _, event ->
            doubleTap.onTouchEvent(event)
            pinch.onTouchEvent(event)
            false
        }
        // A height of 0 with weight 1 gives the pager all the height left over by the dots,
        // thumbnails and floating view.
        root.addView(pager, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))

        if (useCompose) {
            composeView = ComposeView(this)
            root.addView(composeView)
        } else {
            val dots = LinearLayout(this)
            // Each dot is added to the row as it is created, so dot i sits at position i and
            // matches page i.
            ivArrayDotsPager = images.map {
                ImageView(this).apply {
                    setImageResource(R.drawable.baseline_panorama_fish_eye_20)
                    setColorFilter(dotColor.toArgb())
                    dots.addView(this)
                }
            }
            root.addView(dots)
        }

        val thumbnails = ComposeView(this)
        thumbnails.setContent {
            val scope = rememberCoroutineScope()
            val listState = rememberLazyListState()
            // The box is remembered, so whatever shape it holds survives recompositions; it starts
            // with 10dp corners.
            val shapeRef = remember { Ref.ObjectRef<Shape>().apply { element = RoundedCornerShape(10.dp) } }
            LazyRow(state = listState, content = GalleryRowLambda(this, scope, shapeRef, listState, 0))
        }
        root.addView(thumbnails)

        val floatingView = AMSFloatingView(this)
        // Returning true consumes the long press, so no click follows it.
        floatingView.setOnLongClickListener {
            TokenRetryAction(2, floatingView, this)()
            true
        }
        root.addView(floatingView)
        setContentView(root)

        val pageListener = GalleryPageChangeListener(this)
        pager.registerOnPageChangeCallback(pageListener)
        // Draws the first page's dots without waiting for a page change.
        if (images.isNotEmpty()) pageListener.onPageSelected(0)
    }

    /**
     * ViewPager2 animates to the page and clamps index into the page range; with no pages the call
     * does nothing.
     */
    suspend fun shift(index: Int) {
        pager.currentItem = index
    }

    /** The current page's image view, or the pager when that page is not laid out. */
    fun currentImage(): View =
        (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)?.itemView ?: pager

    /** Binds every page again, which loads its image again. */
    fun reload() {
        // The item count is read from images again, so this call is also what a changed images
        // list needs.
        pager.adapter?.notifyDataSetChanged()
    }

    private inner class ImageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val image = ImageView(parent.context)
            // ViewPager2 requires pages that fill it.
            image.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return object : RecyclerView.ViewHolder(image) {}
        }

        override fun getItemCount() = images.size

        /**
         * Coil cancels any earlier request on the same ImageView, so a recycled page shows only
         * its latest image.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as ImageView).load(images[position].webformatURL)
        }
    }
}
