/*
 * Builds PickerMediaActivity from a PickerMediaParameter, mostly through
 * PickerMediaContract.createIntent, over a FakeMediaStore serving three rows of each kind. Tests
 * check the ticking rules, the dialogs for too few or too many picks, the result the contract
 * parses and the flow when storage is refused. Ticks are read from each row's cb_item CheckBox,
 * and picks come back with result code 1000 under the PickerMediaOptions extra. The last tests
 * start the picker from MainActivity and feed made-up results back with receiveResult to see what
 * that screen does with them.
 */
package com.zallera.athree

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Parcel
import android.provider.Settings
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.hjq.permissions.XXPermissions
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.zallera.athree.activty.MainActivity
import com.zallera.athree.activty.PicEditorActivity
import com.zallera.athree.activty.PickerMediaActivity
import com.zallera.athree.entity.MediaModel
import com.zallera.athree.entity.PickerMediaParameter
import com.zallera.athree.view.PickerMediaContract
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The media picker, its contract and the screens that launch it. */
@RunWith(RobolectricTestRunner::class)
class PickerTest {

    @Before
    fun mediaStore() {
        FakeMediaStore.rows = setOf("images", "video", "audio")
        FakeMediaStore.count = 3
        Robolectric.setupContentProvider(FakeMediaStore::class.java, "media")
    }

    private fun picker(parameter: PickerMediaParameter): Activity {
        val intent = PickerMediaContract().createIntent(RuntimeEnvironment.getApplication(), parameter)
        return Robolectric.buildActivity(PickerMediaActivity::class.java, intent).setup().get().also { idleMain() }
    }

    private fun list(activity: Activity) = activity.findViewById<RecyclerView>(R.id.recycler_picker_media)

    private fun tap(activity: Activity, position: Int) = list(activity).itemAt(position).performClick()

    /**
     * Only the first three rows are inspected, the three served per kind.
     */
    private fun checked(activity: Activity) =
        (0 until 3).filter { list(activity).itemAt(it).findViewById<CheckBox>(R.id.cb_item).isChecked }

    private fun sure(activity: Activity) = activity.findViewById<View>(R.id.qmui_dialog_edit_right_icon).performClick()

    /**
     * Builds a result as the picker returns it, each path wrapped in a MediaModel with flag 0 and
     * no duration.
     */
    private fun picked(vararg paths: String) = Intent().putExtra("PickerMediaOptions", ArrayList(paths.map { MediaModel(it, 0, "") }))

    @Test
    fun picksWithinItsMaxAndReturnsThePickedModels() {
        grant(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        // Pictures only, at most 2, with request code 7 carried into the result.
        val activity = picker(PickerMediaParameter().picture().max(2).requestCode(7))
        waitFor { list(activity).adapter!!.itemCount == 3 }
        assertTrue("选择图片" in texts(activity.window.decorView))
        // Confirming with nothing ticked is refused with a dialog.
        sure(activity)
        assertTrue("请选择图片" in latestDialogTexts())
        tap(activity, 0)
        tap(activity, 1)
        // A third tick over max 2 is refused, leaving rows 0 and 1 ticked.
        tap(activity, 2)
        assertTrue("最多2张图片" in latestDialogTexts())
        // Tapping 0 unticks it, leaving only row 1; the refused tap never ticked row 2.
        tap(activity, 0)
        assertEquals(listOf(1), checked(activity))
        tap(activity, 2)
        sure(activity)

        assertEquals(1000, shadowOf(activity).resultCode)
        // parseResult reports the request code given to createIntent, so the contract is primed
        // with 7 first.
        val contract = PickerMediaContract().apply { createIntent(activity, PickerMediaParameter().requestCode(7)) }
        val result = contract.parseResult(shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
        assertEquals(listOf("/sdcard/images/1", "/sdcard/images/2"), result.resultData.map { it.path })
        assertEquals(7, result.requestCode)
        // A cancelled result with no intent parses as no pick.
        assertTrue(!contract.parseResult(Activity.RESULT_CANCELED, null).isPicker)
    }

    @Test
    fun preselectedItemsShowTickedUntickAndReturnOnce() {
        grant(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        val preselected = listOf(MediaModel("/sdcard/images/1", 0, ""))
        // min 2 and max 3, with row 1 preselected by path.
        val activity = picker(PickerMediaParameter().picture().min(2).max(3).pickerData(preselected))
        waitFor { list(activity).adapter!!.itemCount == 3 }
        assertEquals(listOf(1), checked(activity))
        // A tap unticks a preselected row.
        tap(activity, 1)
        assertEquals(emptyList<Int>(), checked(activity))
        tap(activity, 1)
        tap(activity, 2)
        sure(activity)
        val result = shadowOf(activity).resultIntent.getSerializableExtra("PickerMediaOptions") as ArrayList<*>
        // Row 1 comes back once, though it was preselected and then ticked again.
        assertEquals(listOf("/sdcard/images/1", "/sdcard/images/2"), result.map { (it as MediaModel).path })
    }

    @Test
    fun aParameterSentAloneThroughAParcelKeepsItsRequestCodeAndPreselection() {
        grant(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        // The parameter alone is written to a Parcel, and the position is reset to 0 before it is
        // read back.
        val parcel = Parcel.obtain()
        PickerMediaParameter().requestCode(5).pickerData(listOf(MediaModel("/sdcard/images/2", 0, ""))).writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val parameter = PickerMediaParameter.CREATOR.createFromParcel(parcel)
        assertEquals(5, parameter.requestCode)
        // Sent directly as the PickerMediaOptions extra, not through the contract.
        val intent = Intent(RuntimeEnvironment.getApplication(), PickerMediaActivity::class.java).putExtra("PickerMediaOptions", parameter)
        val activity = Robolectric.buildActivity(PickerMediaActivity::class.java, intent).setup().get()
        waitFor { list(activity).adapter!!.itemCount == 3 }
        // The preselected /sdcard/images/2 ticks row 2.
        assertEquals(listOf(2), checked(activity))
    }

    @Test
    fun withOneAllowedANewTapReplacesThePreselectedChoice() {
        grant(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        // video() with no max allows one pick, so tapping another row moves the tick there.
        val activity = picker(PickerMediaParameter().video().pickerData(listOf(MediaModel("/sdcard/video/0", 2, "00:01"))))
        waitFor { list(activity).adapter!!.itemCount == 3 }
        assertTrue("选择视频" in texts(activity.window.decorView))
        assertEquals(listOf(0), checked(activity))
        tap(activity, 2)
        assertEquals(listOf(2), checked(activity))
    }

    @Test
    fun withoutStorageTheEmptyViewLeadsToSettingsAndBack() {
        // No rows, so once storage is granted the list is empty.
        FakeMediaStore.rows = emptySet()
        val activity = picker(PickerMediaParameter().audio())
        // Refused: the empty view explains and offers 去授权.
        answerPermissions(activity, false)
        val empty = activity.findViewById<QMUIEmptyView>(R.id.empty_picker_media)
        assertTrue("未授予访问存储权限，无法访问本地音频！" in texts(empty))
        find(empty, "去授权")!!.performClick()
        val settings = shadowOf(activity).nextStartedActivityForResult
        // It opens the app's details settings page with XXPermissions' request code.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.action)
        assertEquals(XXPermissions.REQUEST_CODE, settings.requestCode)

        // Granting before the cancelled result returns makes the picker load again and show its
        // no-audio text.
        grant(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        waitFor { "暂无音频" in texts(empty) }
    }

    @Test
    fun theTestPageTipsWhatWasPicked() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.tab_test).performClick()
        idleMain()
        // The test tab's third picker button asks for up to 9 videos; two returned are counted in
        // a dialog.
        activity.findViewById<View>(R.id.btn_picker3).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        val parameter = request.getParcelableExtra<PickerMediaParameter>("PickerMediaOptions")!!
        assertEquals(listOf(PickerMediaParameter.TYPE_VIDEO, 9), listOf(parameter.type, parameter.max))
        shadowOf(activity).receiveResult(request, 1000, picked("/v/1", "/v/2"))
        idleMain()
        assertTrue("选择了2个视频" in latestDialogTexts())

        // The first button's result shows the picked path in a dialog.
        activity.findViewById<View>(R.id.btn_picker1).performClick()
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, 1000, picked("/p/1.jpg"))
        idleMain()
        assertTrue("/p/1.jpg" in latestDialogTexts())
    }

    @Test
    fun diyOpensThePickedPictureInTheEditor() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleMain()
        // diy starts the picker; the picked path goes on to the editor as PATH.
        activity.findViewById<View>(R.id.diy).performClick()
        idleMain()
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, 1000, picked("/p/2.jpg"))
        idleMain()
        val editor = shadowOf(activity).nextStartedActivity
        assertEquals(PicEditorActivity::class.java.name, editor.component!!.className)
        assertEquals("/p/2.jpg", editor.getStringExtra("PATH"))
    }
}
