/*
 * Saves two solid pictures into the works folder before each test, then opens WdspActivity by type
 * and title, and ImageDetailsActivity through its own show call. Tests check list sizes, the
 * intent a tap sends and the blurred background the viewer paints behind each page. Lists fill
 * after the activity starts, so counts are polled.
 */
package com.zallera.athree

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.zallera.athree.activty.ImageDetailsActivity
import com.zallera.athree.activty.WdspActivity
import com.zallera.athree.util.ImageUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** 我的作品, the album and the full-screen viewer, with pictures saved as the editor saves them. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GalleryTest {

    /**
     * A getter, so each use reads the current test's application.
     */
    private val context get() = RuntimeEnvironment.getApplication()
    private lateinit var saved: List<String>

    @Before
    fun saveTwoWorks() {
        grant(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        // Red is saved first, then blue; the 20 ms pause separates the two saves in time, which
        // the newest-first order relies on.
        saved = listOf(Color.RED, Color.BLUE).map {
            ImageUtils.saveBitmapJPG(context, Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(it) }).also { Thread.sleep(20) }
        }
    }

    private fun gallery(type: Int, title: String): Activity {
        val intent = Intent(context, WdspActivity::class.java).putExtra("type", type).putExtra("title", title)
        return Robolectric.buildActivity(WdspActivity::class.java, intent).setup().get()
    }

    private fun viewer(position: Int, type: Int): Activity {
        // show needs a launching activity; a bare created Activity serves, and the intent it
        // records is replayed into a real viewer.
        val host = Robolectric.buildActivity(Activity::class.java).create().get()
        ImageDetailsActivity.show(host, position, type)
        val intent = shadowOf(host).nextStartedActivity
        return Robolectric.buildActivity(ImageDetailsActivity::class.java, intent).setup().get()
    }

    @Test
    fun myWorksShowsTheSavedPicturesAndATapOpensTheViewerThere() {
        val activity = gallery(1, "我的作品")
        val list = activity.findViewById<RecyclerView>(R.id.list)
        waitFor { list.adapter!!.itemCount == 2 }
        assertEquals("我的作品", activity.findViewById<QMUITopBarLayout>(R.id.topbar).topBar.title.toString())
        // Tapping row 1 passes position 1, and data carries 1, the same number as the list's type.
        list.itemAt(1).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(ImageDetailsActivity::class.java.name, opened.component!!.className)
        assertEquals(listOf(1, 1), listOf(opened.getIntExtra("position", -1), opened.getIntExtra("data", -1)))
    }

    @Test
    fun theAlbumShowsTheStoresPictures() {
        // The fake provider answers only for images, with three rows.
        FakeMediaStore.rows = setOf("images")
        FakeMediaStore.count = 3
        Robolectric.setupContentProvider(FakeMediaStore::class.java, "media")
        val list = gallery(2, "相册").findViewById<RecyclerView>(R.id.list)
        waitFor { list.adapter!!.itemCount == 3 }
    }

    @Test
    fun theViewerShowsEachPageOverABlurredCopyAndPagesOn() {
        // The works viewer, type 1, opened at page 1.
        val activity = viewer(1, 1)
        val pages = activity.findViewById<RecyclerView>(R.id.recycler_image)
        val background = activity.findViewById<ImageView>(R.id.iv_bg)
        waitFor { pages.adapter?.itemCount == 2 && background.drawable != null }
        // Newest first: page 1 is the first picture saved, red.
        assertEquals(Color.RED, blurredColour(background))
        // Moving to page 0 must repaint the background from the blue picture.
        pages.scrollToPosition(0)
        waitFor { blurredColour(background) == Color.BLUE }

        // qib_back finishes the viewer.
        activity.findViewById<android.view.View>(R.id.qib_back).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theOnlineViewerPagesTheListedImages() {
        val activity = viewer(3, 3)
        val pages = activity.findViewById<RecyclerView>(R.id.recycler_image)
        // Type 3 pages 33 images, whatever the works folder holds.
        waitFor { pages.adapter?.itemCount == 33 }
    }

    /**
     * Reads the centre pixel and snaps it to RED or BLUE once that channel exceeds 200, since
     * blurring shifts exact values; any other pixel is returned as it is and fails the comparison.
     */
    private fun blurredColour(view: ImageView): Int {
        val bitmap = (view.drawable as android.graphics.drawable.BitmapDrawable).bitmap
        val pixel = bitmap.getPixel(bitmap.width / 2, bitmap.height / 2)
        return if (Color.red(pixel) > 200) Color.RED else if (Color.blue(pixel) > 200) Color.BLUE else pixel
    }
}
