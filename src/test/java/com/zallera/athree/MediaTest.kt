/*
 * Supplies a fake MediaStore provider whose rows are set through companion fields, and tests
 * MediaUtils loading from a folder and from that provider, ImageUtils saving, decoding, combining
 * and blurring, and WdspActivity waiting for storage before it loads. load() wraps the callback
 * loaders in a poll so each list can be asserted directly. The companion's rows and count are also
 * changed by other test classes that register the same provider under the media authority.
 */
package com.zallera.athree

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import androidx.recyclerview.widget.RecyclerView
import com.zallera.athree.activty.WdspActivity
import com.zallera.athree.entity.MediaModel
import com.zallera.athree.util.ImageUtils
import com.zallera.athree.util.MediaUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The device's MediaStore: one row of each kind, as its content provider answers. */
class FakeMediaStore : ContentProvider() {
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
        // The cursor has exactly the columns asked for.
        val cursor = MatrixCursor(projection)
        val kind = uri.pathSegments[1]
        // Each row is a path then 65000 as a Long; copyOf pads with nulls or cuts to the
        // projection width, so extra columns read as null.
        if (kind in rows) for (i in 0 until count) cursor.addRow(arrayOf<Any>("/sdcard/$kind/$i", 65_000L).copyOf(projection!!.size))
        return cursor
    }
    /**
     * Writes change nothing: insert gives null, delete and update report zero rows.
     */
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    companion object {
        /** The kinds (images, video, audio) that have a row. */
        var rows = setOf("images", "video", "audio")
        /**
         * Rows served for each kind listed in rows.
         */
        var count = 1
    }
}

/** Media loading, saving and the image rules the editor and viewer rest on. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MediaTest {

    private val context get() = RuntimeEnvironment.getApplication()

    /**
     * Turns a callback loader into a return value by storing the list and polling until it
     * arrives.
     */
    private fun load(start: (MediaUtils.LoadMediaCallback) -> Unit): ArrayList<MediaModel> {
        var result: ArrayList<MediaModel>? = null
        start(object : MediaUtils.LoadMediaCallback {
            override fun callback(list: ArrayList<MediaModel>) {
                result = list
            }
        })
        waitFor { result != null }
        return result!!
    }

    private fun bitmap(width: Int, height: Int, color: Int) =
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }

    @Test
    fun aSavedPictureIsListedInTheWorksFolderNewestFirst() {
        // Last modified 1000 ms after the epoch, so it sorts after the new save.
        val older = File(App.getContext().imgPath, "older.png").apply { writeBytes(byteArrayOf(1)); setLastModified(1000) }
        // A picture in a subfolder, found only by the recursive load.
        jpg(File(App.getContext().imgPath, "inner/deep.jpg"), 4, 4)
        val path = ImageUtils.saveBitmapJPG(context, bitmap(40, 30, Color.BLUE))
        assertTrue(path.startsWith(App.getContext().imgPath) && path.endsWith(".jpg"))

        val top = load { MediaUtils.loadPictures(context, App.getContext().imgPath, false, it) }
        // Non-recursive, newest first: the new save, then older.png; deep.jpg is left out.
        assertEquals(listOf(path, older.path), top.map { it.path })
        assertEquals(MediaModel.FLAG_PICTURE, top[0].flag)
        // Recursive, all three files are found.
        assertEquals(3, load { MediaUtils.loadPictures(context, App.getContext().imgPath, true, it) }.size)
    }

    @Test
    fun mediaStoreRowsComeBackWithTheirFlagsAndDurations() {
        Robolectric.setupContentProvider(FakeMediaStore::class.java, "media")
        val pictures = load { MediaUtils.loadPictures(context, it) }
        val videos = load { MediaUtils.loadVideos(context, it) }
        val audios = load { MediaUtils.loadAudios(context, it) }
        assertEquals(listOf("/sdcard/images/0", "/sdcard/video/0", "/sdcard/audio/0"), listOf(pictures, videos, audios).map { it.single().path })
        // Flags are 0 for pictures, 2 for videos and 1 for audio.
        assertEquals(listOf(0, 2, 1), listOf(pictures, videos, audios).map { it[0].flag })
        // The 65000 ms value is 65 s, shown as 01:05 for video and audio; pictures get an empty
        // string.
        assertEquals(listOf("", "01:05", "01:05"), listOf(pictures, videos, audios).map { it[0].duration })
    }

    @Test
    fun aScreenThatNeedsStorageLoadsOnceItIsGranted() {
        val path = ImageUtils.saveBitmapJPG(context, bitmap(40, 30, Color.BLUE))
        // Built without extras; the list stays empty until storage is granted, then loads the one
        // saved picture.
        val activity = Robolectric.buildActivity(WdspActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.list)
        idleMain()
        assertEquals(0, list.adapter!!.itemCount)
        answerPermissions(activity, true)
        waitFor { list.adapter!!.itemCount == 1 }
        // Loading lists the file and leaves it in place.
        assertTrue(File(path).exists())
    }

    @Test
    fun picturesAreDecodedSmallCombinedAndBlurred() {
        val file = jpg(File(App.getContext().imgPath, "big.jpg"), 800, 600)
        val small = ImageUtils.getBitmapBySimpleSize(file.path, 200, 200)
        // The 800x600 file comes back halved to 400x300, still above the 200x200 request.
        assertEquals(listOf(400, 300), listOf(small.width, small.height))

        val overlay = bitmap(10, 10, Color.TRANSPARENT).apply { setPixel(9, 9, Color.BLUE) }
        // The 10x10 overlay is stretched over the 100x100 base, so its blue corner pixel covers
        // about 90 to 99 and shows at (95, 95), while (5, 5) shows red through the transparent
        // part.
        val combined = ImageUtils.combineBitmap(bitmap(100, 100, Color.RED), overlay)
        assertEquals(Color.BLUE, combined.getPixel(95, 95))
        assertEquals(Color.RED, combined.getPixel(5, 5))

        // Left half black, right half white; after blurring the boundary pixel at column 32 must
        // be a mix, its red neither 0 nor 255, and the size is kept.
        val halves = bitmap(64, 64, Color.BLACK).apply { for (x in 32 until 64) for (y in 0 until 64) setPixel(x, y, Color.WHITE) }
        val blurred = ImageUtils.blur(context, halves)
        assertEquals(listOf(64, 64), listOf(blurred.width, blurred.height))
        assertTrue(Color.red(blurred.getPixel(32, 32)) in 1..254)
    }
}
