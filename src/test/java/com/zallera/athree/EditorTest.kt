/*
 * Opens PicEditorActivity as other screens do, with PATH and TYPE extras, on JPEGs of chosen sizes
 * written into the app cache. Tests then drive the tool panels through clicks and read results
 * straight off the MagicImageView's bitmap or filter type and the layout of the frame around it.
 * Each panel follows an open, adjust, then sure or cancel order: cancel must restore what was
 * there and sure keeps the change. Replacing is checked by feeding a picker result back, and
 * saving by waiting for the editor to finish and listing the works folder through MediaUtils.
 */
package com.zallera.athree

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RadioGroup
import androidx.recyclerview.widget.RecyclerView
import com.zallera.athree.activty.PicEditorActivity
import com.zallera.athree.entity.MediaModel
import com.zallera.athree.util.MediaUtils
import com.zero.magicshow.core.filter.utils.MagicFilterType
import com.zero.magicshow.core.widget.MagicImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** The picture editor, opened as the app opens it: with a PATH extra. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditorTest {

    /**
     * Every test writes its own picture into this one cache file before opening the editor.
     */
    private val picture = File(RuntimeEnvironment.getApplication().cacheDir, "picture.jpg")

    /**
     * path may be null to test the refusal; TYPE defaults to 0, the value the camera sends.
     */
    private fun editor(path: String?, type: Int = 0): Activity {
        val intent = Intent(RuntimeEnvironment.getApplication(), PicEditorActivity::class.java).putExtra("PATH", path).putExtra("TYPE", type)
        return Robolectric.buildActivity(PicEditorActivity::class.java, intent).setup().get().also { idleMain() }
    }

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick().also { idleMain() }

    private fun Activity.picture() = findViewById<MagicImageView>(R.id.magic_image_view)

    /**
     * The bitmap's size as [width, height], so crop results compare as lists.
     */
    private fun Activity.size() = picture().bitmap.let { listOf(it.width, it.height) }

    @Test
    fun opensThePictureFittedToItsRatioOrRefusesAMissingOne() {
        // TYPE 3 still loads the picture given in PATH.
        val activity = editor(jpg(picture, 800, 400).path, 3)
        assertEquals(listOf(800, 400), activity.size())
        val frame = activity.findViewById<FrameLayout>(R.id.ll_image_doing)
        // The frame is sized to the picture's 2:1 ratio; the 0.02 tolerance covers integer
        // rounding of the layout sizes.
        assertEquals(2f, frame.layoutParams.width / frame.layoutParams.height.toFloat(), 0.02f)
        // The filter bar starts hidden and appears after a delay that 600 ms of virtual time
        // passes.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_pic_editor_filter).visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_pic_editor_filter).visibility)

        // A null PATH shows a toast and finishes the editor.
        val missing = editor(null)
        assertEquals("图片有误！", ShadowToast.getTextOfLatestToast())
        assertTrue(missing.isFinishing)
    }

    @Test
    fun aFilterIsPreviewedThenKeptOrDropped() {
        val activity = editor(jpg(picture, 80, 60).path)
        val filters = activity.findViewById<RecyclerView>(R.id.recycler_filter)
        activity.click(R.id.atv_filter)
        // Item 1 of the list is SEPIA, which the view previews at once.
        filters.itemAt(1).performClick()
        assertEquals(MagicFilterType.SEPIA, activity.picture().filterType)
        // Cancel drops the preview back to NONE.
        activity.click(R.id.ib_filter_cancel)
        assertEquals(MagicFilterType.NONE, activity.picture().filterType)

        activity.click(R.id.atv_filter)
        filters.itemAt(1).performClick()
        // Sure keeps SEPIA as the confirmed filter.
        activity.click(R.id.ib_filter_sure)
        activity.click(R.id.atv_filter)
        // A second choice left unconfirmed makes back ask whether to apply it.
        filters.itemAt(2).performClick()
        activity.onBackPressed()
        assertTrue("是否应用滤镜?" in latestDialogTexts())
        // Answering 否 drops the pending choice, leaves the confirmed SEPIA and keeps the editor
        // open.
        ShadowDialog.getLatestDialog().click("否")
        assertEquals(MagicFilterType.SEPIA, activity.picture().filterType)
        assertTrue(!activity.isFinishing)
    }

    @Test
    fun aCropGivesThePictureItsRatio() {
        val activity = editor(jpg(picture, 800, 600).path)
        val ratios = activity.findViewById<RadioGroup>(R.id.rg_crop)
        activity.click(R.id.atv_crop)
        // A ratio checked and then cancelled leaves the picture as it was.
        ratios.check(R.id.rb_crop3)
        activity.click(R.id.ib_crop_cancel)
        assertEquals(listOf(800, 600), activity.size())
        activity.click(R.id.atv_crop)
        // Sure right after opening the panel keeps 800x600.
        activity.click(R.id.ib_crop_sure)
        assertEquals(listOf(800, 600), activity.size())
        activity.click(R.id.atv_crop)
        // rb_crop2 is square: 800x600 becomes 600x600, keeping the full height.
        ratios.check(R.id.rb_crop2)
        activity.click(R.id.ib_crop_sure)
        assertEquals(listOf(600, 600), activity.size())
        val frame = activity.findViewById<FrameLayout>(R.id.ll_image_doing).layoutParams
        assertEquals(frame.width, frame.height)
        activity.click(R.id.atv_crop)
        // rb_crop4 crops the current 600x600 result, not the first picture, keeping its height of
        // 600 and narrowing it to 337.
        ratios.check(R.id.rb_crop4)
        activity.click(R.id.ib_crop_sure)
        assertEquals(listOf(337, 600), activity.size())
    }

    @Test
    fun textIsAddedInTheChosenColourAndMerged() {
        val activity = editor(jpg(picture, 400, 400).path)
        activity.click(R.id.atv_stickers)
        activity.click(R.id.qtv_text)
        // Confirming with nothing typed is refused with a toast.
        ShadowDialog.getLatestDialog().click("确定")
        assertEquals("请输入文字", ShadowToast.getTextOfLatestToast())
        val dialog = ShadowDialog.getLatestDialog()
        (dialog.currentFocus as? EditText ?: dialog.findViewById(com.qmuiteam.qmui.R.id.qmui_dialog_edit_input))!!.setText("WWW")
        dialog.click("确定")
        val swatches = activity.findViewById<RecyclerView>(R.id.recycler_text)
        // 21 colour swatches are offered.
        assertEquals(21, swatches.adapter!!.itemCount)
        // Swatch 3 must draw in #e91e63, the colour looked for after merging.
        swatches.itemAt(3).performClick()
        // Sure merges the text into the bitmap itself, so its pixels can be read back.
        activity.click(R.id.ib_readjusting_sure)
        val merged = activity.picture().bitmap
        // Samples every second pixel both ways, 200 x 200 = 40000 points, to find the text colour
        // without reading all 160000.
        val colours = (0 until 400 step 2).flatMap { x -> (0 until 400 step 2).map { y -> merged.getPixel(x, y) } }.toSet()
        assertTrue(Color.parseColor("#e91e63") in colours)
    }

    @Test
    fun replaceLoadsThePickedPicture() {
        val activity = editor(jpg(picture, 80, 60).path)
        // atv_th starts the picker for a result.
        activity.click(R.id.atv_th)
        val other = jpg(File(picture.parentFile, "other.jpg"), 50, 50)
        // Shaped as the picker answers: an ArrayList of MediaModel under PickerMediaOptions, with
        // result code 1000.
        val picked = Intent().putExtra("PickerMediaOptions", arrayListOf(MediaModel(other.path, 0, "")))
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, 1000, picked)
        idleMain()
        // The editor takes the 50x50 picture, and both the frame and the image view take its
        // square shape.
        assertEquals(listOf(50, 50), activity.size())
        val frame = activity.findViewById<FrameLayout>(R.id.ll_image_doing).layoutParams
        assertEquals(frame.width, frame.height)
        assertEquals(frame.height, activity.picture().layoutParams.height)
    }

    @Test
    fun saveWritesTheEditedPictureToTheWorks() {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = editor(jpg(picture, 800, 600).path)
        activity.click(R.id.atv_crop)
        // The square crop is chosen but not confirmed; the 600x600 saved size shows saving applies
        // it.
        activity.findViewById<RadioGroup>(R.id.rg_crop).check(R.id.rb_crop2)
        activity.click(R.id.topbar_right_btn)
        // Saving ends by finishing the editor, so the test polls for that.
        waitFor { activity.isFinishing }
        assertEquals("图片已保存！", ShadowToast.getTextOfLatestToast())
        var works: List<MediaModel>? = null
        // Non-recursive listing of the works folder; the list arrives through the callback, so it
        // is polled.
        MediaUtils.loadPictures(activity, App.getContext().imgPath, false, object : MediaUtils.LoadMediaCallback {
            override fun callback(list: ArrayList<MediaModel>) {
                works = list
            }
        })
        waitFor { works != null }
        // single() fails unless exactly one picture is in the folder, so the folder must hold
        // nothing else.
        val saved = android.graphics.BitmapFactory.decodeFile(works!!.single().path)
        assertEquals(listOf(600, 600), listOf(saved.width, saved.height))
    }
}
