/*
 * Robolectric tests of GalleryActivity, opened with an intent that carries three image URLs from
 * the test API server and any extra URLs. The tests drive the pager, the dot indicators, the
 * Compose thumbnails and raw touch gestures, then check the activity's exposed state. Image loads
 * and Compose layout finish on the main looper after the test code runs, so each check that
 * depends on them goes through waitUntil. JUnit builds a new instance for each test, so every test
 * gets its own server, and tearDown stops it.
 */
package app.gallery

import MARKETPLACEVENDORS.apk.R
import MARKETPLACEVENDORS.apk.ui.activities.GalleryActivity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.MotionEvent.PointerCoords
import android.view.MotionEvent.PointerProperties
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import app.context
import app.lang.click
import app.lang.clickables
import app.startApi
import app.waitUntil
import coil.Coil
import coil.EventListener
import coil.ImageLoader
import coil.decode.Decoder
import coil.decode.SvgDecoder
import coil.request.ImageRequest
import coil.request.Options
import com.appmysite.baselibrary.floatingIcon.AMSFloatingView
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class GalleryActivityTest {
    private val api = startApi()

    /**
     * Draining the main looper first runs callbacks queued during the test while the server is
     * still up.
     */
    @After fun tearDown() { shadowOf(Looper.getMainLooper()).idle(); api.stop() }

    private fun open(useCompose: Boolean, vararg more: String): GalleryActivity {
        // The URLs are img1 to img3 under the server's base URL, and the entries of more follow
        // them, so one extra URL makes four pages.
        val urls = (1..3).map { api.baseUrl + "images/img$it.png" } + more
        val intent = Intent(context, GalleryActivity::class.java)
            .putStringArrayListExtra("images", ArrayList(urls)).putExtra("useCompose", useCompose)
        return Robolectric.buildActivity(GalleryActivity::class.java, intent).setup().get()
    }

    /**
     * Each dot gives one Boolean, true when its drawable came from the filled-circle resource, so
     * [true, false, false] means page 0 is marked.
     */
    private fun filled(a: GalleryActivity) = a.ivArrayDotsPager.map { shadowOf(it.drawable).createdFromResId == R.drawable.baseline_circle_20 }

    @Test
    fun pagesWithDotsThumbnailsAndReload() {
        val a = open(false)
        assertTrue(waitUntil { (a.currentImage() as? ImageView)?.drawable != null })
        assertEquals(listOf(true, false, false), filled(a))
        a.pager.currentItem = 1
        assertEquals(listOf(false, true, false), filled(a))
        // The three clickable Compose nodes are the thumbnails in page order, so index 2 selects
        // the third image.
        assertTrue(waitUntil { clickables(a.window.decorView).size == 3 })
        clickables(a.window.decorView)[2].click()
        assertEquals(2, a.pager.currentItem)
        assertEquals(2, a.selectedPosition)
        assertEquals(listOf(false, false, true), filled(a))
        // Full reloads are counted through onChanged, which RecyclerView calls for
        // notifyDataSetChanged; a long press on the floating view is expected to cause exactly
        // one.
        var rebinds = 0
        a.pager.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { rebinds++ }
        })
        (a.pager.parent as ViewGroup).children.filterIsInstance<AMSFloatingView>().single().performLongClick()
        assertEquals(1, rebinds)
    }

    @Test
    fun composeDotsMoveThePager() {
        // An SVG thumbnail is decoded by the SVG decoder.
        val decoders = CopyOnWriteArrayList<Decoder>()
        // The global loader is replaced with one whose listener records every decoder Coil picks,
        // and a concurrent list is used because decoding may report from a background thread.
        Coil.setImageLoader(ImageLoader.Builder(context).eventListener(object : EventListener {
            override fun decodeStart(request: ImageRequest, decoder: Decoder, options: Options) { decoders += decoder }
        }).build())
        // An 8 by 8 SVG is written to the cache dir, and its file URI becomes the fourth page.
        val svg = File(context.cacheDir, "dot.svg").apply { writeText("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"8\" height=\"8\"/>") }
        val a = open(true, Uri.fromFile(svg).toString())
        // Four clickable nodes are expected here: the three PNG pages plus the SVG.
        assertTrue(waitUntil { clickables(a.composeView!!).size == 4 })
        assertTrue(waitUntil { decoders.any { it is SvgDecoder } })
        clickables(a.composeView!!)[1].click()
        assertTrue(waitUntil { a.pager.currentItem == 1 })
        assertEquals(1, a.currentPage)
    }

    /**
     * Sends one MotionEvent with a finger pointer for each x value, ids 0 to n-1, all at y 100, to
     * the pager's first child.
     */
    private fun touch(a: GalleryActivity, action: Int, t: Long, vararg x: Float) {
        val props = Array(x.size) { PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val coords = Array(x.size) { PointerCoords().apply { this.x = x[it]; y = 100f } }
        val ev = MotionEvent.obtain(0, t, action, x.size, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
        a.pager.getChildAt(0).dispatchTouchEvent(ev)
    }

    @Test
    fun doubleTapTogglesAndPinchStaysWithinOneToTen() {
        val a = open(false)
        val t = SystemClock.uptimeMillis()
        // For i from 0 to 3 the events are down at t, up at t+60, down at t+120 and up at t+180,
        // which makes a double tap with 60 ms between taps and zooms to 2.
        for (i in 0..3) touch(a, if (i % 2 == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_UP, t + i * 60, 50f)
        assertEquals(2f, a.currentImage().scaleX)
        // The same pattern from t+240 to t+420 is a second double tap and returns the scale to 1.
        for (i in 4..7) touch(a, if (i % 2 == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_UP, t + i * 60, 50f)
        assertEquals(1f, a.currentImage().scaleX)
        // Each pinch starts 1000 ms after the previous events, so it cannot join the taps.
        var s = t
        // Finger 0 stays at x 100 while finger 1 goes down spans[0] away, moves through each span
        // 10 ms apart, and lifts at s+500 before finger 0 lifts.
        fun pinch(vararg spans: Float) {
            s += 1000
            touch(a, MotionEvent.ACTION_DOWN, s, 100f)
            touch(a, MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), s, 100f, 100f + spans[0])
            spans.forEachIndexed { i, w -> touch(a, MotionEvent.ACTION_MOVE, s + 10 * i + 10, 100f, 100f + w) }
            touch(a, MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), s + 500, 100f, 100f + spans.last())
            touch(a, MotionEvent.ACTION_UP, s + 510, 100f)
        }
        // The span grows from 300 to 14400, a factor of 48, so zoom is expected to stop at 10, and
        // the pager's own scale follows it.
        pinch(300f, 900f, 1800f, 7200f, 14400f)
        assertEquals(10f, a.zoomLevel)
        assertEquals(10f, a.pager.scaleX)
        // Shrinking from 14400 to 600 divides the zoom by 24, which would put 10 below 1, so it is
        // expected to stop at 1.
        pinch(14400f, 7200f, 1800f, 600f)
        assertEquals(1f, a.zoomLevel)
    }
}
