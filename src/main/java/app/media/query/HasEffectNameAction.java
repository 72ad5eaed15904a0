package app.media.query;

import android.database.Cursor;

import app.database.EqualizerDb;

/**
 * True when the five-band (type 0) or ten-band (type 1) table already has an effect of this name.
 */
public class HasEffectNameAction extends CursorSingleQuery {
    private final String name;
    private final int type;

    public HasEffectNameAction(String name, int type) {
        this.name = name;
        this.type = type;
    }

    @Override
    protected String getSql() {
        return "select _id from " + EqualizerDb.getPresetTableName(type) + " where name = ?";
    }

    @Override
    protected String[] getArgs() {
        return new String[]{name};
    }

    @Override
    protected Boolean readItem(Cursor cursor) {
        return Boolean.TRUE;
    }
}
