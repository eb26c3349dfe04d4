/*
 * Loads one picture from the PATH extra into a GL filter view, with a crop view and a sticker
 * layer over it, and saves the edited result through ImageUtils.saveBitmapJPG. The filter, crop
 * and sticker/text panels open when their tab is tapped. Opening a panel marks the tab selected
 * and hides ll_pic_editor, and its cancel and confirm buttons slide it away again. The GL view's
 * bitmap is the shared working image: cropping, sticker merging and picking a new file each
 * replace it and then copy it back into the crop view, so the next crop starts from it. Saving
 * first confirms an open filter or crop panel and merges any stickers, then writes the bitmap on a
 * worker thread and finishes.
 */
package com.zallera.athree.activty

import android.Manifest
import android.app.Dialog
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.zallera.athree.R
import com.zallera.athree.ad.AdActivity
import com.zallera.athree.adapter.FilterAdapter
import com.zallera.athree.adapter.GraffitiColorAdapter
import com.zallera.athree.entity.PickerMediaParameter
import com.zallera.athree.util.ImageUtils
import com.zallera.athree.util.MyPermissionsUtils
import com.zallera.athree.view.PicEditorDialog
import com.zallera.athree.view.PickerMediaContract
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDirection
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.zero.magicshow.common.base.MagicBaseView
import com.zero.magicshow.common.utils.Constants
import com.zero.magicshow.core.filter.utils.MagicFilterType
import com.zero.magicshow.core.widget.MagicImageView
import com.zero.magicshow.crop.CropImageView
import com.zero.magicshow.stickers.StickerUtils
import com.zero.magicshow.stickers.StickerView
import com.zero.magicshow.stickers.TextSticker
import java.io.File

/**
 * 图片编辑器
 */
class PicEditorActivity : AdActivity() {

    /**
     * Assigned in init(). Tapping atv_th launches it, and its callback replaces the picture only
     * for a picked result with request code 1.
     */
    private var pickerMedia: ActivityResultLauncher<PickerMediaParameter>? = null

    /**点击类型 1 保存 2 选择滤镜*/
    private var clickType = -1;
    /**
     * Filter most recently tapped in the filter list; adCloseCallBack() sets it on the GL view
     * again when clickType is 2.
     */
    private var clickFilterType = MagicFilterType.NONE

    /**
     * Set only after init() has confirmed the file exists, and replaced when a new file is picked.
     * When init() finishes early it is never set, so nothing after that return reads it.
     */
    private lateinit var picPath: String
    private var type = MagicFilterType.NONE

    private var brightness = 0f
    private var contrast = -50f
    private var hue = 0f
    private var saturation = 0f
    private var sharpening = 0f //锐化

    /**
     * The top bar is wired before the PATH extra is checked. A null, empty or missing file shows a
     * toast and finishes before initView(), so no view is loaded from a bad path. The save button
     * calls save() only from havePermission(), after both storage permissions are requested.
     */
    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("图片编辑")
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton().setOnClickListener { doOnBackPressed() }
        findViewById<QMUITopBarLayout>(R.id.topBar).addRightImageButton(R.mipmap.ic_pic_save, R.id.topbar_right_btn)
            .setOnClickListener {
                MyPermissionsUtils.requestPermissionsTurn(
                    this@PicEditorActivity,
                    object : MyPermissionsUtils.HavePermissionListener {
                        override fun havePermission() {
                            save()
                        }
                    },
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }
        val path = intent.getStringExtra("PATH");
        if (path.isNullOrEmpty() || !File(path).exists()) {
            Toast.makeText(this, "图片有误！", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        picPath = path
        initView()
        showSecondPageAd_TwoBanner(findViewById(R.id.bannerView), findViewById(R.id.bannerView2))

        // Handles only a successful pick with request code 1. The first result's path becomes
        // picPath, and the picture is reloaded the same way initView() loads it.
        pickerMedia = registerForActivityResult(PickerMediaContract()) { result ->
            if (result.isPicker && result.requestCode == 1) {
                picPath = result.resultData[0].path
                findViewById<MagicImageView>(R.id.magic_image_view).setGLScaleType(MagicBaseView.ScaleType.FIT_XY)
                val bitmap = ImageUtils.getBitmapBySimpleSize(picPath,QMUIDisplayHelper.dp2px(this,640),QMUIDisplayHelper.dp2px(this,640))
                findViewById<MagicImageView>(R.id.magic_image_view).setImageBitmap(bitmap)
                findViewById<MagicImageView>(R.id.magic_image_view).setZOrderOnTop(false)
                findViewById<MagicImageView>(R.id.magic_image_view).refreshDisplay()
                // The frame and the GL view are fitted to the new picture's ratio against fl_image,
                // as refreshImage() does after a crop, so FIT_XY does not stretch it.
                val box = findViewById<FrameLayout>(R.id.fl_image)
                // Example: a 600x900 picture (ratio 0.667) in a 1080x1200 fl_image (ratio 0.9)
                // gives wide = false, so the frame becomes 0.667 * 1200 = 800 wide and 1200 high.
                val ratio = bitmap.width / bitmap.height.toFloat()
                val wide = ratio > box.width / box.height.toFloat()
                val frameParams = findViewById<FrameLayout>(R.id.ll_image_doing).layoutParams
                frameParams.width = if (wide) box.width else (ratio * box.height).toInt()
                frameParams.height = if (wide) (box.width / ratio).toInt() else box.height
                findViewById<FrameLayout>(R.id.ll_image_doing).layoutParams = frameParams
                findViewById<MagicImageView>(R.id.magic_image_view).layoutParams =
                    findViewById<MagicImageView>(R.id.magic_image_view).layoutParams.apply { width = frameParams.width; height = frameParams.height }
                // The crop view is pointed at the GL view's bitmap, not the freshly decoded one,
                // so both views hold the same working image.
                findViewById<CropImageView>(R.id.crop_image_view).setImageBitmap(findViewById<MagicImageView>(R.id.magic_image_view).bitmap)
            }
        }

        showSecondPageAd_TwoBanner(findViewById(R.id.bannerView), findViewById(R.id.bannerView2))
    }

    override fun getContentViewId(): Int = R.layout.activity_pic_editor

    /**
     * Builds the editor in this order: load and size the picture, wire the filter, crop and text
     * panels plus the replace button, then open the tab requested by the TYPE extra.
     */
    private fun initView() {

        findViewById<MagicImageView>(R.id.magic_image_view).setGLScaleType(MagicBaseView.ScaleType.FIT_XY)

        // Both bounds are 640dp converted to pixels. The same bitmap's ratio drives the posted
        // frame fit below.
        val bitmap = ImageUtils.getBitmapBySimpleSize(picPath,QMUIDisplayHelper.dp2px(this,640),QMUIDisplayHelper.dp2px(this,640))
        findViewById<MagicImageView>(R.id.magic_image_view).setImageBitmap(bitmap)
        findViewById<MagicImageView>(R.id.magic_image_view).setZOrderOnTop(false)
        findViewById<CropImageView>(R.id.crop_image_view).setImageBitmap(findViewById<MagicImageView>(R.id.magic_image_view).bitmap)
        // Runs after layout, because ll_image_doing has zero width and height before it is
        // measured. A 0/0 frame ratio would be NaN, the comparison would fail, and the frame would
        // be sized to zero.
        findViewById<FrameLayout>(R.id.ll_image_doing).post(Runnable {

            val layoutParams =
                findViewById<FrameLayout>(R.id.ll_image_doing).layoutParams
            // Fits the image inside the frame while keeping its ratio. For example, a 1200x800
            // image gives ratio = 1.5. In a 1000x1000 frame (ratio 1.0), ratio is larger, so the
            // result is 1000 wide and 1000 / 1.5 = 666 high.
            val ratio = bitmap.width / bitmap.height.toFloat()
            if (ratio > (findViewById<FrameLayout>(R.id.ll_image_doing).width.toFloat() / findViewById<FrameLayout>(
                    R.id.ll_image_doing
                ).height.toFloat()
                        )
            ) {
                layoutParams.width = findViewById<FrameLayout>(R.id.ll_image_doing).width
                layoutParams.height =
                    (findViewById<FrameLayout>(R.id.ll_image_doing).width / ratio).toInt()
            } else {
                layoutParams.width =
                    (ratio * findViewById<FrameLayout>(R.id.ll_image_doing).height).toInt()
                layoutParams.height = findViewById<FrameLayout>(R.id.ll_image_doing).height
            }
            findViewById<FrameLayout>(R.id.ll_image_doing).layoutParams = layoutParams

            // The GL view gets exactly the frame's fitted size, so both share one ratio with the
            // picture.
            val layoutParams1 =
                findViewById<MagicImageView>(R.id.magic_image_view).layoutParams
            layoutParams1.width = layoutParams.width
            layoutParams1.height = layoutParams.height

            findViewById<MagicImageView>(R.id.magic_image_view).layoutParams = layoutParams1
        })

        // All listeners are attached before the delayed TYPE click below, so the simulated tap
        // finds its panel wired.
        initFilter()
        initCrop()
        inittext()
        initlister()
        // After 500 ms, TYPE 2 opens the sticker panel, 3 the filter panel and 5 the crop panel; 0
        // (the default) and any other value open nothing.
        findViewById<MagicImageView>(R.id.magic_image_view).postDelayed({
            when (intent.getIntExtra("TYPE", 0)) {
                2 -> {
                    findViewById<QMUIAlphaTextView>(R.id.atv_stickers).performClick()
                }
                3 -> {
                    findViewById<QMUIAlphaTextView>(R.id.atv_filter).performClick()
                }
                5 -> {
                    findViewById<QMUIAlphaTextView>(R.id.atv_crop).performClick()
                }
            }
        }, 500)
    }

    /**
     * Wires only the replace button, which asks the picker for one picture with request code 1,
     * the code the result callback in init() accepts.
     */
    private fun initlister() {
        findViewById<QMUIAlphaTextView>(R.id.atv_th).setOnClickListener {
            pickerMedia?.launch(
                PickerMediaParameter()
                    .picture()
                    .requestCode(1)
            )
        }
    }

    /**
     * Filter panel: the list previews a filter on tap, confirm commits it, and cancel restores the
     * view.
     */
    private fun initFilter() {
        val filterAdapter = FilterAdapter(Constants.FILTER_TYPES.asList())
        // A tap applies the filter to the GL view at once and records it with clickType 2, so the
        // choice can be applied again after a full-screen ad closes.
        filterAdapter.setOnItemClickListener { _, _, position ->
            clickType = 2;
            clickFilterType = filterAdapter.getItem(position)
            findViewById<MagicImageView>(R.id.magic_image_view).setFilter(clickFilterType)
        }

        // Horizontal strip; change animations are switched off on the next lines so re-binding a
        // tapped item does not cross-fade.
        findViewById<RecyclerView>(R.id.recycler_filter).layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        findViewById<RecyclerView>(R.id.recycler_filter).adapter = filterAdapter;
        (findViewById<RecyclerView>(R.id.recycler_filter).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        // Cancel calls restore() on the GL view instead of commit(), which discards the previewed
        // filter.
        findViewById<QMUIAlphaImageButton>(R.id.ib_filter_cancel).setOnClickListener {
            findViewById<QMUIAlphaTextView>(R.id.atv_filter).isSelected = false
            findViewById<LinearLayout>(R.id.ll_pic_editor).visibility = View.VISIBLE
            QMUIViewHelper.slideOut(
                findViewById(R.id.ll_pic_editor_filter),
                200,
                null,
                true,
                QMUIDirection.TOP_TO_BOTTOM
            )
            findViewById<MagicImageView>(R.id.magic_image_view).restore()
        }
        // Confirm calls commit() on the GL view, keeping the previewed filter.
        findViewById<QMUIAlphaImageButton>(R.id.ib_filter_sure).setOnClickListener {
            findViewById<QMUIAlphaTextView>(R.id.atv_filter).isSelected = false
            findViewById<LinearLayout>(R.id.ll_pic_editor).visibility = View.VISIBLE
            QMUIViewHelper.slideOut(
                findViewById(R.id.ll_pic_editor_filter),
                200,
                null,
                true,
                QMUIDirection.TOP_TO_BOTTOM
            )
            findViewById<MagicImageView>(R.id.magic_image_view).commit()
        }
        // INVISIBLE keeps ll_pic_editor's space in the layout while the panel covers it. Scrolling
        // to position 0 shows the list from its start each time.
        findViewById<QMUIAlphaTextView>(R.id.atv_filter).setOnClickListener {
            findViewById<QMUIAlphaTextView>(R.id.atv_filter).isSelected = true
            findViewById<LinearLayout>(R.id.ll_pic_editor).visibility = View.INVISIBLE
            findViewById<RecyclerView>(R.id.recycler_filter).scrollToPosition(0)
            QMUIViewHelper.slideIn(
                findViewById(R.id.ll_pic_editor_filter),
                200,
                null,
                true,
                QMUIDirection.BOTTOM_TO_TOP
            )
        }

        // Cancel only locks the sticker view. Stickers already placed stay on it unmerged, and
        // save() later merges them if any remain.
        findViewById<QMUIAlphaImageButton>(R.id.ib_readjusting_cancel).setOnClickListener {
            findViewById<QMUIAlphaTextView>(R.id.atv_stickers).isSelected = false
            findViewById<LinearLayout>(R.id.ll_pic_editor).visibility = View.VISIBLE
            QMUIViewHelper.slideOut(
                findViewById(R.id.ll_pic_editor_readjusting),
                200,
                null,
                true,
                QMUIDirection.TOP_TO_BOTTOM
            )
            findViewById<StickerView>(R.id.sticker_view).setLocked(true)
        }
        // Confirm locks the sticker view and then merges the stickers into the GL view's bitmap
        // via sureApplySticker().
        findViewById<QMUIAlphaImageButton>(R.id.ib_readjusting_sure).setOnClickListener {
            findViewById<QMUIAlphaTextView>(R.id.atv_stickers).isSelected = false
            findViewById<LinearLayout>(R.id.ll_pic_editor).visibility = View.VISIBLE
            QMUIViewHelper.slideOut(
                findViewById(R.id.ll_pic_editor_readjusting),
                200,
                null,
                true,
                QMUIDirection.TOP_TO_BOTTOM
            )
            findViewById<StickerView>(R.id.sticker_view).setLocked(true)
            sureApplySticker()
        }
        // Opening the panel unlocks the sticker view so stickers can be moved. The color strip in
        // recycler_text is reset to its first swatch.
        findViewById<QMUIAlphaTextView>(R.id.atv_stickers).setOnClickListener {
            findViewById<QMUIAlphaTextView>(R.id.atv_stickers).isSelected = true
            findViewById<LinearLayout>(R.id.ll_pic_editor).visibility = View.INVISIBLE
            findViewById<RecyclerView>(R.id.recycler_text).scrollToPosition(0)
            QMUIViewHelper.slideIn(
                findViewById(R.id.ll_pic_editor_readjusting),
                200,
                null,
                true,
                QMUIDirection.BOTTOM_TO_TOP
            )
            findViewById<StickerView>(R.id.sticker_view).setLocked(false)
        }
    }

    /**
     * Returns true when the filter panel was open and has now been closed, so the caller skips its
     * own handling. With isShow false, no dialog appears and a chosen filter is committed at once,
     * which is how save() uses it.
     */
    private fun filterBack(isShow: Boolean): Boolean {
        if (findViewById<QMUIAlphaTextView>(R.id.atv_filter).isSelected) {
            // A filter other than NONE is either confirmed through the dialog or committed
            // directly. With NONE there is nothing to keep, so the panel is cancelled.
            if (findViewById<MagicImageView>(R.id.magic_image_view).filterType != MagicFilterType.NONE) {
                if (isShow) {
                    PicEditorDialog(this)
                        .setTitle("是否应用滤镜?")
                        .setOnClickBtnListener(object : PicEditorDialog.OnClickBtnListener {
                            override fun onTrueClick(dialog: Dialog) {
                                dialog.dismiss()
                                findViewById<QMUIAlphaImageButton>(R.id.ib_filter_sure).performClick()
                            }

                            override fun onFalseClick(dialog: Dialog) {
                                dialog.dismiss()
                                findViewById<QMUIAlphaImageButton>(R.id.ib_filter_cancel).performClick()
                            }

                        })
                        .show()
                } else {
                    findViewById<QMUIAlphaImageButton>(R.id.ib_filter_sure).performClick()
                }
            } else {
                findViewById<QMUIAlphaImageButton>(R.id.ib_filter_cancel).performClick()
            }
            // True even when the dialog is only shown, because the back press is taken over by the
            // dialog's buttons.
            return true
        }
        return false
    }

    fun inittext() {
        // Text stickers are white until a swatch is picked.
        var color = Color.WHITE
        // The 21-color palette from getColor() starts with white, matching the default. The local
        // color variable is captured by both the swatch listener and the text dialog, so a picked
        // swatch also colors later text stickers.
        val graffitiColorAdapter = GraffitiColorAdapter(getColor())
        graffitiColorAdapter.setOnItemClickListener { _, _, position ->
            if (graffitiColorAdapter.updateCheckPosition(position)) {
                color = graffitiColorAdapter.getItem(position)
                // If the selected sticker is a text sticker, it is recolored and passed to
                // replace() so the sticker view redraws it.
                if (findViewById<StickerView>(R.id.sticker_view).currentSticker is TextSticker) {
                    val itemView = findViewById<StickerView>(R.id.sticker_view)
                        .currentSticker as TextSticker
                    itemView.setTextColor(color)
                    findViewById<StickerView>(R.id.sticker_view).replace(itemView)
                }
            }
        }

        findViewById<RecyclerView>(R.id.recycler_text).layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        (findViewById<RecyclerView>(R.id.recycler_text).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        findViewById<RecyclerView>(R.id.recycler_text).adapter = graffitiColorAdapter;

        // Opens a text-entry dialog with a cancel action and a confirm action.
        findViewById<QMUIAlphaTextView>(R.id.qtv_text).setOnClickListener {
            val builder = QMUIDialog.EditTextDialogBuilder(this);
            builder.addAction("取消") { dialog, index ->
                dialog.dismiss()
            }
            builder.addAction("确定") { dialog, index ->
                val editText = builder.editText.text.toString()
                // For empty input, a toast is shown and the dialog stays open because dismiss() is
                // not called. For other input, the dialog closes and a text sticker is added in
                // the current color.
                if (editText.isEmpty()) {
                    Toast.makeText(this, "请输入文字", Toast.LENGTH_SHORT).show()
                } else {
                    dialog.dismiss()
                    StickerUtils.addTextSticker(
                        findViewById<StickerView>(R.id.sticker_view),
                        editText,
                        color
                    )
                }
            }
            builder.show()
        }


    }

    /**
     * Builds the swatch list: white and black, then the 19 parsed strings in order, for 21
     * entries. Color.parseColor throws IllegalArgumentException for a string it cannot read.
     */
    private fun getColor(): ArrayList<Int> {
        val arrayList = ArrayList<Int>()
        arrayList.add(Color.WHITE)
        arrayList.add(Color.BLACK)
        val color = arrayOf(
            "#f44336",
            "#e91e63",
            "#9c27b0",
            "#673ab7",
            "#3f51b5",
            "#2196f3",
            "#03a9f4",
            "#00bcd4",
            "#009688",
            "#4caf50",
            "#8bc34a",
            "#cddc39",
            "#ffeb3b",
            "#ffc107",
            "#ff9800",
            "#ff5722",
            "#795548",
            "#9e9e9e",
            "#607d8b"
        )
        for (s in color) {
            arrayList.add(Color.parseColor(s))
        }
        return arrayList
    }

    /**
     * Crop panel: the radio group sets the crop frame's ratio, confirm applies the crop to the
     * working image, and cancel leaves it unchanged.
     */
    private fun initCrop() {
        // rb_crop1 is a free crop. rb_crop2 fixes the ratio at 10:10 (square), rb_crop3 at 16:9
        // and rb_crop4 at 9:16. Any other id changes nothing.
        findViewById<RadioGroup>(R.id.rg_crop)
            .setOnCheckedChangeListener { group, checkedId ->
                when (checkedId) {
                    R.id.rb_crop1 -> {
                        findViewById<CropImageView>(R.id.crop_image_view).setFixedAspectRatio(false)
                    }
                    R.id.rb_crop2 -> {
                        findViewById<CropImageView>(R.id.crop_image_view).setFixedAspectRatio(true)
                        findViewById<CropImageView>(R.id.crop_image_view).setAspectRatio(10, 10)
                    }
                    R.id.rb_crop3 -> {
                        findViewById<CropImageView>(R.id.crop_image_view).setFixedAspectRatio(true)
                        findViewById<CropImageView>(R.id.crop_image_view).setAspectRatio(16, 9)
                    }
                    R.id.rb_crop4 -> {
                        findViewById<CropImageView>(R.id.crop_image_view).setFixedAspectRatio(true)
                        findViewById<CropImageView>(R.id.crop_image_view).setAspectRatio(9, 16)
                    }
                }
            }
        // Cancel hides the crop view and shows ll_pic_editor again without touching the GL view's
        // bitmap.
        findViewById<QMUIAlphaImageButton>(R.id.ib_crop_cancel).setOnClickListener {
            findViewById<QMUIAlphaTextView>(R.id.atv_crop).isSelected = false
            QMUIViewHelper.slideOut(
                findViewById(R.id.ll_pic_editor_crop),
                200,
                null,
                true,
                QMUIDirection.TOP_TO_BOTTOM
            )
            findViewById<CropImageView>(R.id.crop_image_view).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_pic_editor).visibility = View.VISIBLE
            // Both cancel and confirm check rb_crop1. Through the listener above this turns the
            // fixed ratio off, so the next crop starts free.
            findViewById<RadioGroup>(R.id.rg_crop).check(R.id.rb_crop1)
        }
        // Confirm hides the crop view first, then copies the cropped area into the GL view through
        // refreshImage().
        findViewById<QMUIAlphaImageButton>(R.id.ib_crop_sure).setOnClickListener {
            findViewById<QMUIAlphaTextView>(R.id.atv_crop).isSelected = false
            QMUIViewHelper.slideOut(
                findViewById(R.id.ll_pic_editor_crop),
                200,
                null,
                true,
                QMUIDirection.TOP_TO_BOTTOM
            )
            findViewById<CropImageView>(R.id.crop_image_view).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_pic_editor).visibility = View.VISIBLE
            refreshImage()
            findViewById<RadioGroup>(R.id.rg_crop).check(R.id.rb_crop1)
        }
        // The crop view is reloaded from the GL view's current bitmap before it is shown, so the
        // crop works on the image as edited so far.
        findViewById<QMUIAlphaTextView>(R.id.atv_crop).setOnClickListener {
            findViewById<CropImageView>(R.id.crop_image_view).setImageBitmap(
                findViewById<MagicImageView>(R.id.magic_image_view).bitmap
            )
            findViewById<QMUIAlphaTextView>(R.id.atv_crop).isSelected = true
            QMUIViewHelper.slideIn(
                findViewById(R.id.ll_pic_editor_crop),
                200,
                null,
                true,
                QMUIDirection.BOTTOM_TO_TOP
            )
            findViewById<CropImageView>(R.id.crop_image_view).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_pic_editor).visibility = View.INVISIBLE
        }
    }

    /**
     * Replaces the working image with the cropped area, syncs the crop view to it, and refits
     * ll_image_doing and the GL view inside fl_image.
     */
    private fun refreshImage() {
        val croppedImage = findViewById<CropImageView>(R.id.crop_image_view).croppedImage
        findViewById<MagicImageView>(R.id.magic_image_view).setImageBitmap(croppedImage)
        findViewById<MagicImageView>(R.id.magic_image_view).refreshDisplay()
        findViewById<CropImageView>(R.id.crop_image_view).setImageBitmap(
            findViewById<MagicImageView>(R.id.magic_image_view).bitmap
        )
        val layoutParams =
            findViewById<FrameLayout>(R.id.ll_image_doing).layoutParams
        // Example: a 900x1600 crop (ratio 0.5625) in a 1080x1200 fl_image (ratio 0.9) is not
        // wider, so the frame becomes 0.5625 * 1200 = 675 wide and 1200 high.
        val ratio = croppedImage.width / croppedImage.height.toFloat()
        if (ratio > (findViewById<FrameLayout>(R.id.fl_image).width.toFloat() / findViewById<FrameLayout>(
                R.id.fl_image
            ).height.toFloat()
                    )
        ) {
            layoutParams.width = findViewById<FrameLayout>(R.id.fl_image).width
            layoutParams.height = (findViewById<FrameLayout>(R.id.fl_image).width / ratio).toInt()
        } else {
            layoutParams.width = (ratio * findViewById<FrameLayout>(R.id.fl_image).height).toInt()
            layoutParams.height = findViewById<FrameLayout>(R.id.fl_image).height
        }
        findViewById<FrameLayout>(R.id.ll_image_doing).layoutParams = layoutParams

        // The GL view follows the frame's new size, as in initView().
        val layoutParams1 =
            findViewById<MagicImageView>(R.id.magic_image_view).layoutParams
        layoutParams1.width = layoutParams.width
        layoutParams1.height = layoutParams.height
        findViewById<MagicImageView>(R.id.magic_image_view).layoutParams = layoutParams1
    }


    /**
     * Returns true when the crop panel was open and has been cancelled, so the back press goes no
     * further.
     */
    private fun cropBack(): Boolean {
        if (findViewById<QMUIAlphaTextView>(R.id.atv_crop).isSelected) {
            findViewById<QMUIAlphaImageButton>(R.id.ib_crop_cancel).performClick()
            return true
        }
        return false
    }

    /**
     * Finalizes every pending edit into the GL view's bitmap, in the order filter, crop, stickers,
     * and then writes that bitmap.
     */
    fun save() {
        // With false, an open filter panel is committed or cancelled without a dialog. The return
        // value is not needed here.
        filterBack(false)
        // An open crop panel is confirmed, not cancelled, so the selected area is part of the
        // saved image.
        if (findViewById<QMUIAlphaTextView>(R.id.atv_crop).isSelected) {
            findViewById<QMUIAlphaImageButton>(R.id.ib_crop_sure).performClick()
        }
        // Stickers still on the sticker view are merged so the saved bitmap includes them.
        if (!findViewById<StickerView>(R.id.sticker_view).isNoneSticker) {
            sureApplySticker()
        }
        showLoading("")
        // The write runs off the main thread behind a loading indicator. The toast, hiding the
        // indicator and finish() run back on the UI thread once saveBitmapJPG returns.
        Thread {
            ImageUtils.saveBitmapJPG(
                this@PicEditorActivity,
                findViewById<MagicImageView>(R.id.magic_image_view).bitmap
            )
            runOnUiThread {
                hideLoading()
                Toast.makeText(this@PicEditorActivity, "图片已保存！", Toast.LENGTH_SHORT).show()
                finish()
            }
        }.start()

    }

    /**
     * Flattens the sticker layer into the working image. createBitmap() renders the sticker view,
     * and ImageUtils.combineBitmap joins it with the GL view's current bitmap.
     */
    private fun sureApplySticker() {
        findViewById<StickerView>(R.id.sticker_view).setLocked(true)//将锁定状态改为true
        // The view is locked before rendering, as the existing note states, and unlocked again
        // after the merge.
        var bitmap = findViewById<StickerView>(R.id.sticker_view).createBitmap()

        bitmap = ImageUtils.combineBitmap(
            findViewById<MagicImageView>(R.id.magic_image_view).bitmap,
            bitmap
        )

        // The merged bitmap becomes the working image, and the crop view is synced to it so a
        // later crop keeps the stickers.
        findViewById<MagicImageView>(R.id.magic_image_view).setImageBitmap(bitmap)
        findViewById<MagicImageView>(R.id.magic_image_view).refreshDisplay()
        findViewById<CropImageView>(R.id.crop_image_view).setImageBitmap(
            findViewById<MagicImageView>(R.id.magic_image_view).bitmap
        )
        findViewById<StickerView>(R.id.sticker_view).setLocked(false)
        // The stickers are removed because the merged bitmap already holds them. Otherwise a later
        // merge or save would add them again.
        findViewById<StickerView>(R.id.sticker_view).removeAllStickers()
    }


    /**全屏广告关闭回来*/
    override fun adCloseCallBack() {
        super.adCloseCallBack()
        // For clickType 1, the permission request and save() are posted to the top bar, so they
        // run after the ad-close callback returns. For clickType 2, the last tapped filter is set
        // on the GL view again.
        if (clickType == 1) {
            findViewById<QMUITopBarLayout>(R.id.topBar).post {
                MyPermissionsUtils.requestPermissionsTurn(
                    this@PicEditorActivity,
                    object : MyPermissionsUtils.HavePermissionListener {
                        override fun havePermission() {
                            save()
                        }
                    },
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }
        } else if (clickType == 2) {
            findViewById<MagicImageView>(R.id.magic_image_view).setFilter(clickFilterType)
        }
    }

    /**
     * Back closes an open filter panel first (asking whether to keep a chosen filter), otherwise
     * an open crop panel. Only when neither was open does the default back handling run.
     */
    override fun doOnBackPressed() {
        if (!filterBack(true) && !cropBack())
            super.doOnBackPressed()
    }
}
