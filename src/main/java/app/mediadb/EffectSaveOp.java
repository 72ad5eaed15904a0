/*
 * Writes an equalizer effect's name and band values over its stored row in the preset table for
 * its type, with no transaction. It returns TRUE only when a row changed. Five bands are always
 * written; type 1 adds bands six to ten. No row is inserted, so an id with no stored row gives
 * FALSE.
 */
package app.mediadb;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.database.DbOperation;
import app.database.EqualizerDb;

import com.prisario.mediaplayer.equalizer.Effect;

public class EffectSaveOp implements DbOperation {
    private Effect effect;

    @Override
    public boolean needsTransaction() {
        return false;
    }

    public EffectSaveOp(Effect effect) {
        this.effect = effect;
    }

    @Override
    public Boolean execute(SQLiteDatabase db) {
        ContentValues contentValues = new ContentValues();
        int type = this.effect.getType();
        // A null name leaves the stored name unchanged, not cleared.
        if (this.effect.getName() != null) {
            contentValues.put("name", this.effect.getName());
        }
        contentValues.put("b1", Integer.valueOf(this.effect.getBandValue(0)));
        contentValues.put("b2", Integer.valueOf(this.effect.getBandValue(1)));
        contentValues.put("b3", Integer.valueOf(this.effect.getBandValue(2)));
        contentValues.put("b4", Integer.valueOf(this.effect.getBandValue(3)));
        contentValues.put("b5", Integer.valueOf(this.effect.getBandValue(4)));
        if (type == 1) {
            contentValues.put("b6", Integer.valueOf(this.effect.getBandValue(5)));
            contentValues.put("b7", Integer.valueOf(this.effect.getBandValue(6)));
            contentValues.put("b8", Integer.valueOf(this.effect.getBandValue(7)));
            contentValues.put("b9", Integer.valueOf(this.effect.getBandValue(8)));
            contentValues.put("b10", Integer.valueOf(this.effect.getBandValue(9)));
        }
        try {
            // The id is placed straight into the WHERE text, and any exception, such as an unknown
            // table, becomes FALSE.
            return Boolean.valueOf(db.update(EqualizerDb.getPresetTableName(type), contentValues, "_id = " + this.effect.getId(), null) > 0);
        } catch (Exception e) {
            return Boolean.FALSE;
        }
    }
}
