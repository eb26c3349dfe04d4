/*
 * Requests permissions through XXPermissions from an activity or a fragment; both paths feed one
 * callback.
 */
package com.zallera.athree.util;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.util.List;

/**
 * Asks for permissions; refused for good, offers the system permission page, on whose return the
 * screen's turnSystemPermissionBack() runs.
 */
public class MyPermissionsUtils {

    public interface HavePermissionListener {
        void havePermission();
    }

    public static void requestPermissionsTurn(FragmentActivity activity, HavePermissionListener listener, String... permissions) {
        request(XXPermissions.with(activity), activity, listener, permissions);
    }

    public static void requestPermissionsTurn(Fragment fragment, HavePermissionListener listener, String... permissions) {
        // The dialog and the system page use the fragment's host activity, so the fragment must be
        // attached.
        request(XXPermissions.with(fragment), fragment.requireActivity(), listener, permissions);
    }

    /**
     * Both entry points end here; activity is used only to build the refusal dialog and to open
     * the system page.
     */
    private static void request(XXPermissions request, Activity activity, HavePermissionListener listener, String... permissions) {
        request.permission(permissions).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> granted, boolean all) {
                // The listener runs only when every requested permission is granted; a partial
                // grant does nothing.
                if (all) {
                    listener.havePermission();
                }
            }

            @Override
            public void onDenied(List<String> denied, boolean never) {
                // Only a permanent refusal shows the dialog; an ordinary refusal does nothing, so
                // the next call asks again.
                if (never) {
                    new QMUIDialog.MessageDialogBuilder(activity)
                            .setTitle("权限申请")
                            .setMessage("需要的权限被拒绝，请在设置中授予")
                            .addAction("取消", (dialog, index) -> dialog.dismiss())
                            .addAction("去设置", (dialog, index) -> {
                                dialog.dismiss();
                                XXPermissions.startPermissionActivity(activity, permissions);
                            })
                            .show();
                }
            }
        });
    }
}
