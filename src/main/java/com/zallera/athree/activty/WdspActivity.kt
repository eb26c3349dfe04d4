/*
 * Shows pictures in a two-column grid, with the source picked by the "type" intent extra: 1 loads
 * from the app's image path and any other value loads all pictures. init sets up the top bar,
 * adapter, grid and two banner ads, then reads the type and starts the matching loader. Each
 * loader asks for storage permission and, from its callback, gives the loaded list to the adapter.
 */
package com.zallera.athree.activty

import android.Manifest
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.zallera.athree.App
import com.zallera.athree.R
import com.zallera.athree.ad.AdActivity
import com.zallera.athree.adapter.WdspAdapter
import com.zallera.athree.decoration.GridSpaceItemDecoration
import com.zallera.athree.entity.MediaModel
import com.zallera.athree.util.MediaUtils
import com.zallera.athree.util.MyPermissionsUtils
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import kotlinx.android.synthetic.main.activity_wdzp.*

class WdspActivity : AdActivity() {

    private var homeAdapter: WdspAdapter? = null

    // Starts at 1 and is replaced from the intent in init; the item click listener reads it when
    // tapped, so it sees the intent value.
    var type: Int = 1
    override fun getContentViewId(): Int {
        return R.layout.activity_wdzp
    }
    // Holds the last loaded list; it stays empty until a load callback replaces it.
    var listdata: List<MediaModel> = ArrayList()
    override fun init() {
        topbar.setTitle(intent.getStringExtra("title"))
        topbar.setBackgroundColor(resources.getColor(R.color.whiteno))
        topbar.addLeftBackImageButton().setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                finish()
            }
        })
        homeAdapter = WdspAdapter()
        //点击事件
        homeAdapter!!.setOnItemClickListener { adapter, view, position ->
            ImageDetailsActivity.show(activity, position, type)
        }
        list.layoutManager = GridLayoutManager(activity, 2)
        // Spacing for the 2 columns uses 16dp and 12dp, converted to pixels for this screen.
        list.addItemDecoration(GridSpaceItemDecoration(2, QMUIDisplayHelper.dp2px(activity, 16), QMUIDisplayHelper.dp2px(activity, 12)))
        list.adapter = homeAdapter

        //开启BOTH广告
        showSecondPageAd_TwoBanner(bannerView, bannerView2)

        // A missing extra falls back to 1, which selects the app-directory loader.
        type = intent.getIntExtra("type", 1)
        if (type == 1) {
            loadPicture()
        }else{
            loadPictures()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * 加载全部图片
     * */
    private fun loadPictures() {
        // Loading runs only inside havePermission, so the grid is filled only through that
        // callback.
        MyPermissionsUtils.requestPermissionsTurn(
            this,
            object : MyPermissionsUtils.HavePermissionListener {
                override fun havePermission() {
                    MediaUtils.loadPictures(activity, object : MediaUtils.LoadMediaCallback {
                        override fun callback(list: ArrayList<MediaModel>) {
                            listdata = list
                            homeAdapter?.apply {
                                // The cast holds because the callback always hands over an
                                // ArrayList; setNewInstance replaces the adapter's whole data set.
                                setNewInstance(listdata as ArrayList<MediaModel>)
                            }
                        }
                    })
                }
            },
            Manifest.permission.MANAGE_EXTERNAL_STORAGE
        )
    }

    /**
     * 加载应用图片目录下的图片
     * */
    private fun loadPicture() {
        MyPermissionsUtils.requestPermissionsTurn(
            this,
            object : MyPermissionsUtils.HavePermissionListener {
                override fun havePermission() {
                    // Unlike loadPictures, this passes the app's image path and false, limiting
                    // the query to that directory.
                    MediaUtils.loadPictures(activity, App.getContext().imgPath,false, object : MediaUtils.LoadMediaCallback {
                        override fun callback(list: ArrayList<MediaModel>) {
                            listdata = list
                            homeAdapter?.apply {
                                setNewInstance(listdata as ArrayList<MediaModel>)
                            }
                        }
                    })
                }
            },
            Manifest.permission.MANAGE_EXTERNAL_STORAGE
        )
    }
}
