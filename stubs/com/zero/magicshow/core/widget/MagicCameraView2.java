// Stand-in for the MagicShow camera view: the camera is a device and is not rebuilt here. It shows
// a plain preview and hands the listener a plain picture of the ratio set.
package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.zero.magicshow.common.iface.TakePhotoListener;
import com.zero.magicshow.core.filter.utils.MagicFilterType;

public class MagicCameraView2 extends View {

    public final CameraEngine2 cameraEngine2 = new CameraEngine2();

    private float ratio = 4f / 3;
    private TakePhotoListener takePhotoListener;

    public MagicCameraView2(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
    }

    /** The long side over the short side. */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setFilter(MagicFilterType filterType) {
    }

    public void switchCamera() {
    }

    public void setZOrderOnTop(boolean onTop) {
    }

    public void setTakePhotoListener(TakePhotoListener takePhotoListener) {
        this.takePhotoListener = takePhotoListener;
    }

    public class CameraEngine2 {

        /** Hands the listener, on the main thread, a portrait picture of the ratio set. */
        public void takePicture() {
            Bitmap bitmap = Bitmap.createBitmap(600, Math.round(600 * ratio), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.GRAY);
            post(() -> takePhotoListener.onTakePhoto(bitmap));
        }

        /** Returns whether the flash is on now. */
        public boolean switchFlash(boolean on) {
            return on;
        }

        public void releaseCamera() {
        }

        public void releaseThread() {
        }
    }
}
