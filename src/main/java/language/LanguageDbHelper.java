/*
 * Opens a prebuilt SQLite file shipped in the app's assets. Before either database getter runs,
 * the file is copied once into the app's database directory, and the getters return null if that
 * copy fails. onCreate and onUpgrade are empty because the tables come with the copied file rather
 * than being created here.
 */
package language;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import util.DebugConfig;
import util.IoUtils;

public class LanguageDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_FILE_NAME = "language_v1.db";
    private static final int VERSION = 1;

    private Context context;

    public LanguageDbHelper(Context context) {
        super(context, DATABASE_FILE_NAME, null, VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Copies only when the database file is absent. The asset is written to a ".tmp" file and
     * renamed into place, so an interrupted copy never leaves a partial file at the real path,
     * where the exists check would then treat it as complete. Returns false on any copy error or a
     * failed rename.
     */
    private boolean copyDatabaseFromAssets() {
        FileOutputStream os = null;
        InputStream is = null;

        File outFile = context.getDatabasePath(DATABASE_FILE_NAME);
        if (!outFile.exists()) {
            try {
                outFile.getParentFile().mkdirs();
                File tmpFile = new File(outFile.getPath() + ".tmp");
                is = context.getAssets().open(DATABASE_FILE_NAME);
                os = new FileOutputStream(tmpFile);
                IoUtils.copy(is, os, null, null);
                // Closing before the rename ensures every byte has been written to the temp file
                // before it takes the database's name.
                os.close();
                if (!tmpFile.renameTo(outFile)) {
                    return false;
                }
            } catch (Exception e) {
                DebugConfig.error("CountryDBHelper", e);
                return false;
            } finally {
                IoUtils.close(is);
                IoUtils.close(os);
            }
        }
        return true;
    }

    /**
     * Returns null instead of throwing when the asset copy fails, so callers must check the result
     * before querying.
     */
    @Override
    public SQLiteDatabase getReadableDatabase() {
        if (!copyDatabaseFromAssets()) {
            return null;
        }
        return super.getReadableDatabase();
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        if (!copyDatabaseFromAssets()) {
            return null;
        }
        return super.getWritableDatabase();
    }
}
