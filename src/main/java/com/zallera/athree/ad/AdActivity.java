/*
 * Base screen: onCreate sets the layout, picks the status bar text colour, then calls init, so
 * subclasses can find their views there. It also loads banner and full-screen ads through
 * TTAdManagerHolder, sends the back key to doOnBackPressed and the return from the permission page
 * to turnSystemPermissionBack, and keeps at most one loading dialog open.
 */
package com.zallera.athree.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.hjq.permissions.XXPermissions;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * Base of every screen: sets the layout, runs init(), and shows the ads, tips and loading tip.
 */
public abstract class AdActivity extends AppCompatActivity {

    protected Activity activity;
    protected Context mContext;
    private QMUITipDialog loading;

    protected abstract int getContentViewId();

    protected abstract void init();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        mContext = this;
        // Must come before init(), which subclasses use to look up views in this layout.
        setContentView(getContentViewId());
        if (isStatusTextBlack()) {
            // Light mode gives dark status bar text; subclasses override isStatusTextBlack to get
            // light text.
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        } else {
            QMUIStatusBarHelper.setStatusBarDarkMode(this);
        }
        init();
    }

    protected boolean isStatusTextBlack() {
        return true;
    }

    /** A banner in each container and a full-screen ad; adCloseCallBack() runs once that ad is gone. */
    public void showSecondPageAd_TwoBanner(FrameLayout bannerView, FrameLayout bannerView2) {
        loadAd(bannerView);
        loadAd(bannerView2);
        // The callback ignores code and message, so adCloseCallBack runs however the ad ends.
        TTAdManagerHolder.get().createAdNative(this).loadFullScreenVideoAd((code, message) -> adCloseCallBack());
    }

    protected void loadAd(FrameLayout bannerView) {
        // When this callback runs, the container is emptied whatever code it carries.
        TTAdManagerHolder.get().createAdNative(this).loadBannerExpressAd((code, message) -> bannerView.removeAllViews());
    }

    /** The full-screen ad closed, or none came. */
    protected void adCloseCallBack() {
    }

    /** Back from the system permission page that XXPermissions.startPermissionActivity opened. */
    protected void turnSystemPermissionBack() {
    }

    protected void doOnBackPressed() {
        finish();
    }

    @Override
    public void onBackPressed() {
        doOnBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the XXPermissions request code reach turnSystemPermissionBack; other
        // codes go only to super.
        if (requestCode == XXPermissions.REQUEST_CODE) {
            turnSystemPermissionBack();
        }
    }

    public void showLoading(String text) {
        // Closes any earlier loading dialog first; otherwise it would stay shown with no field
        // left to dismiss it.
        hideLoading();
        loading = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(text)
                .create();
        loading.show();
    }

    public void hideLoading() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }

    public void showNormalTip(View view, String text) {
        showTip(view, QMUITipDialog.Builder.ICON_TYPE_INFO, text);
    }

    public void showErrorTip(View view, String text) {
        showTip(view, QMUITipDialog.Builder.ICON_TYPE_FAIL, text);
    }

    private void showTip(View view, int iconType, String text) {
        QMUITipDialog tip = new QMUITipDialog.Builder(this).setIconType(iconType).setTipWord(text).create();
        tip.show();
        // The tip keeps no reference, so it closes only through this delayed dismiss, 1500 ms
        // later.
        view.postDelayed(tip::dismiss, 1500);
    }
}
