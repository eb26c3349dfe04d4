// Stand-in for the MagicShow camera's photo callback (the camera is a device, not rebuilt here).
package com.zero.magicshow.common.iface;

import android.graphics.Bitmap;

public interface TakePhotoListener {
    void onTakePhoto(Bitmap bitmap);
}
