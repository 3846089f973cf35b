/*
 * Answers every query the same way, ignoring the URI and all query arguments. It walks external
 * storage recursively, keeps the .jpg, .jpeg and .png files, and returns them sorted by last
 * modification time, newest first. The write operations change nothing.
 */
package com.daltenix.ly.lyricalphotovideomakerwithmusic;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the device's media store (authority "media"), for tests and the start command:
 * lists the image files on external storage (hidden folders left out, as the media scanner does)
 * with the columns _id, _data and date_added, newest first. Register it with
 * Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
 */
public class MediaStoreProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<File> images = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), images);
        // Comparing b to a gives descending order, and Long.compare avoids the overflow a
        // subtraction could hit.
        Collections.sort(images, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data", "date_added"});
        for (int i = 0; i < images.size(); i++) {
            // _id is the 1-based row number, and date_added is in seconds: a lastModified of
            // 3,000,000 ms gives 3000.
            cursor.addRow(new Object[]{i + 1, images.get(i).getAbsolutePath(), images.get(i).lastModified() / 1000});
        }
        return cursor;
    }

    static void collect(File dir, List<File> images) {
        File[] files = dir.listFiles();
        // listFiles returns null when the path is not a readable directory, for example when
        // external storage is missing, which gives an empty cursor.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Lowercasing makes the extension check case-insensitive.
            String name = file.getName().toLowerCase();
            // Dot-names are skipped before the directory check, so hidden folders are never
            // descended into.
            if (name.startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                collect(file, images);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                images.add(file);
            }
        }
    }

    /**
     * No type is reported, inserts return null, and delete and update report zero rows.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
