/*
 * Deletes an equalizer preset row from the table chosen by the effect's type, and reports true
 * only when at least one row with the effect's id was removed.
 */
package database.tasks;

import android.database.sqlite.SQLiteDatabase;

import app.database.DbOperation;
import app.database.EqualizerDb;

import com.prisario.mediaplayer.equalizer.Effect;

public class DeleteEffectTask implements DbOperation {
    private Effect effect;
    public DeleteEffectTask(Effect effect) {
        this.effect = effect;
    }

    @Override
    public boolean needsTransaction() {
        return false;
    }

    @Override
    public Boolean execute(SQLiteDatabase db) {
        return db.delete(EqualizerDb.getPresetTableName(effect.getType()), "_id = ?", new String[] {
                String.valueOf(effect.getId())}) > 0;
    }

}
