/*
 * Builds MediaModel lists from MediaStore queries or by walking a folder. In both cases the work
 * runs on a new thread through inBackground, which hands the list to the callback on the main
 * thread. The MediaStore loaders sort by date added and the folder loader by last-modified time,
 * newest first in both. refreshSystemMedia asks the scanner to index a written file so that it
 * appears in later MediaStore queries.
 */
package com.zallera.athree.util;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.zallera.athree.entity.MediaModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Loads media off the main thread and calls back on it, newest first.
 */
public class MediaUtils {

    public interface LoadMediaCallback {
        void callback(ArrayList<MediaModel> list);
    }

    public static void loadPictures(Context context, LoadMediaCallback callback) {
        query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaModel.FLAG_PICTURE, callback);
    }

    public static void loadVideos(Context context, LoadMediaCallback callback) {
        query(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaModel.FLAG_VIDEO, callback);
    }

    public static void loadAudios(Context context, LoadMediaCallback callback) {
        query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaModel.FLAG_AUDIO, callback);
    }

    /**
     * The picture files in folder, from the file system; deep also walks its sub-folders.
     */
    public static void loadPictures(Context context, String folder, boolean deep, LoadMediaCallback callback) {
        inBackground(callback, () -> {
            ArrayList<File> files = new ArrayList<>();
            listPictures(new File(folder), deep, files);
            // Newest first by last-modified time; files that report 0 sort last.
            files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            ArrayList<MediaModel> list = new ArrayList<>();
            for (File file : files) {
                list.add(new MediaModel(file.getAbsolutePath(), MediaModel.FLAG_PICTURE, ""));
            }
            return list;
        });
    }

    private static void listPictures(File folder, boolean deep, ArrayList<File> files) {
        // listFiles gives null for a path that is not a readable folder, which yields an empty
        // list rather than an error.
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                if (deep) {
                    listPictures(child, true, files);
                }
            } else if (child.getName().toLowerCase(Locale.ROOT).matches(".*\\.(jpe?g|png|webp|gif|bmp)")) {
                files.add(child);
            }
        }
    }

    private static void query(Context context, Uri uri, int flag, LoadMediaCallback callback) {
        // Pictures ask only for the file path; videos and audio also ask for a duration, read at
        // column 1 below.
        String[] projection = flag == MediaModel.FLAG_PICTURE
                ? new String[]{MediaStore.MediaColumns.DATA}
                : new String[]{MediaStore.MediaColumns.DATA, MediaStore.Video.VideoColumns.DURATION};
        inBackground(callback, () -> {
            ArrayList<MediaModel> list = new ArrayList<>();
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null,
                    MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
                // A null cursor from the resolver gives an empty list.
                while (cursor != null && cursor.moveToNext()) {
                    String duration = flag == MediaModel.FLAG_PICTURE ? "" : formatDuration(cursor.getLong(1));
                    list.add(new MediaModel(cursor.getString(0), flag, duration));
                }
            }
            return list;
        });
    }

    /** Milliseconds as mm:ss. */
    private static String formatDuration(long millis) {
        // Whole seconds, truncated: 75500 ms gives 01:15. Minutes are not capped, so 3725000 ms
        // gives 62:05.
        long seconds = millis / 1000;
        return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private interface Loader {
        ArrayList<MediaModel> load();
    }

    private static void inBackground(LoadMediaCallback callback, Loader loader) {
        // Bound to the main looper, so the callback lands on the main thread whichever thread
        // called the loader.
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            ArrayList<MediaModel> list = loader.load();
            main.post(() -> callback.callback(list));
        }).start();
    }

    /** Asks the media scanner to index the file. */
    public static void refreshSystemMedia(Context context, String path) {
        // With null MIME types and a null callback, the scan is only requested, not waited for.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
