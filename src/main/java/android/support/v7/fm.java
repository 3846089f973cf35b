package android.support.v7;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

// The templates whose overlay video was downloaded (table templateDB). h() opens it into a.
public class fm extends SQLiteOpenHelper {

    public SQLiteDatabase a;

    public fm(Context context) {
        super(context, "templates.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table templateDB (id integer primary key autoincrement, name text, blackvideo text unique, video text, thumb text, imagecount integer, size integer, duration integer, label text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void h() {
        a = getWritableDatabase();
    }

    // A template downloaded again replaces its earlier row (same blackvideo).
    public void a(String name, String fileUrl, String videoUrl, String thumbUrl, int imageCount, Integer size, int duration, String label) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("blackvideo", fileUrl);
        values.put("video", videoUrl);
        values.put("thumb", thumbUrl);
        values.put("imagecount", imageCount);
        values.put("size", size);
        values.put("duration", duration);
        values.put("label", label);
        a.insertWithOnConflict("templateDB", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public ArrayList<gm> g() {
        ArrayList<gm> list = new ArrayList<>();
        Cursor cursor = a.rawQuery("select * from templateDB order by id desc", null);
        while (cursor.moveToNext()) {
            gm item = new gm();
            item.h = cursor.getString(cursor.getColumnIndex("name"));
            item.b = cursor.getString(cursor.getColumnIndex("blackvideo"));
            item.g = cursor.getString(cursor.getColumnIndex("video"));
            item.e = cursor.getString(cursor.getColumnIndex("thumb"));
            item.c = cursor.getInt(cursor.getColumnIndex("imagecount"));
            item.f = cursor.isNull(cursor.getColumnIndex("size")) ? null : cursor.getInt(cursor.getColumnIndex("size"));
            item.d = cursor.getInt(cursor.getColumnIndex("duration"));
            item.a = cursor.getString(cursor.getColumnIndex("label"));
            list.add(item);
        }
        cursor.close();
        return list;
    }
}
