package com.zallera.athree.ad;

import android.view.View;

import com.zallera.athree.base.BaseFragment;

/**
 * A page of an AdActivity that shows full-screen video ads.
 */
public abstract class AdFragment extends BaseFragment {

    @Override
    protected void init() {
    }

    /** fragmentAdClose() runs once the ad is gone, or when none came. */
    public void showVideoAd() {
        TTAdManagerHolder.get().createAdNative(requireContext()).loadFullScreenVideoAd((code, message) -> fragmentAdClose());
    }

    protected void fragmentAdClose() {
    }

    public void showLoading(String text) {
        ((AdActivity) requireActivity()).showLoading(text);
    }

    public void hideLoading() {
        ((AdActivity) requireActivity()).hideLoading();
    }

    public void showErrorTip(View view, String text) {
        ((AdActivity) requireActivity()).showErrorTip(view, text);
    }
}
