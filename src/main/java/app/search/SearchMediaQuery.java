package app.search;

import android.database.sqlite.SQLiteDatabase;

import app.database.DbOperation;

import com.prisario.mediaplayer.entity.SearchInfo;

/**
 * Removes one keyword from the search history; true when a row was removed.
 */
public class SearchMediaQuery implements DbOperation<Boolean> {
    private final SearchInfo searchInfo;

    public SearchMediaQuery(SearchInfo searchInfo) {
        this.searchInfo = searchInfo;
    }

    @Override
    public boolean needsTransaction() {
        return false;
    }

    @Override
    public Boolean execute(SQLiteDatabase db) {
        return db.delete("searchtb", "name = ?", new String[]{searchInfo.getKeyword()}) > 0;
    }
}
