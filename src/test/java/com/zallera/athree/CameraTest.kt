/*
 * Drives CameraActivity under Robolectric with native graphics, building a fresh activity for each
 * test and draining the main looper after startup and after clicks, so posted work has run before
 * any assertion. Tests that need the preview grant camera and storage before the activity is
 * built. Every shot ends in editorOpened, which polls for a started activity and checks the editor
 * intent it carries. The countdown test steps the timer by advancing the main looper in virtual
 * seconds. The refusal test answers the permission request, follows the dialog to settings and
 * returns a cancelled result.
 */
package com.zallera.athree

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.zallera.athree.activty.CameraActivity
import com.zallera.athree.activty.PicEditorActivity
import com.zallera.athree.activty.WdspActivity
import com.zero.magicshow.core.widget.MagicCameraView2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.time.Duration

/** The camera, opened as the start's 拍照 opens it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CameraTest {

    /**
     * setup() runs create, start and resume, and the idle afterwards lets anything posted during
     * startup run first.
     */
    private fun camera(): Activity = Robolectric.buildActivity(CameraActivity::class.java).setup().get().also { idleMain() }

    /**
     * Idles after the click so handlers posted by it have run; the direct performClick calls below
     * skip this and rely on editorOpened's polling instead.
     */
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick().also { idleMain() }

    /**
     * Robolectric's drawable shadow records the resource id the drawable came from, so icon swaps
     * can be compared with R.mipmap ids.
     */
    private fun Activity.image(id: Int) = shadowOf(findViewById<ImageView>(id).drawable).createdFromResId

    private fun Activity.visibility(id: Int) = findViewById<View>(id).visibility

    /** Waits for the editor that a picture opens, and checks what it was given. */
    private fun Activity.editorOpened() {
        // The editor is not started synchronously by the click, so the test polls; peek leaves the
        // intent in place for the next line to take.
        waitFor { shadowOf(this).peekNextStartedActivity() != null }
        val editor = shadowOf(this).nextStartedActivity
        assertEquals(PicEditorActivity::class.java.name, editor.component!!.className)
        // The camera must send TYPE 0; the -1 default makes a missing extra fail.
        assertEquals(0, editor.getIntExtra("TYPE", -1))
        // PATH must lie inside App's imgPath; wrapping it in File normalises separators before the
        // prefix check.
        assertTrue(File(editor.getStringExtra("PATH")!!).path.startsWith(App.getContext().imgPath))
        // After a shot the shutter must be clickable again so another picture can be taken.
        assertTrue(findViewById<View>(R.id.ib_take_photo).isClickable)
    }

    @Test
    fun withPermissionsTheShutterTakesAPictureIntoTheEditor() {
        grant(Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        val activity = camera()
        // With both grants the preview widget is the first child of fl_camera.
        assertTrue(activity.findViewById<FrameLayout>(R.id.fl_camera).getChildAt(0) is MagicCameraView2)
        activity.findViewById<View>(R.id.ib_take_photo).performClick()
        activity.editorOpened()
    }

    @Test
    fun theCountdownCyclesAndShootsWhenItEnds() {
        grant(Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        val activity = camera()
        val countdown = activity.findViewById<TextView>(R.id.tv_countdown)
        // Each tap moves the countdown on and shows it; tapping past 3 turns it off and hides the
        // label, recorded here as "0", so four taps give 1, 2, 3, 0.
        val shown = (1..4).map { activity.click(R.id.ib_countdown); if (countdown.visibility == View.VISIBLE) countdown.text.toString() else "0" }
        assertEquals(listOf("1", "2", "3", "0"), shown)
        // Two more taps from off set the countdown to 2.
        activity.click(R.id.ib_countdown)
        activity.click(R.id.ib_countdown)
        // With a countdown set, the shutter starts the timer instead of shooting, so the label
        // shows the seconds left.
        activity.click(R.id.ib_take_photo)
        assertEquals("2", countdown.text.toString())
        // One virtual second moves the label from 2 to 1 without a real sleep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("1", countdown.text.toString())
        // No picture is taken while a second remains.
        assertTrue(shadowOf(activity).peekNextStartedActivity() == null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        activity.editorOpened()
    }

    @Test
    fun flashRatioGridAndFilterButtons() {
        grant(Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        val activity = camera()
        // One tap sets the sgdk flash icon; after ib_switch the icon must read sgdg.
        activity.click(R.id.ib_flashing)
        assertEquals(R.mipmap.sgdk, activity.image(R.id.ib_flashing))
        activity.click(R.id.ib_switch)
        assertEquals(R.mipmap.sgdg, activity.image(R.id.ib_flashing))

        activity.click(R.id.ib_size)
        // The size button opens a popup window; find locates the view showing 16:9 in its content.
        val action = find(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView, "16:9")
        // The matched text may sit inside a clickable row, so the walk climbs parents to the first
        // view with a click listener and clicks that.
        generateSequence(action) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        assertEquals(R.mipmap.gg169, activity.image(R.id.ib_size))
        // Choosing 16:9 gives the preview container the ratio 9:16, its portrait form.
        assertEquals("9:16", (activity.findViewById<View>(R.id.fl_main_container).layoutParams as ConstraintLayout.LayoutParams).dimensionRatio)

        // The grid button toggles ivMask: the first tap shows it, the second hides it.
        activity.click(R.id.ib_wg)
        assertEquals(View.VISIBLE, activity.visibility(R.id.ivMask))
        activity.click(R.id.ib_wg)
        assertEquals(View.GONE, activity.visibility(R.id.ivMask))

        activity.click(R.id.ib_filter)
        assertEquals(View.VISIBLE, activity.visibility(R.id.recycler_filter))
        activity.findViewById<RecyclerView>(R.id.recycler_filter).itemAt(1).performClick()
        // A synthetic ACTION_DOWN at (10, 10) on the preview container, stamped now, must hide the
        // filter list.
        val now = SystemClock.uptimeMillis()
        activity.findViewById<View>(R.id.fl_main_container).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        assertEquals(View.GONE, activity.visibility(R.id.recycler_filter))
    }

    @Test
    fun refusedForGoodTheSettingsPageBringsTheCameraBack() {
        // No grant here, so starting the camera asks for permissions.
        val activity = camera()
        answerPermissions(activity, false)
        // Tapping 去设置 starts the settings page for a result, taken on the next line.
        ShadowDialog.getLatestDialog().click("去设置")
        val settings = shadowOf(activity).nextStartedActivityForResult
        // While refused, no preview is added.
        assertEquals(0, activity.findViewById<FrameLayout>(R.id.fl_camera).childCount)
        // A shutter tap without a preview must not throw.
        activity.click(R.id.ib_take_photo)
        // The grant happens before the result comes back, as when it is given on the settings
        // page; even a cancelled result makes the camera add its preview.
        grant(Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        idleMain()
        assertEquals(1, activity.findViewById<FrameLayout>(R.id.fl_camera).childCount)
        assertTrue(activity.findViewById<View>(R.id.ib_take_photo).isClickable)
    }

    @Test
    fun theAlbumOpensAllPictures() {
        val activity = camera()
        activity.click(R.id.ib_wd)
        val album = shadowOf(activity).nextStartedActivity
        assertEquals(WdspActivity::class.java.name, album.component!!.className)
        // type 2 with the title 相册 selects the album; GalleryTest opens type 1 as 我的作品.
        assertEquals(listOf(2, "相册"), listOf(album.getIntExtra("type", 0), album.getStringExtra("title")))
    }
}
