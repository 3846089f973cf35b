/*
 * Keeps the downloaded templates in SQLite. Call open() once to fill database; addTemplate and
 * getTemplates both go through it and throw while it is still null. Rows are written from every
 * SavedTemplate field and read back newest first into SavedTemplate objects.
 */
package android.support.v7;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

// The templates whose overlay video was downloaded (table templateDB). open() opens it into database.
public class TemplateDbHelper extends SQLiteOpenHelper {

    public SQLiteDatabase database;

    public TemplateDbHelper(Context context) {
        super(context, "templates.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // blackvideo is unique, and that constraint is what the replace in addTemplate keys on; id
        // grows with every insert.
        db.execSQL("create table templateDB (id integer primary key autoincrement, name text, blackvideo text unique, video text, thumb text, imagecount integer, size integer, duration integer, label text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        database = getWritableDatabase();
    }

    // A template downloaded again replaces its earlier row (same blackvideo).
    public void addTemplate(String name, String fileUrl, String videoUrl, String thumbUrl, int imageCount, Integer size, int duration, String label) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("blackvideo", fileUrl);
        values.put("video", videoUrl);
        values.put("thumb", thumbUrl);
        values.put("imagecount", imageCount);
        values.put("size", size);
        values.put("duration", duration);
        values.put("label", label);
        // A replace deletes the old row and inserts a new one with a fresh autoincrement id, so a
        // template downloaded again moves to the top of getTemplates.
        database.insertWithOnConflict("templateDB", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public ArrayList<SavedTemplate> getTemplates() {
        ArrayList<SavedTemplate> list = new ArrayList<>();
        // Highest id first, so the most recently inserted or replaced template leads the list.
        Cursor cursor = database.rawQuery("select * from templateDB order by id desc", null);
        while (cursor.moveToNext()) {
            SavedTemplate item = new SavedTemplate();
            item.name = cursor.getString(cursor.getColumnIndex("name"));
            item.fileUrl = cursor.getString(cursor.getColumnIndex("blackvideo"));
            item.videoUrl = cursor.getString(cursor.getColumnIndex("video"));
            item.thumbnailUrl = cursor.getString(cursor.getColumnIndex("thumb"));
            item.imageCount = cursor.getInt(cursor.getColumnIndex("imagecount"));
            // isNull keeps a missing size as null, where getInt alone would give 0.
            item.videoSize = cursor.isNull(cursor.getColumnIndex("size")) ? null : cursor.getInt(cursor.getColumnIndex("size"));
            item.duration = cursor.getInt(cursor.getColumnIndex("duration"));
            item.labelUrl = cursor.getString(cursor.getColumnIndex("label"));
            list.add(item);
        }
        cursor.close();
        return list;
    }
}
