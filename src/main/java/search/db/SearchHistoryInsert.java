/*
 * Database operation that inserts one search keyword with its timestamp into the searchtb table,
 * declaring that it needs no transaction.
 */
package search.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.database.DbOperation;

import com.prisario.mediaplayer.entity.SearchInfo;

/**
 * 插入一条搜索记录
 */
public class SearchHistoryInsert implements DbOperation {
    private SearchInfo searchInfo;

    public SearchHistoryInsert(SearchInfo searchInfo) {
        this.searchInfo = searchInfo;
    }

    @Override
    public boolean needsTransaction() {
        return false;
    }

    @Override
    public Boolean execute(SQLiteDatabase db) {
        SearchInfo info = this.searchInfo;
        ContentValues values = new ContentValues();
        values.put("name", info.getKeyword());
        values.put("date", info.getTimestamp());
        // Conflict mode 3 is SQLiteDatabase.CONFLICT_FAIL. A failed insert returns -1 and a new
        // row id is positive, so the result is true only when a row was added.
        return db.insertWithOnConflict("searchtb", null, values, 3) > 0;
    }

}
