/*
 * Shows a two-column grid of pictures loaded from SQLdm by category, with five buttons that switch
 * the category and four actions that open an item, the works page, ScActivity or a picture picker.
 * No click acts at once: each one records what was asked for in type, plus the tapped index in pos
 * for an item, and calls showVideoAd. fragmentAdClose later reads these two fields, runs the
 * chosen action and resets both to -1. Opening an item reuses the local copy under the app's
 * download path if it exists, otherwise it downloads the file first. Both routes end in
 * PicEditorActivity with the local file path.
 */
package com.zallera.athree.fragment

import android.Manifest
import android.view.View
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.zallera.athree.App
import com.zallera.athree.R
import com.zallera.athree.activty.PicEditorActivity
import com.zallera.athree.activty.ScActivity
import com.zallera.athree.activty.WdspActivity
import com.zallera.athree.ad.AdFragment
import com.zallera.athree.adapter.MoreItemAdapter
import com.zallera.athree.entity.PickerMediaParameter
import com.zallera.athree.entity.PickerMediaResutl
import com.zallera.athree.entity.Scmodel
import com.zallera.athree.util.MediaUtils
import com.zallera.athree.util.MyPermissionsUtils
import com.zallera.athree.util.SQLdm
import com.zallera.athree.view.PickerMediaContract
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.rxjava.rxlife.RxLife
import org.jetbrains.anko.startActivity
import rxhttp.wrapper.param.RxHttp
import java.io.File

class HomeFrament : AdFragment() {
    /**
     * Created in initKotlinWidget and used with !! afterwards, so every listener assumes that
     * method has already run.
     */
    private var adapter: MoreItemAdapter? = null
    /**
     * Set in initKotlinWidget; branch 4 of fragmentAdClose checks it for null before launching.
     */
    var pickerMedia: ActivityResultLauncher<PickerMediaParameter>? = null
    /**
     * Whatever list the adapter currently shows; pos indexes into it, so it has to be replaced
     * together with the adapter contents.
     */
    var listdata: List<Scmodel> = ArrayList<Scmodel>()
    /**
     * Index of the tapped grid item, or -1 when none is pending.
     */
    var pos = -1
    /**
     * Pending action code read by fragmentAdClose: 1 open item, 2 works page, 3 ScActivity, 4
     * picture picker, -1 nothing pending.
     */
    var type = -1
    /**
     * Remote image path of the item being opened; destPath is the local file derived from it.
     */
    var path = ""
    var destPath = ""

    override fun initKotlinWidget() {
        adapter = MoreItemAdapter(null)
        // Two columns stacked vertically, so items of different heights interleave instead of
        // lining up in rows.
        requireView().findViewById<RecyclerView>(R.id.list).layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        requireView().findViewById<RecyclerView>(R.id.list).adapter = adapter
        // This first category is none of the five used by the buttons, so no button has been
        // switched to its _sel image yet.
        listdata = SQLdm.queryBzList("创意", 0, 50)
        adapter!!.setNewInstance(listdata as MutableList<Scmodel>)
        // Only taps on the child view R.id.sy reach the listener below; i is the adapter position,
        // which matches the index in listdata.
        adapter!!.addChildClickViewIds(R.id.sy)
        adapter!!.setOnItemChildClickListener { adapter, view, i ->
            pos = i
            type = 1
            showVideoAd()
        }
        // Each of the five category buttons reloads listdata for its own category, then gives its
        // own icon the _sel image and the other four the _nor image, so exactly one button looks
        // selected.
        requireView().findViewById<QMUIAlphaImageButton>(R.id.tv1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                listdata = SQLdm.queryBzList("非主流", 0, 50)
                adapter!!.setNewInstance(listdata as MutableList<Scmodel>)
                requireView().findViewById<QMUIAlphaImageButton>(R.id.tv1).setImageResource(R.mipmap.btn1_sel)
                requireView().findViewById<QMUIAlphaImageButton>(R.id.tv2).setImageResource(R.mipmap.btn2_nor)
                requireView().findViewById<QMUIAlphaImageButton>(R.id.tv3).setImageResource(R.mipmap.btn3_nor)
                requireView().findViewById<QMUIAlphaImageButton>(R.id.tv4).setImageResource(R.mipmap.btn4_nor)
                requireView().findViewById<QMUIAlphaImageButton>(R.id.tv5).setImageResource(R.mipmap.btn5_nor)
            }
        })
        requireView().findViewById<QMUIAlphaImageButton>(R.id.tv2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                listdata = SQLdm.queryBzList("日系", 0, 50)
                adapter!!.setNewInstance(listdata as MutableList<Scmodel>)
                requireView().findViewById<QMUIAlphaImageButton>(R.id.tv1).setImageResource(R.mipmap.btn1_nor)
                requireView().findViewById<QMUIAlphaImageButton>(R.id.tv2).setImageResource(R.mipmap.btn2_sel)
                requireView().findViewById<QMUIAlphaImageButton>(R.id.tv3).setImageResource(R.mipmap.btn3_nor)
                requireView().findViewById<QMUIAlphaImageButton>(R.id.tv4).setImageResource(R.mipmap.btn4_nor)
                requireView().findViewById<QMUIAlphaImageButton>(R.id.tv5).setImageResource(R.mipmap.btn5_nor)
            }
        })
        requireView().findViewById<QMUIAlphaImageButton>(R.id.tv3).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                listdata = SQLdm.queryBzList("自然", 0, 50)
                adapter!!.setNewInstance(listdata as MutableList<Scmodel>)
                requireView().findViewById<QMUIAlphaImageButton>(R.id.tv1).setImageResource(R.mipmap.btn1_nor)
                requireView().findViewById<QMUIAlphaImageButton>(R.id.tv2).setImageResource(R.mipmap.btn2_nor)
                requireView().findViewById<QMUIAlphaImageButton>(R.id.tv3).setImageResource(R.mipmap.btn3_sel)
                requireView().findViewById<QMUIAlphaImageButton>(R.id.tv4).setImageResource(R.mipmap.btn4_nor)
                requireView().findViewById<QMUIAlphaImageButton>(R.id.tv5).setImageResource(R.mipmap.btn5_nor)
            }
        })
        requireView().findViewById<QMUIAlphaImageButton>(R.id.tv4).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                listdata = SQLdm.queryBzList("动漫", 0, 50)
                adapter!!.setNewInstance(listdata as MutableList<Scmodel>)
                requireView().findViewById<QMUIAlphaImageButton>(R.id.tv1).setImageResource(R.mipmap.btn1_nor)
                requireView().findViewById<QMUIAlphaImageButton>(R.id.tv2).setImageResource(R.mipmap.btn2_nor)
                requireView().findViewById<QMUIAlphaImageButton>(R.id.tv3).setImageResource(R.mipmap.btn3_nor)
                requireView().findViewById<QMUIAlphaImageButton>(R.id.tv4).setImageResource(R.mipmap.btn4_sel)
                requireView().findViewById<QMUIAlphaImageButton>(R.id.tv5).setImageResource(R.mipmap.btn5_nor)
            }
        })
        requireView().findViewById<QMUIAlphaImageButton>(R.id.tv5).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                listdata = SQLdm.queryBzList("帅哥", 0, 50)
                adapter!!.setNewInstance(listdata as MutableList<Scmodel>)
                requireView().findViewById<QMUIAlphaImageButton>(R.id.tv1).setImageResource(R.mipmap.btn1_nor)
                requireView().findViewById<QMUIAlphaImageButton>(R.id.tv2).setImageResource(R.mipmap.btn2_nor)
                requireView().findViewById<QMUIAlphaImageButton>(R.id.tv3).setImageResource(R.mipmap.btn3_nor)
                requireView().findViewById<QMUIAlphaImageButton>(R.id.tv4).setImageResource(R.mipmap.btn4_nor)
                requireView().findViewById<QMUIAlphaImageButton>(R.id.tv5).setImageResource(R.mipmap.btn5_sel)
            }
        })
        // The buttons R.id.sc, R.id.diy and R.id.zp only set type to 3, 4 and 2; the action itself
        // runs in fragmentAdClose.
        requireView().findViewById<QMUIAlphaImageButton>(R.id.sc).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                type = 3
                showVideoAd()
            }
        })
        requireView().findViewById<QMUIAlphaImageButton>(R.id.diy).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                type = 4
                showVideoAd()
            }
        })
        requireView().findViewById<QMUIAlphaImageButton>(R.id.zp).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                type = 2
                showVideoAd()
            }
        })
        // With a picked result, only the first selected item's path is handed to the editor; when
        // nothing is picked, nothing happens.
        pickerMedia = registerForActivityResult(PickerMediaContract(), object : ActivityResultCallback<PickerMediaResutl> {
            override fun onActivityResult(result: PickerMediaResutl) {
                if (result.isPicker) {
                    requireActivity().startActivity<PicEditorActivity>("PATH" to result.getResultData().get(0).path)
                }
            }
        })
    }

    override fun fragmentAdClose() {
        // Carry out the action that was chosen before the video ad was shown
        requireView().findViewById<RecyclerView>(R.id.list).post(object : Runnable {
            override fun run() {
                when (type) {
                    1 -> {
                        // Kept apart from pos, which is cleared below before a permission asked
                        // of the user is answered.
                        val tapped = pos
                        MyPermissionsUtils.requestPermissionsTurn(this@HomeFrament, object : MyPermissionsUtils.HavePermissionListener {
                            override fun havePermission() {
                                // A position of -1 means no item is selected, so nothing is opened.
                                if (tapped != -1) {
                                    path = listdata.get(tapped).img
                                    // The file name, including its leading slash, is cut from the
                                    // remote path. For example a path ending in /a/b.jpg gives
                                    // /b.jpg, which is appended to the download directory.
                                    destPath = App.getContext().getDownloadPath() + path.substring(path.lastIndexOf("/"))
                                    // An earlier download is reused, so the network is only used
                                    // the first time an item is opened.
                                    if (File(destPath).exists()) {
                                        requireActivity().startActivity<PicEditorActivity>("PATH" to destPath)
                                    } else {
                                        download(path, destPath)
                                    }
                                }
                            }
                        }, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                    }
                    // The extra type 1 is passed to WdspActivity together with the title.
                    2 -> requireActivity().startActivity<WdspActivity>("title" to "我的作品", "type" to 1)
                    3 -> requireActivity().startActivity<ScActivity>()
                    4 -> if (pickerMedia != null) {
                        pickerMedia!!.launch(PickerMediaParameter().picture().requestCode(1))
                    }
                }
                // Reset right after dispatch, so a later ad close with no new click falls through
                // every branch.
                pos = -1
                type = -1
            }
        })
    }

    /**
     * Streams path into destPath. On success it opens the editor on the local file and asks
     * MediaUtils to refresh the system media entry for it. On failure it prints the stack trace
     * and shows an error tip anchored to the tv1 button. Both paths hide the loading indicator
     * first.
     */
    fun download(path: String, destPath: String) {
        showLoading("正在下载...")
        RxHttp.get(path)
                .asDownload(destPath)
                .to(RxLife.toMain(this))
                .subscribe({ o ->
                    hideLoading()
                    requireActivity().startActivity<PicEditorActivity>("PATH" to destPath)
                    MediaUtils.refreshSystemMedia(activity, destPath)
                }, { throwable ->
                    hideLoading()
                    throwable.printStackTrace()
                    showErrorTip(requireView().findViewById<QMUIAlphaImageButton>(R.id.tv1), "下载失败！")
                })
    }

    /**
     * The layout must contain every id looked up above, such as list, tv1 to tv5, sc, diy and zp.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_home_ui
    }
}
