/*
 * Exercises MainActivity and ScActivity against the app's wallpaper database bizhi.db. Tabs load
 * rows of one type into a BaseQuickAdapter, and a row's sy button downloads the row's img URL,
 * then opens PicEditorActivity with the local path. pointFirstRow rewrites a row's URL to a local
 * test server, or to port 1 to force a failure, before the screen is built. Downloads are checked
 * by file contents, by the dialogs shown and by whether a second use fetches again once the server
 * has stopped.
 */
package com.zallera.athree

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zallera.athree.activty.MainActivity
import com.zallera.athree.activty.PicEditorActivity
import com.zallera.athree.activty.PickerMediaActivity
import com.zallera.athree.activty.ScActivity
import com.zallera.athree.activty.WdspActivity
import com.zallera.athree.entity.Scmodel
import com.zallera.athree.util.SQLdm
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The home page, the wallpaper database, downloads and the 素材 screen. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {

    private fun home(): Activity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idleMain() }

    private fun sc(): Activity = Robolectric.buildActivity(ScActivity::class.java).setup().get().also { idleMain() }

    /**
     * The adapter is cast unchecked to a BaseQuickAdapter of Scmodel so its data rows can be read.
     */
    @Suppress("UNCHECKED_CAST")
    private fun rows(activity: Activity) =
        (activity.findViewById<RecyclerView>(R.id.list).adapter as BaseQuickAdapter<Scmodel, *>).data

    private fun use(activity: Activity) =
        activity.findViewById<RecyclerView>(R.id.list).itemAt(0).findViewById<View>(R.id.sy).performClick()

    /** Points the first row of a category at url, in the app's copy of the database. */
    private fun pointFirstRow(type: String, url: String) {
        // SQLdm is queried first, then the file at the app's database path is opened directly;
        // flag 0 opens it read-write.
        SQLdm.queryBzList(type, 0, 1)
        SQLiteDatabase.openDatabase(App.getContext().getDatabasePath("bizhi.db").path, null, 0).use {
            // Only the row with the smallest id of that type is changed.
            it.execSQL("UPDATE bizhi SET img = ? WHERE id = (SELECT min(id) FROM bizhi WHERE type = ?)", arrayOf(url, type))
        }
    }

    /**
     * nextStartedActivity takes the intent off the queue, so each call sees the next start or
     * null.
     */
    private fun started(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    @Test
    fun opensOnCreativeAndEachTabLoadsItsCategory() {
        val activity = home()
        // The home page opens on the 创意 rows.
        assertEquals(listOf("创意"), rows(activity).map { it.type }.distinct())
        activity.findViewById<View>(R.id.tv2).performClick()
        // tv2 switches to 日系, five rows.
        assertEquals(listOf("日系"), rows(activity).map { it.type }.distinct())
        assertEquals(5, rows(activity).size)
        val shown = listOf(R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5)
            .map { shadowOf(activity.findViewById<ImageView>(it).drawable).createdFromResId }
        // Only the selected tab shows its _sel icon; the rest show _nor.
        assertEquals(listOf(R.mipmap.btn1_nor, R.mipmap.btn2_sel, R.mipmap.btn3_nor, R.mipmap.btn4_nor, R.mipmap.btn5_nor), shown)
    }

    @Test
    fun useDownloadsTheWallpaperOnceAndOpensTheEditor() {
        // The local server answers with these three bytes, which the saved file must match
        // exactly.
        val server = serve(byteArrayOf(1, 2, 3))
        pointFirstRow("创意", "http://127.0.0.1:${server.address.port}/img/a1.jpg")
        val activity = home()
        use(activity)
        idleMain()
        // Permission is asked when use is tapped, and granted here.
        answerPermissions(activity, true)
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        // The download keeps the URL's file name a1.jpg inside downloadPath.
        val path = App.getContext().downloadPath + "/a1.jpg"
        val editor = started(activity)!!
        assertEquals(PicEditorActivity::class.java.name, editor.component!!.className)
        assertEquals(path, editor.getStringExtra("PATH"))
        assertArrayEquals(byteArrayOf(1, 2, 3), File(path).readBytes())
        // Stopped before the second use, so that use can only succeed from the file already saved.
        server.stop(0)

        use(activity)
        idleMain()
        assertEquals(path, started(activity)!!.getStringExtra("PATH"))
    }

    @Test
    fun aFailedDownloadHidesTheLoadingTipAndSaysSo() {
        // Nothing is expected to listen on loopback port 1, so the download fails.
        pointFirstRow("创意", "http://127.0.0.1:1/img/a1.jpg")
        grant(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        val activity = home()
        use(activity)
        waitFor { "下载失败！" in latestDialogTexts() }
        // No dialog still showing may contain the loading text.
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing && "正在下载..." in texts(it.window!!.decorView) })
        assertNull(started(activity))
        // No partial file is left behind; list() is non-null only if downloadPath exists.
        assertTrue(File(App.getContext().downloadPath).list()!!.isEmpty())
    }

    @Test
    fun buttonsReachTheirScreens() {
        val activity = home()
        activity.findViewById<View>(R.id.sc).performClick()
        idleMain()
        assertEquals(ScActivity::class.java.name, started(activity)!!.component!!.className)
        activity.findViewById<View>(R.id.zp).performClick()
        idleMain()
        val works = started(activity)!!
        assertEquals(WdspActivity::class.java.name, works.component!!.className)
        assertEquals("我的作品", works.getStringExtra("title"))
        assertEquals(1, works.getIntExtra("type", 0))
        activity.findViewById<View>(R.id.diy).performClick()
        idleMain()
        // The picker is started for a result, so it is read from the for-result queue.
        assertEquals(PickerMediaActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)
    }

    @Test
    fun materialListsItsRowsAndDownloadsUnderANewName() {
        val server = serve(byteArrayOf(4, 5))
        pointFirstRow("意境", "http://127.0.0.1:${server.address.port}/img/a1.jpg")
        grant(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        val activity = sc()
        // ScActivity lists the 意境 rows.
        assertEquals(listOf("意境"), rows(activity).map { it.type }.distinct())
        use(activity)
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val path = started(activity)!!.getStringExtra("PATH")!!
        // Here the saved file gets a new name inside downloadPath rather than a1.jpg.
        assertTrue(path.startsWith(App.getContext().downloadPath + "/") && !path.endsWith("/a1.jpg"))
        assertArrayEquals(byteArrayOf(4, 5), File(path).readBytes())
        server.stop(0)

        // Unlike the home page, a second use downloads again, and with the server stopped it fails
        // and opens nothing.
        use(activity)
        waitFor { "下载失败！" in latestDialogTexts() }
        assertNull(started(activity))
    }
}
