/*
 * Holds the running Application in a static field for code with no Context at hand, and gives the
 * paths of two folders under the app's external Pictures directory, made on demand.
 */
package com.zallera.athree;

import android.app.Application;
import android.os.Environment;

import com.zallera.athree.ad.TTAdManagerHolder;

import java.io.File;

public class App extends Application {

    private static App context;

    /** The folder where the app saves its own pictures (my works). */
    public String imgPath;

    public static App getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getContext() returns null until this line runs.
        context = this;
        imgPath = folder("works");
        TTAdManagerHolder.init(null);
    }

    /** The folder for downloaded wallpapers. */
    public String getDownloadPath() {
        return folder("download");
    }

    private String folder(String name) {
        File folder = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
        folder.mkdirs();
        return folder.getAbsolutePath();
    }
}
