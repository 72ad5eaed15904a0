/*
 * Copies presets from equalizer_ten with _id above 23 into equalizer, skipping names already
 * there; only five bands and sort move.
 */
package app.mediadb;

import android.database.sqlite.SQLiteDatabase;

import app.database.DbOperation;

public class EqualizerTenMigration implements DbOperation {
    @Override
    public boolean needsTransaction() {
        return false;
    }

    @Override
    public Void execute(SQLiteDatabase db) {
        db.execSQL("insert into equalizer (name, b1, b2, b3, b4, b5, sort) select name, b1, b2, b3, b4, b5, sort from equalizer_ten where _id > 23 and name not in (select name from equalizer)");
        return null;
    }
}
