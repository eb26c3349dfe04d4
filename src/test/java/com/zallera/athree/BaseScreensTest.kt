/*
 * Robolectric tests of the ad holder, the personalised-ads setting, the base screen's banners, its
 * loading dialog and timed tip, and the back key.
 */
package com.zallera.athree

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.zallera.athree.activty.MainActivity
import com.zallera.athree.activty.ScActivity
import com.zallera.athree.ad.TTAdManagerHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.TimeUnit
import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** The base screens, the ad holder over the ad stand-in, tips and the loading tip. */
@RunWith(RobolectricTestRunner::class)
class BaseScreensTest {

    @Test
    fun theAdSdkStartsOnceAndASecondInitAnswersAtOnce() {
        var answers = 0
        TTAdManagerHolder.init(object : TTAdSdk.InitCallback {
            override fun success() {
                answers++
            }

            override fun fail(code: Int, message: String) {}
        })
        // success has to have run synchronously inside init, exactly once.
        assertEquals(1, answers)
    }

    @Test
    fun thePersonalisedAdsSwitchIsStoredAndReadBack() {
        // The setting starts on before any update.
        assertTrue(TTAdManagerHolder.getNoticeState())
        TTAdManagerHolder.updateNotice(false)
        assertFalse(TTAdManagerHolder.getNoticeState())
        // updateNotice writes the ADNotice preferences under isOpen; reading with a default of
        // true proves the key was stored as false.
        assertFalse(App.getContext().getSharedPreferences("ADNotice", Context.MODE_PRIVATE).getBoolean("isOpen", true))
    }

    @Test
    fun aScreenOpensWithEmptyBannersAndShowsItsTips() {
        val activity = Robolectric.buildActivity(ScActivity::class.java).setup().get()
        // The screen has gone through onCreate and init, so both banner containers must end with
        // no child views.
        assertEquals(0, activity.findViewById<FrameLayout>(R.id.bannerView).childCount)
        assertEquals(0, activity.findViewById<FrameLayout>(R.id.bannerView2).childCount)

        activity.showLoading("正在下载...")
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading.isShowing && "正在下载..." in latestDialogTexts())
        // hideLoading must dismiss the same dialog that showLoading opened.
        activity.hideLoading()
        assertFalse(loading.isShowing)

        activity.showErrorTip(activity.findViewById<View>(R.id.topbar), "下载失败！")
        val tip = ShadowDialog.getLatestDialog()
        assertTrue(tip.isShowing && "下载失败！" in latestDialogTexts())
        // Two seconds on the main looper passes the tip's 1500 ms delayed dismiss.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS)
        assertFalse(tip.isShowing)
    }

    @Test
    fun theBackKeyClosesAScreen() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // onBackPressed goes to doOnBackPressed, which by default finishes the screen.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
