/*
 * Shows device media of one type in a four-column grid, lets the user check items up to a maximum,
 * and returns the checked models to the caller. init reads the parameter, builds the adapter and
 * requests storage permission; only a full grant reaches loadData, which dispatches on type to a
 * MediaUtils loader whose callback replaces the adapter data and then updates the empty view. A
 * denial shows an empty view with a button to the system permission screen, and
 * turnSystemPermissionBack retries loading once the permission is held. Confirming goes through
 * nextStep, which checks the selection against the minimum before finishing with the result.
 */
package com.zallera.athree.activty

import android.Manifest
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.zallera.athree.R
import com.zallera.athree.ad.AdActivity
import com.zallera.athree.adapter.PickerMediaAdapter
import com.zallera.athree.entity.MediaModel
import com.zallera.athree.entity.PickerMediaParameter
import com.zallera.athree.util.MediaUtils
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/**
 * Lets the user pick media of one type and returns the picked models under "PickerMediaOptions"
 * with result code PickerMediaParameter.RESULT_OK (1000), not Activity.RESULT_OK, so callers must
 * check for 1000.
 */
class PickerMediaActivity : AdActivity() {

    /**
     * Created in init with an empty list; the loaders replace its data, and its checkModels is
     * what nextStep validates and returns.
     */
    private lateinit var adapter: PickerMediaAdapter
    private lateinit var pickerMediaParameter: PickerMediaParameter
    /**
     * Set in init before the permission request, so the empty-view texts and tips that embed it
     * can rely on it being initialized.
     */
    private lateinit var title: String

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton().setOnClickListener { finish() }
        findViewById<QMUITopBarLayout>(R.id.topBar).addRightTextButton("确定", R.id.qmui_dialog_edit_right_icon).setOnClickListener { nextStep() }

        showSecondPageAd_TwoBanner(findViewById(R.id.bannerView), findViewById(R.id.bannerView2))

        // A missing extra falls back to a default PickerMediaParameter, so type, max, min and
        // pickerData can always be read.
        pickerMediaParameter = intent.getParcelableExtra(PickerMediaParameter.PICKER_MEDIA) ?: PickerMediaParameter()
        // Any type other than picture or video is labelled as audio, matching loadData, which also
        // sends every other type to loadAudio.
        title = when (pickerMediaParameter.type) {
            PickerMediaParameter.TYPE_PICTURE -> "图片"
            PickerMediaParameter.TYPE_VIDEO -> "视频"
            else -> "音频"
        }

        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("选择$title")

        val list = intent.getParcelableArrayListExtra<MediaModel>(PickerMediaParameter.PICKER_MEDIA_DATA) ?: pickerMediaParameter.pickerData
        // A preselected list, from the "PickerMedia" extra or else the parameter, is passed to the
        // adapter only when it has items.
        adapter= if (list.isNullOrEmpty()){
            PickerMediaAdapter(mutableListOf(),pickerMediaParameter.max)
        }else{
            PickerMediaAdapter(mutableListOf(),pickerMediaParameter.max,list)
        }

        adapter.setListener(object :PickerMediaAdapter.Listener{
            override fun maxPickerPrompt() {
                // Pictures use the unit 张 and every other type 个, so with max 9 for pictures the
                // tip reads 最多9张图片.
                val unit = if (pickerMediaParameter.type==PickerMediaParameter.TYPE_PICTURE) "张" else "个"
                showNormalTip(findViewById<QMUITopBarLayout>(R.id.topBar),"最多"+pickerMediaParameter.max+unit+title)
            }
        })

        findViewById<RecyclerView>(R.id.recycler_picker_media).layoutManager= GridLayoutManager(this,4)
        findViewById<RecyclerView>(R.id.recycler_picker_media).adapter=adapter
        (findViewById<RecyclerView>(R.id.recycler_picker_media).itemAnimator as SimpleItemAnimator).supportsChangeAnimations=false
        XXPermissions.with(this)
            .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String?>?, all: Boolean) {
                    // A partial grant is handled like a denial, so data loads only when every
                    // requested permission was granted.
                    if (all) loadData() else noPermission()
                }

                override fun onDenied(permissions: MutableList<String?>?, never: Boolean) {
                    noPermission()
                }
            })
    }

    private fun noPermission() {
        findViewById<QMUIEmptyView>(R.id.empty_picker_media)
            .show(false, "未授予访问存储权限，无法访问本地${title}！", "","去授权", View.OnClickListener {
                XXPermissions.startPermissionActivity(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
            })
    }

    override fun turnSystemPermissionBack() {
        super.turnSystemPermissionBack()
        // The permission is checked again because the user may have returned without granting it;
        // if it is still missing, the denial view stays as it was.
        if (XXPermissions.isGranted(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            findViewById<QMUIEmptyView>(R.id.empty_picker_media).show(true, "正在加载...", null, null,null)
            loadData()
        }
    }

    private fun loadData(){
        when (pickerMediaParameter.type) {
            PickerMediaParameter.TYPE_PICTURE-> loadPic()
            PickerMediaParameter.TYPE_VIDEO-> loadVideo()
            else-> loadAudio()
        }
    }

    private fun loadPic(){
        MediaUtils.loadPictures(this, object : MediaUtils.LoadMediaCallback {
            override fun callback(list: ArrayList<MediaModel>) {
                // Replaces the adapter data with the loaded list; isEmpty must run after this so
                // that it sees the new item count.
                adapter.setNewInstance(list)
                isEmpty()
            }
        })
    }

    private fun loadVideo(){
        MediaUtils.loadVideos(this, object : MediaUtils.LoadMediaCallback {
            override fun callback(list: ArrayList<MediaModel>) {
                adapter.setNewInstance(list)
                isEmpty()
            }
        })
    }

    private fun loadAudio(){
        MediaUtils.loadAudios(this, object :MediaUtils.LoadMediaCallback{
            override fun callback(list: ArrayList<MediaModel>) {
                adapter.setNewInstance(list)
                isEmpty()
            }
        })
    }

    /**
     * With items, hides the empty view and shows the grid; with none, the empty view shows a
     * no-items message without a button.
     */
    private fun isEmpty(){
        if (adapter.itemCount>0){
            findViewById<QMUIEmptyView>(R.id.empty_picker_media).hide()
            findViewById<RecyclerView>(R.id.recycler_picker_media).visibility= View.VISIBLE
        }else{
            findViewById<QMUIEmptyView>(R.id.empty_picker_media)
                .show(false,"暂无${title}",null,null,null)
        }
    }

    private fun nextStep(){
        // An empty selection gets its own prompt before the minimum check, so even with min 0 the
        // user cannot confirm an empty selection.
        if (adapter.checkModels.isEmpty()){
            showNormalTip(findViewById<QMUITopBarLayout>(R.id.topBar),"请选择${title}")
            return
        }

        // Example: with min 3 and two pictures checked, the tip reads 最少3张图片 and the page stays
        // open.
        if (adapter.checkModels.size<pickerMediaParameter.min){
            val unit = if (pickerMediaParameter.type==PickerMediaParameter.TYPE_PICTURE) "张" else "个"
            showNormalTip(findViewById<QMUITopBarLayout>(R.id.topBar),"最少"+pickerMediaParameter.min+unit+title)
            return
        }

        val intent=Intent()
        // The checked models go back under the same PICKER_MEDIA key that init reads the input
        // parameter from.
        intent.putExtra(PickerMediaParameter.PICKER_MEDIA,adapter.checkModels)
        setResult(PickerMediaParameter.RESULT_OK,intent)
        finish()
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_picker_media
    }
}
