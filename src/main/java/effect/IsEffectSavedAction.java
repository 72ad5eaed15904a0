/*
 * Looks up the effect's id together with its name in the preset table for its band type. readItem
 * answers true whenever a row is found; the no-row case is left to CursorSingleQuery.
 */
package effect;

import android.database.Cursor;

import com.prisario.mediaplayer.equalizer.Effect;

import app.database.EqualizerDb;
import app.media.query.CursorSingleQuery;

/**
 * True when the effect's row is stored under the effect's name.
 */
public class IsEffectSavedAction extends CursorSingleQuery {
    private final Effect effect;

    public IsEffectSavedAction(Effect effect) {
        this.effect = effect;
    }

    @Override
    protected String getSql() {
        return "select _id from " + EqualizerDb.getPresetTableName(effect.getType()) + " where _id = ? and name = ?";
    }

    @Override
    protected String[] getArgs() {
        // The order matches the placeholders, id first and then name, so an effect renamed since
        // it was stored does not match its row.
        return new String[]{String.valueOf(effect.getId()), effect.getName()};
    }

    @Override
    protected Boolean readItem(Cursor cursor) {
        return Boolean.TRUE;
    }
}
