/*
 * Keeps one row per category id with a running count in its own SQLite file. addCount raises the
 * count and clearCount sets it to zero, both through the handle in database, which must be
 * assigned first.
 */
package android.support.v7;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The categories' badges: how many new videos the pushes announced in each category since its
 * tab was last opened. Callers open it themselves and keep the handle in database.
 */
public class CategoryDbHelper extends SQLiteOpenHelper {
    public SQLiteDatabase database;

    public CategoryDbHelper(Context context) {
        super(context, "category.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("create table category (category_id integer primary key, count integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
        // A version change throws away every stored count and recreates an empty table.
        sQLiteDatabase.execSQL("drop table if exists category");
        onCreate(sQLiteDatabase);
    }

    // The tab of this category was opened: its badge goes away.
    public void clearCount(int categoryId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("count", 0);
        // Only an existing row changes; a category that has no row yet is left without one.
        this.database.update("category", contentValues, "category_id = ?", new String[]{String.valueOf(categoryId)});
    }

    // One more new video in this category.
    public void addCount(int categoryId) {
        // The row is inserted at zero only when missing, so the following update always finds a
        // row. For example, two pushes for category 5 leave (5, 2).
        this.database.execSQL("insert or ignore into category (category_id, count) values (?, 0)", new Object[]{categoryId});
        this.database.execSQL("update category set count = count + 1 where category_id = ?", new Object[]{categoryId});
    }
}
