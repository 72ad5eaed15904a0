package app.media.query;

import android.database.Cursor;

import com.prisario.mediaplayer.equalizer.Effect;

import app.database.EqualizerDb;

/**
 * One effect of the five-band (type 0) or ten-band (type 1) table, by row id.
 */
public class GetEffectAction extends CursorSingleQuery {
    private final int id;
    private final int type;

    public GetEffectAction(int id, int type) {
        this.id = id;
        this.type = type;
    }

    @Override
    protected String getSql() {
        return "select * from " + EqualizerDb.getPresetTableName(type) + " where _id = ?";
    }

    @Override
    protected String[] getArgs() {
        return new String[]{String.valueOf(id)};
    }

    @Override
    protected Effect readItem(Cursor cursor) {
        return readEffect(cursor, type);
    }

    /**
     * Builds the effect of the row the cursor stands on: b1 to b5, or b1 to b10 for type 1.
     */
    static Effect readEffect(Cursor cursor, int type) {
        int[] bands = new int[type == 1 ? 10 : 5];
        for (int i = 0; i < bands.length; i++) {
            bands[i] = cursor.getInt(cursor.getColumnIndex("b" + (i + 1)));
        }
        return new Effect(cursor.getInt(cursor.getColumnIndex("_id")), type,
                cursor.getString(cursor.getColumnIndex("name")), bands,
                cursor.getInt(cursor.getColumnIndex("preset")) == 1);
    }
}
