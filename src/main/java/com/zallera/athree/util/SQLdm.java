/*
 * Reads wallpaper rows by category from a database file that database() copies out of the assets
 * once and reuses afterwards.
 */
package com.zallera.athree.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zallera.athree.App;
import com.zallera.athree.entity.Scmodel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The wallpaper database, shipped in assets and copied into the app's databases on first use.
 */
public class SQLdm {

    private static final String DB_NAME = "bizhi.db";

    /** The rows of one category, in id order. */
    public static List<Scmodel> queryBzList(String type, int offset, int limit) {
        List<Scmodel> list = new ArrayList<>();
        // Opened read-only for each call; try-with-resources closes the cursor first, then the
        // database.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(database().getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("SELECT id, img, type FROM bizhi WHERE type = ? ORDER BY id LIMIT ? OFFSET ?",
                     new String[]{type, String.valueOf(limit), String.valueOf(offset)})) {
            while (cursor.moveToNext()) {
                Scmodel scmodel = new Scmodel(cursor.getString(1), cursor.getString(2));
                scmodel.setId(cursor.getInt(0));
                list.add(scmodel);
            }
        }
        return list;
    }

    /**
     * synchronized so that two threads can't copy the asset into the same file at once.
     */
    private static synchronized File database() {
        File file = App.getContext().getDatabasePath(DB_NAME);
        // Copied only when missing; an existing file is never replaced by a newer asset.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try (InputStream in = App.getContext().getAssets().open(DB_NAME); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                // A half-written file is removed so that the next call copies again instead of
                // opening a truncated database.
                file.delete();
                throw new IllegalStateException("Can't copy the wallpaper database", e);
            }
        }
        return file;
    }
}
