/*
 * Looks up a language's English name in a SQLite database that LanguageDbHelper prepares, through
 * one lazily created instance shared by the whole process. Callers get the instance from
 * getInstance, and each lookup runs a query and then closes both the cursor and the helper.
 */
package language;

import android.content.Context;
import android.database.Cursor;

import util.CursorUtils;
import util.DebugConfig;

import db.DatabaseHelper;

public class LanguageDatabase {
    private static volatile LanguageDatabase instance;
    private final DatabaseHelper helper;

    private LanguageDatabase(Context context) {
        helper = new DatabaseHelper(new LanguageDbHelper(context));
    }

    /**
     * Double-checked locking on a volatile field gives every thread the same instance. The
     * application context is stored so that no passed-in activity is held for the life of the
     * process.
     */
    public static LanguageDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (LanguageDatabase.class) {
                if (instance == null) {
                    instance = new LanguageDatabase(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Matches code against any of three code columns and returns the first row's name. If no row
     * matches or the query throws, it returns code unchanged, so an unknown code "xx" comes back
     * as "xx".
     */
    public String getEnglishName(String code) {
        Cursor c = null;
        try {
            c = helper.getDatabase().query("language",
                    new String[]{"language_english"}, "iso1 = ? or iso2 = ? or iso2_1 = ? ", new String[]{code, code, code}, null, null, null);
            if (c != null && c.moveToFirst()) {
                return c.getString(0);
            } else {
                return code;
            }
        } catch (Exception e) {
            DebugConfig.error("LanguageDB", e);
            return code;
        } finally {
            CursorUtils.close(c);
            helper.close();
        }
    }
}
