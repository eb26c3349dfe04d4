/*
 * Checks that the home fragment and its five-item list come up in the page container, prints and
 * renders the laid-out window, then clicks the tabs to check that test and home swap fragments in
 * that container and that the camera tab starts CameraActivity.
 */
package com.zallera.athree

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zallera.athree.activty.CameraActivity
import com.zallera.athree.activty.MainActivity
import com.zallera.athree.fragment.HomeFrament
import com.zallera.athree.fragment.TestFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start: boots App and the launcher activity, prints the texts the home page shows and writes
 * a screenshot of it to target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {

    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The fragment transaction may still be queued on the main looper after setup, so it is
        // run before the container is queried.
        idleMain()
        val page = activity.supportFragmentManager.findFragmentById(R.id.fl_page)
        assertTrue(page is HomeFrament)
        assertEquals(5, activity.findViewById<RecyclerView>(R.id.list).adapter!!.itemCount)

        val root = activity.window.decorView
        // A 1080 by 1920 exact layout gives the views real sizes, so texts() and draw() see the
        // page as on a screen; the bitmap has the same size so the draw fills it.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        println("Home page texts: " + texts(root))
        val screenshot = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(screenshot))
        // FileOutputStream fails if the target folder is missing, so the test needs it to exist in
        // the working directory.
        File("target/start.png").outputStream().use { screenshot.compress(Bitmap.CompressFormat.PNG, 100, it) }

        activity.findViewById<View>(R.id.tab_test).performClick()
        // Idling after each click lets the fragment swap commit before the container is checked.
        idleMain()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fl_page) is TestFragment)
        activity.findViewById<View>(R.id.tab_home).performClick()
        idleMain()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fl_page) is HomeFrament)
        activity.findViewById<View>(R.id.tab_camera).performClick()
        // Robolectric records started intents rather than launching them, and nextStartedActivity
        // reads the one started after the camera tab click.
        assertEquals(CameraActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
