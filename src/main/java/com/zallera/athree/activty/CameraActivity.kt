/*
 * Runs a camera screen with banner ads, a filtered live preview, flash, front/back switching,
 * aspect-ratio choice, an ivMask toggle and a shutter countdown of 0 to 3 seconds. init wires
 * every control and asks for the CAMERA and MANAGE_EXTERNAL_STORAGE permissions; initCamera runs
 * once they are granted, either straight away or through turnSystemPermissionBack after a return
 * from the system screen. initCamera puts a new MagicCameraView2 into fl_camera. Its photo
 * callback saves the bitmap as a JPG on a worker thread, then opens PicEditorActivity with the
 * path. mCameraView2 stays null until that posted block runs, so every camera call uses ?. and
 * does nothing before then.
 */
package com.zallera.athree.activty

import android.Manifest
import android.graphics.Bitmap
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.hjq.permissions.XXPermissions
import com.zallera.athree.R
import com.zallera.athree.ad.AdActivity
import com.zallera.athree.adapter.FiltercAdapter
import com.zallera.athree.util.ImageUtils
import com.zallera.athree.util.MyPermissionsUtils
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import com.qmuiteam.qmui.widget.popup.QMUIQuickAction
import com.zero.magicshow.common.iface.TakePhotoListener
import com.zero.magicshow.common.utils.Constants
import com.zero.magicshow.core.filter.utils.MagicFilterType
import com.zero.magicshow.core.widget.MagicCameraView2

import kotlin.concurrent.thread

import kotlinx.android.synthetic.main.activity_camera.*

import org.jetbrains.anko.startActivity

/**
 * Listens for clicks on all the toolbar buttons itself; the shutter has its own lambda because it
 * reads countdownSeconds and locks itself.
 */
class CameraActivity : AdActivity(), View.OnClickListener {
    protected override fun init() {
        showSecondPageAd_TwoBanner(bannerView, bannerView2)
        ib_switch.setOnClickListener(this)
        ib_flashing.setOnClickListener(this)
        ib_wd.setOnClickListener(this)
        back.setOnClickListener(this)
        ib_size.setOnClickListener(this)
        ib_wg.setOnClickListener(this)
        ib_filter.setOnClickListener(this)
        ib_countdown.setOnClickListener(this)
        // If no camera view exists yet, ?. turns this into a no-op, and the shutter stays locked
        // until initCamera frees it.
        tv_countdown.setListener {
            mCameraView2?.cameraEngine2?.takePicture()
        }
        var adapter = FiltercAdapter(Constants.FILTER_TYPES.toList())
        // The tapped filter type is applied to the live preview at once; while mCameraView2 is
        // null only the fields change.
        adapter.setOnItemClickListener { _, _, position ->
            clickType = 1
            clickFilterType = adapter.getItem(position)
            mCameraView2?.setFilter(clickFilterType)
        }
        recycler_filter.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        recycler_filter.adapter = adapter
        // Any press on the preview area hides the filter strip. Returning false leaves the event
        // unconsumed, so other handlers still receive it.
        fl_main_container.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                hideRecycler()
            }
            return@setOnTouchListener false
        }
        // Both permissions are needed before a camera view is built; havePermission is the only
        // route from here to initCamera.
        MyPermissionsUtils.requestPermissionsTurn(this@CameraActivity, object : MyPermissionsUtils.HavePermissionListener {
            override fun havePermission() {
                initCamera()
            }
        }, Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        showSecondPageAd_TwoBanner(bannerView, bannerView2)
        ib_take_photo.setOnClickListener {
            // Disabled until onTakePhoto, or a new camera view, re-enables it, so repeated taps
            // cannot start a second capture or countdown while one is pending.
            ib_take_photo.isClickable = false
            // 0 shoots at once, 1 to 3 start the countdown view, whose listener takes the picture
            // when it ends.
            when (countdownSeconds) {
                0 -> {
                    tv_countdown.visibility = View.GONE
                    mCameraView2?.cameraEngine2?.takePicture()
                }
                1 -> {
                    tv_countdown.visibility = View.VISIBLE
                    tv_countdown.downSecond(1)
                }
                2 -> {
                    tv_countdown.visibility = View.VISIBLE
                    tv_countdown.downSecond(2)
                }
                3 -> {
                    tv_countdown.visibility = View.VISIBLE
                    tv_countdown.downSecond(3)
                }
            }

        }
    }

    private fun initCamera() {
        // post runs the block on the UI thread after the current work, so the layout is inflated
        // before the camera view is added to it.
        fl_main_container.post {
            // initCamera can run more than once, from havePermission and from
            // turnSystemPermissionBack, so the old view is cleared instead of stacking a second
            // preview.
            fl_camera.removeAllViews()
            mCameraView2 = MagicCameraView2(this)
            // setZOrderOnTop is a SurfaceView call; false keeps the surface behind the window, so
            // the buttons drawn over it stay visible.
            mCameraView2?.setZOrderOnTop(false)
            // 4:3 matches the starting sizeType of 2, so the popup's 4:3 choice returns early
            // until another ratio has been picked.
            mCameraView2?.setRatio(4f / 3)
            mCameraView2?.setTakePhotoListener(object : TakePhotoListener {
                override fun onTakePhoto(bitmap: Bitmap?) {
                    // Each finished shot resets the flash button to its off icon and unselected
                    // state.
                    ib_flashing.isSelected = false
                    ib_flashing.setImageResource(R.mipmap.sgdg)
                    // Writing the JPG happens off the UI thread; runOnUiThread is needed because
                    // startActivity and the view changes must run on the main thread.
                    thread {
                        val path = ImageUtils.saveBitmapJPG(activity, bitmap)
                        runOnUiThread {
                            // The saved file's path is passed as PATH, with TYPE 0.
                            startActivity<PicEditorActivity>("PATH" to path, "TYPE" to 0)
                            ib_take_photo.isClickable = true
                            if (ib_countdown.isSelected) {
                                tv_countdown.setSecond("5")
                            }
                        }
                    }
                }
            })
            fl_camera.addView(mCameraView2)
            // A shutter tapped while there was no camera view to take the picture is freed again.
            ib_take_photo.isClickable = true
        }
    }

    /**
     * Called on return from the system permission screen; it checks both grants again and builds
     * the camera only if both are held.
     */
    override fun turnSystemPermissionBack() {
        super.turnSystemPermissionBack()
        if (XXPermissions.isGranted(activity, Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            initCamera()
        }
    }

    override fun loadAd(bannerView: FrameLayout) {

    }

    /**
     * 0 shoots at once; 1 to 3 are countdown lengths in seconds. Only the ib_countdown button
     * changes it, and the shutter reads it.
     */
    private var countdownSeconds = 0

    override fun onClick(v: View) {
        when (v) {
            back -> {
                finish()
            }
            ib_wd -> {
                startActivity<WdspActivity>("type" to 2, "title" to "相册")
            }
            ib_flashing -> {
                hideRecycler()
                // switchFlash reports the resulting flash state, and that becomes the button's
                // selection. If there is no camera view, the button falls back to unselected. For
                // example, an off button asks for true; if the engine returns true, the on icon is
                // shown.
                ib_flashing.isSelected = mCameraView2?.cameraEngine2?.switchFlash(!ib_flashing.isSelected) ?: false
                if (ib_flashing.isSelected) {
                    ib_flashing.setImageResource(R.mipmap.sgdk)
                } else {
                    ib_flashing.setImageResource(R.mipmap.sgdg)
                }
            }
            ib_switch -> {
                // With the flash on, performClick runs the flash branch above, which asks for
                // flash off and also hides the strip. So the flash is turned off before the camera
                // switches.
                if (ib_flashing.isSelected) {
                    ib_flashing.performClick()
                } else {
                    hideRecycler()
                }
                mCameraView2?.switchCamera()
            }
            ib_size -> {
                updateSize()
            }
            ib_wg -> {
                if (ivMask.visibility != View.VISIBLE) {
                    ivMask.visibility = View.VISIBLE
                } else {
                    ivMask.visibility = View.GONE
                }
            }
            ib_filter -> {
                if (recycler_filter.visibility == View.VISIBLE) {
                    recycler_filter.visibility = View.GONE
                } else {
                    recycler_filter.visibility = View.VISIBLE
                }
            }
            ib_countdown -> {
                // Each press cycles countdownSeconds 0 → 1 → 2 → 3 → 0.
                if (countdownSeconds < 3) {
                    countdownSeconds += 1
                } else {
                    countdownSeconds = 0
                }
                // Only the label is set here; the countdown itself starts when the shutter is
                // pressed.
                when (countdownSeconds) {
                    0 -> {
                        tv_countdown.visibility = View.GONE
                    }
                    1 -> {
                        tv_countdown.visibility = View.VISIBLE
                        tv_countdown.setSecond("1")

                    }
                    2 -> {
                        tv_countdown.visibility = View.VISIBLE
                        tv_countdown.setSecond("2")

                    }
                    3 -> {
                        tv_countdown.visibility = View.VISIBLE
                        tv_countdown.setSecond("3")
                    }
                }

            }
        }
    }

    /**
     * Hides the filter strip only if it is showing; if it is already hidden, nothing happens.
     */
    private fun hideRecycler() {
        if (recycler_filter.visibility == View.VISIBLE) {
            recycler_filter.visibility = View.GONE
        }
    }

    /**
     * The chosen ratio: 1 is 16:9, 2 is 4:3 (the default), 3 is 2:1 and 4 is 1:1. It lets the
     * popup ignore a choice that is already active.
     */
    private var sizeType: Int = 2

    /**
     * Shows a popup of four ratio actions anchored on ib_size. Each action dismisses the popup and
     * stops if its ratio is already active. Otherwise it sets the camera ratio, the ib_size icon
     * and the container's dimensionRatio.
     */
    private fun updateSize() {
        QMUIPopups.quickAction(mContext, QMUIDisplayHelper.dp2px(mContext, 60), QMUIDisplayHelper.dp2px(mContext, 70))
            .borderColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
            .bgColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
            .radius(QMUIDisplayHelper.dp2px(mContext, 5))
            .skinManager(QMUISkinManager.defaultInstance(mContext))
            .shadow(false)
            .addAction(QMUIQuickAction.Action().icon(R.mipmap.gg169).text("16:9").onClick(object : QMUIQuickAction.OnClickListener {
                override fun onClick(quickAction: QMUIQuickAction?, action: QMUIQuickAction.Action?, position: Int) {
                    quickAction!!.dismiss()
                    if (sizeType == 1) {
                        return
                    }
                    sizeType = 1
                    mCameraView2?.setRatio(16f / 9)
                    ib_size.setImageResource(R.mipmap.gg169)
                    // This cast needs fl_main_container to sit inside a ConstraintLayout; any
                    // other parent would throw.
                    var layoutParams = fl_main_container.layoutParams as ConstraintLayout.LayoutParams
                    // The camera ratio is long side over short side, while the portrait container
                    // is given as width:height, so 16:9 becomes "9:16".
                    layoutParams.dimensionRatio = "9:16"
                    // Assigning the params back makes the layout recompute the container's size.
                    fl_main_container.layoutParams = layoutParams
                }
            }))
            .addAction(QMUIQuickAction.Action().icon(R.mipmap.gg43).text("4:3").onClick(object : QMUIQuickAction.OnClickListener {
                override fun onClick(quickAction: QMUIQuickAction?, action: QMUIQuickAction.Action?, position: Int) {
                    quickAction!!.dismiss()
                    if (sizeType == 2) {
                        return
                    }
                    sizeType = 2
                    mCameraView2?.setRatio(4f / 3)
                    ib_size.setImageResource(R.mipmap.gg43)
                    var layoutParams = fl_main_container.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.dimensionRatio = "3:4"
                    fl_main_container.layoutParams = layoutParams
                }
            }))
            .addAction(QMUIQuickAction.Action().icon(R.mipmap.gg21).text("2:1").onClick(object : QMUIQuickAction.OnClickListener {
                override fun onClick(quickAction: QMUIQuickAction?, action: QMUIQuickAction.Action?, position: Int) {
                    quickAction!!.dismiss()
                    if (sizeType == 3) {
                        return
                    }
                    sizeType = 3
                    // A ratio of 2 gives a container twice as tall as it is wide, written "1:2".
                    mCameraView2?.setRatio(2f)
                    ib_size.setImageResource(R.mipmap.gg21)
                    var layoutParams = fl_main_container.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.dimensionRatio = "1:2"
                    fl_main_container.layoutParams = layoutParams

                }
            }))
            .addAction(QMUIQuickAction.Action().icon(R.mipmap.gg11).text("1:1").onClick(object : QMUIQuickAction.OnClickListener {
                override fun onClick(quickAction: QMUIQuickAction?, action: QMUIQuickAction.Action?, position: Int) {
                    quickAction!!.dismiss()
                    if (sizeType == 4) {
                        return
                    }
                    sizeType = 4
                    // A ratio of 1 gives a square container in both directions, so here the two
                    // values agree.
                    mCameraView2?.setRatio(1f)
                    ib_size.setImageResource(R.mipmap.gg11)
                    var layoutParams = fl_main_container.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.dimensionRatio = "1:1"
                    fl_main_container.layoutParams = layoutParams
                }
            }))
            .show(ib_size)

    }


    /**
     * Set only by initCamera; it is null before the permissions are granted.
     */
    var mCameraView2: MagicCameraView2? = null
    private var clickType: Int = -1
    private var clickFilterType: MagicFilterType = MagicFilterType.NONE


    override fun onStop() {
        super.onStop()
        // The camera is released 200 ms after stopping rather than at once. The lambda reads
        // mCameraView2 again when it runs.
        mCameraView2?.postDelayed({
            mCameraView2?.cameraEngine2?.releaseCamera()
        }, 200)
    }

    override fun onDestroy() {
        // The camera engine's thread is released before super.onDestroy runs.
        mCameraView2?.cameraEngine2?.releaseThread()
        super.onDestroy()
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_camera
    }
}
