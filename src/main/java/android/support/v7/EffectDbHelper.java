/*
 * Puts the shipped database file in place before SQLiteOpenHelper first opens it, then returns one
 * effect's frame rows through getFrames.
 */
package android.support.v7;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The transition masks: effects.db, shipped in assets, is copied to the app's databases folder
 * the first time. Table effects(name, frame, images): nine PNG frames per effect, whose alpha
 * lets the next photo through.
 */
public class EffectDbHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "effects.db";

    public EffectDbHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
        File file = context.getDatabasePath(DATABASE_NAME);
        // The copy must happen before any getReadableDatabase call. Otherwise the helper would
        // create an empty file, and with onCreate doing nothing, the query would find no effects
        // table.
        if (!file.exists()) {
            try {
                file.getParentFile().mkdirs();
                InputStream in = context.getAssets().open(DATABASE_NAME);
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int read;
                // Copies in chunks of up to 8192 bytes until read returns no more bytes.
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
                out.close();
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Left empty because the schema and the rows come from the copied file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The frames of one effect in order, column "images".
     */
    public Cursor getFrames(String effectName) {
        // Rows for the given name come back sorted by frame, as an empty cursor when no effect
        // matches. The caller must close the cursor.
        return getReadableDatabase().rawQuery("SELECT images FROM effects WHERE name = ? ORDER BY frame", new String[]{effectName});
    }
}
