/*
 * Shows a swipeable pager of images and paints a blurred copy of the current page behind it. The
 * "data" extra picks one of three loaders. Each loader builds an ImageDetailsAdapter on the
 * recycler, fills it, registers showImage as the page-change listener, then scrolls to the
 * "position" extra. The two local loaders assign adapter only after the permission callback and
 * the media callback have run, so adapter must not be read before then. showImage and its blur
 * threads share blurPath so that stale blurs are discarded.
 */
package com.zallera.athree.activty

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.zallera.athree.App
import com.zallera.athree.R
import com.zallera.athree.ad.AdActivity
import com.zallera.athree.adapter.ImageDetailsAdapter
import com.zallera.athree.entity.MediaModel
import com.zallera.athree.entity.Scmodel
import com.zallera.athree.util.ImageUtils
import com.zallera.athree.util.MediaUtils
import com.zallera.athree.util.MyPermissionsUtils
import com.zallera.athree.view.wallpaper.SlidingRecyclerView
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import kotlin.concurrent.thread
import org.jetbrains.anko.startActivity

class ImageDetailsActivity : AdActivity() {

    /**
     * Extra keys; show writes the same literal strings, so renaming one side breaks the lookup.
     */
    private val paramsPosition = "position"
    private val paramsData = "data"

    internal lateinit var adapter: ImageDetailsAdapter


    override fun getContentViewId(): Int = R.layout.activity_image_details


    override fun init() {
        findViewById<QMUIAlphaImageButton>(R.id.qib_back).setOnClickListener {
            finish()
        }

        // the "data" extra selects where the images come from
        when (intent.getIntExtra(paramsData, 1)) {
            // A missing extra defaults to 1; any value other than 1, 2 or 3 loads nothing and
            // leaves adapter uninitialized.
            1 -> loadPicture()
            3 -> loadOnlinePictures()
            2 -> loadPictures()
        }


        showSecondPageAd_TwoBanner(
            findViewById(R.id.bannerView),
            findViewById(R.id.bannerView2))
    }

    private fun loadOnlinePictures() {
        val position = intent.getIntExtra(paramsPosition, 0)
        adapter = ImageDetailsAdapter(this)
        findViewById<SlidingRecyclerView>(R.id.recycler_image).setAdapter(adapter)
        adapter.type=3
        // The list comes from Scmodel.getsc() directly, with no permission request, unlike the two
        // local loaders.
        adapter.setlist(  Scmodel.getsc())
        adapter.setOnPageChangeListener {
            showImage(it)
        }
        adapter.type=3
        findViewById<SlidingRecyclerView>(R.id.recycler_image).scrollToPosition(position)
    }

    /** The page whose blur may be shown; a blur of an earlier page that ends later is dropped. */
    private var blurPath = ""

    /**
     * Loads path as a bitmap, blurs it on a new thread, then sets it on iv_bg from the UI thread.
     * Example: swipe to A, then B; if A's blur finishes last, blurPath is already B, so A's blur
     * is dropped.
     */
    internal fun showImage(path: String) {
        blurPath = path
        Glide.with(this).asBitmap().load(path).into(object : CustomTarget<Bitmap>() {
            // Nothing is reset here, so the last blur stays visible when Glide clears this target.
            override fun onLoadCleared(placeholder: Drawable?) {
            }

            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // blur off the main thread, then show it as the background
                thread {
                    val blur = ImageUtils.blur(mContext, resource)
                    runOnUiThread {
                        if (blurPath == path) findViewById<ImageView>(R.id.iv_bg).setImageBitmap(blur)
                    }

                }
            }

        })
    }

    private fun loadPictures() {
        // The loading below runs only from havePermission, so the pager stays empty until that
        // callback fires.
        MyPermissionsUtils.requestPermissionsTurn(this, object : MyPermissionsUtils.HavePermissionListener {
            override fun havePermission() {
                MediaUtils.loadPictures(activity, object : MediaUtils.LoadMediaCallback {
                    override fun callback(list: ArrayList<MediaModel>) {
                        // Position is read inside the callback, after loading, so the scroll
                        // targets the filled list.
                        val position = intent.getIntExtra(paramsPosition, 0)
                        adapter = ImageDetailsAdapter(this@ImageDetailsActivity)
                        findViewById<SlidingRecyclerView>(R.id.recycler_image).setAdapter(adapter)
                        adapter.setData(list)
                        adapter.setOnPageChangeListener {
                            showImage(it)
                        }

                        findViewById<SlidingRecyclerView>(R.id.recycler_image).scrollToPosition(position)
                    }
                })
            }
        }, Manifest.permission.MANAGE_EXTERNAL_STORAGE)

    }

    private fun loadPicture() {
        MyPermissionsUtils.requestPermissionsTurn(this, object : MyPermissionsUtils.HavePermissionListener {
            override fun havePermission() {
                // Same flow as loadPictures, except that it passes App.getContext().imgPath and
                // false to the loader.
                MediaUtils.loadPictures(activity, App.getContext().imgPath, false, object : MediaUtils.LoadMediaCallback {
                    override fun callback(list: ArrayList<MediaModel>) {
                        val position = intent.getIntExtra(paramsPosition, 0)
                        adapter = ImageDetailsAdapter(this@ImageDetailsActivity)
                        findViewById<SlidingRecyclerView>(R.id.recycler_image).setAdapter(adapter)
                        adapter.setData(list)
                        adapter.setOnPageChangeListener {
                            showImage(it)
                        }
                        findViewById<SlidingRecyclerView>(R.id.recycler_image).scrollToPosition(position)
                    }
                })
            }
        }, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
    }

    override fun isStatusTextBlack(): Boolean {
        return false
    }


    companion object {
        /**
         * A null context starts nothing; type becomes the "data" extra (1, 2 or 3) and position
         * the starting page.
         */
        fun show(context: Context?,position: Int,type:Int) {
            context?.startActivity<ImageDetailsActivity>("position" to position,"data" to type)
        }
    }

}
