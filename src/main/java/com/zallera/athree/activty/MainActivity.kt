/*
 * Hosts one page at a time in fl_page: the home page at start, swapped with the test page by the
 * bottom tabs, while the camera tab opens a separate screen over it.
 */
package com.zallera.athree.activty

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zallera.athree.R
import com.zallera.athree.ad.AdActivity
import com.zallera.athree.fragment.HomeFrament
import com.zallera.athree.fragment.TestFragment
import org.jetbrains.anko.startActivity

/**
 * The start: the home page, with a bar that also reaches the camera and the test page.
 */
class MainActivity : AdActivity() {

    override fun getContentViewId(): Int = R.layout.activity_main

    override fun init() {
        show(HomeFrament())
        // Each tap builds a new fragment, so a page does not keep its state across tab switches.
        findViewById<TextView>(R.id.tab_home).setOnClickListener { show(HomeFrament()) }
        findViewById<TextView>(R.id.tab_camera).setOnClickListener { startActivity<CameraActivity>() }
        findViewById<TextView>(R.id.tab_test).setOnClickListener { show(TestFragment()) }
    }

    private fun show(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.fl_page, fragment).commit()
    }
}
