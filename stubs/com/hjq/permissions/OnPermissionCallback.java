// Small working replacement for the XXPermissions library's callback, which no registry serves.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** all: every permission asked for is granted. */
    void onGranted(List<String> permissions, boolean all);

    /** never: the user refused these for good, so only the settings page can grant them. */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
