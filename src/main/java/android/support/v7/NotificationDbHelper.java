/*
 * Stores and looks up push-announced videos in a SQLite table keyed by video id. addVideo
 * serializes the whole VideoItem with Gson and getVideo deserializes it back, so the stored JSON
 * uses VideoItem's SerializedName keys. Every method goes through the database field, which the
 * caller must fill (for example from getWritableDatabase) before the first call.
 */
package android.support.v7;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

/**
 * The videos that pushes announced: one row per video id with its category and the video record
 * as the server's JSON. Callers open it themselves and keep the handle in database.
 */
public class NotificationDbHelper extends SQLiteOpenHelper {
    public SQLiteDatabase database;

    public NotificationDbHelper(Context context) {
        super(context, "notification.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("create table notification (video_id integer primary key, category_id integer, video text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
        // Any version change drops every stored row before the table is rebuilt.
        sQLiteDatabase.execSQL("drop table if exists notification");
        onCreate(sQLiteDatabase);
    }

    // A video announced again replaces its earlier row.
    public void addVideo(VideoItem video, int categoryId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("video_id", video.getId());
        contentValues.put("category_id", categoryId);
        contentValues.put("video", new Gson().toJson(video));
        // The replace is keyed on the video_id primary key, so each id keeps only its latest
        // category and JSON.
        this.database.insertWithOnConflict("notification", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
    }

    // Null when no push announced this id.
    public VideoItem getVideo(int id) {
        Cursor cursor = this.database.query("notification", new String[]{"video"}, "video_id = ?", new String[]{String.valueOf(id)}, null, null, null);
        // The primary key allows at most one row, so only the first row is read.
        VideoItem video = cursor.moveToFirst() ? new Gson().fromJson(cursor.getString(0), VideoItem.class) : null;
        cursor.close();
        return video;
    }

    // 0 when no push announced this id.
    public int getCategoryId(int id) {
        Cursor cursor = this.database.query("notification", new String[]{"category_id"}, "video_id = ?", new String[]{String.valueOf(id)}, null, null, null);
        int categoryId = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return categoryId;
    }
}
