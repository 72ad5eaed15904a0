package app.media.query;

import android.database.Cursor;

import com.prisario.mediaplayer.equalizer.Effect;

import java.util.List;

import app.database.EqualizerDb;

/**
 * Every effect of the five-band (type 0) or ten-band (type 1) table, presets first in row order,
 * then the saved ones by their sort value.
 */
public class GetEffectListAction extends CursorItemQuery {
    private final int type;

    public GetEffectListAction(int type) {
        this.type = type;
    }

    @Override
    protected String getSql() {
        return "select * from " + EqualizerDb.getPresetTableName(type) + " order by preset desc, sort, _id";
    }

    @Override
    protected String[] getArgs() {
        return null;
    }

    @Override
    protected List readList(Cursor cursor, List list) {
        while (cursor.moveToNext()) {
            list.add(GetEffectAction.readEffect(cursor, type));
        }
        return list;
    }
}
