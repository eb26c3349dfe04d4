/*
 * Runs a test screen for the media picker with four buttons. Each button launches the picker with
 * its own request code from 1 to 4: one picture, up to nine pictures, up to nine videos, or up to
 * nine audio files. A single result callback registered in onAttach switches on that request code.
 * For code 1 it shows the picked path, and for the others it shows how many items were picked.
 */
package com.zallera.athree.fragment

import android.content.Context
import android.view.View
import android.widget.Button
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import com.zallera.athree.R
import com.zallera.athree.base.BaseFragment
import com.zallera.athree.entity.PickerMediaParameter
import com.zallera.athree.entity.PickerMediaResutl
import com.zallera.athree.view.PickerMediaContract
import com.qmuiteam.qmui.widget.QMUITopBarLayout

class TestFragment : BaseFragment() {
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Registering in onAttach happens before the fragment is started, which the Activity
        // Result API requires. The callback looks up topBar through requireView, so it expects the
        // view to exist by the time a result arrives.
        pickerMedia = registerForActivityResult(PickerMediaContract(), object : ActivityResultCallback<PickerMediaResutl> {
            override fun onActivityResult(result: PickerMediaResutl) {
                if (result.isPicker()) {
                    when (result.getRequestCode()) {
                        // Code 1 was launched without max, so only the first entry's path is
                        // shown.
                        1 -> showNormalTip(requireView().findViewById<QMUITopBarLayout>(R.id.topBar),
                                    result.getResultData().get(0).path)
                        2 -> showNormalTip(requireView().findViewById<QMUITopBarLayout>(R.id.topBar), "选择了" + result.getResultData().size + "张图片")
                        3 -> showNormalTip(requireView().findViewById<QMUITopBarLayout>(R.id.topBar), "选择了" + result.getResultData().size + "个视频")
                        4 -> showNormalTip(requireView().findViewById<QMUITopBarLayout>(R.id.topBar), "选择了" + result.getResultData().size + "个音频")
                    }
                }
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_test
    }

    /**
     * Intentionally empty; all setup happens in onAttach and initKotlinWidget.
     */
    override fun init() {

    }

    override fun initKotlinWidget() {
        requireView().findViewById<QMUITopBarLayout>(R.id.topBar).setTitle(R.string.app_name)
        // Each launch is skipped while pickerMedia is still null. The request code set here is
        // what the callback in onAttach switches on.
        requireView().findViewById<Button>(R.id.btn_picker1).setOnClickListener(View.OnClickListener { if (pickerMedia != null) pickerMedia!!.launch(PickerMediaParameter().picture().requestCode(1)) })
        requireView().findViewById<Button>(R.id.btn_picker2).setOnClickListener(View.OnClickListener { if (pickerMedia != null) pickerMedia!!.launch(PickerMediaParameter().picture().max(9).requestCode(2)) })
        requireView().findViewById<Button>(R.id.btn_picker3).setOnClickListener(View.OnClickListener { if (pickerMedia != null) pickerMedia!!.launch(PickerMediaParameter().video().max(9).requestCode(3)) })
        requireView().findViewById<Button>(R.id.btn_picker4).setOnClickListener(View.OnClickListener { if (pickerMedia != null) pickerMedia!!.launch(PickerMediaParameter().audio().max(9).requestCode(4)) })
    }

    /**
     * Assigned in onAttach.
     */
    private var pickerMedia: ActivityResultLauncher<PickerMediaParameter>? = null
}
