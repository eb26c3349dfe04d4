/*
 * Shows a two-column grid of material images read from SQLdm. When the sy child view of an item is
 * tapped, it downloads that image into the app's download folder and opens it in
 * PicEditorActivity. The tap first goes through MyPermissionsUtils for storage permission, and
 * only its havePermission callback builds destPath and starts the download. download runs the
 * RxHttp request bound to this activity's lifecycle; on success it opens the editor and registers
 * the new file with the system media store.
 */
package com.zallera.athree.activty

import android.Manifest
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.zallera.athree.App
import com.zallera.athree.R
import com.zallera.athree.ad.AdActivity
import com.zallera.athree.adapter.ScAdapter
import com.zallera.athree.decoration.GridSpaceItemDecoration
import com.zallera.athree.util.FileUtils
import com.zallera.athree.util.MediaUtils
import com.zallera.athree.util.MyPermissionsUtils
import com.zallera.athree.util.SQLdm
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife
import org.jetbrains.anko.startActivity
import rxhttp.wrapper.param.RxHttp
import java.io.File

class ScActivity : AdActivity() {

    /**
     * Holds the most recent target file path and is reassigned on every granted tap.
     */
    var destPath=""
    lateinit var homeAdapter: ScAdapter
    private var adapter: ScAdapter? = null
    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topbar).setTitle("素材")
        findViewById<QMUITopBarLayout>(R.id.topbar).addLeftBackImageButton().setOnClickListener {
            finish()
        }

        homeAdapter = ScAdapter()
        findViewById<RecyclerView>(R.id.list).layoutManager = GridLayoutManager(activity, 2)
        findViewById<RecyclerView>(R.id.list).addItemDecoration(
            GridSpaceItemDecoration(2, QMUIDisplayHelper.dp2px(activity, 8), QMUIDisplayHelper.dp2px(activity, 9))
        )
        findViewById<RecyclerView>(R.id.list).adapter = homeAdapter

        // The query runs inside init on the calling thread, and its list is shown at once with no
        // loading or empty state.
        val list = SQLdm.queryBzList("意境", 0, 50)

        homeAdapter.setNewInstance(list)
        showSecondPageAd_TwoBanner(findViewById(R.id.bannerView), findViewById(R.id.bannerView2))
        // Only taps on the sy view inside an item reach the listener below; taps elsewhere on the
        // item are not handled here.
        homeAdapter.addChildClickViewIds(R.id.sy)
        homeAdapter.setOnItemChildClickListener(
            OnItemChildClickListener { adapter, view, position ->
                MyPermissionsUtils.requestPermissionsTurn(this@ScActivity, object : MyPermissionsUtils.HavePermissionListener {
                    override fun havePermission() {
                        val url: String = homeAdapter.getItem(position).img
                        // The random name gives each tap a new path, so the exists branch opens a
                        // file that is already present only when the generated path happens to
                        // exist already.
                        destPath = App.getContext().getDownloadPath() + "/" + FileUtils.getRandomFileName() + ".jpg"

                        if (File(destPath).exists()) {
                            startActivity<PicEditorActivity>("PATH" to destPath)
                        } else {
                            download(url,destPath)
                        }
                    }
                }, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
            })
        showSecondPageAd_TwoBanner(findViewById(R.id.bannerView), findViewById(R.id.bannerView2))
    }


    fun download(path: String ,destPath: String) {
        showLoading("正在下载...")
        RxHttp.get(path)
            .asDownload(destPath)
            .to(RxLife.toMain<String>(this))
            .subscribe({
                hideLoading()
                // Passes the downloaded file's path under "PATH", the same key the already-exists
                // branch uses, then asks the media store to index the file.
                startActivity<PicEditorActivity>("PATH" to destPath)
                MediaUtils.refreshSystemMedia(activity, destPath)
            }, {
                // On failure, hides the loading dialog, prints the error and shows a tip under the
                // top bar, leaving the user on the grid.
                hideLoading()
                it.printStackTrace()
                showErrorTip(findViewById(R.id.topbar), "下载失败！")
            })
    }



    override fun getContentViewId(): Int {
        return R.layout.activity_sc
    }

}
