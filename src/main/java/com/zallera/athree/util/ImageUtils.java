package com.zallera.athree.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.zallera.athree.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * Writes the bitmap as a JPG into App's imgPath under a new name and tells the media scanner.
     * Returns the path, or null when there is no bitmap or it can't be written.
     */
    public static String saveBitmapJPG(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File file = new File(App.getContext().imgPath, FileUtils.getRandomFileName() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        MediaUtils.refreshSystemMedia(context, file.getPath());
        return file.getPath();
    }

    /** Decodes with the largest sample size that keeps the bitmap at least width by height. */
    public static Bitmap getBitmapBySimpleSize(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= width && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** A copy of bitmap with overlay drawn over it, scaled to its size. */
    public static Bitmap combineBitmap(Bitmap bitmap, Bitmap overlay) {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawBitmap(overlay, null, new Rect(0, 0, result.getWidth(), result.getHeight()), null);
        return result;
    }

    /** A blurred copy: shrunk eight times over, then smoothly scaled back. */
    public static Bitmap blur(Context context, Bitmap bitmap) {
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 8), Math.max(1, bitmap.getHeight() / 8), true);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }
}
