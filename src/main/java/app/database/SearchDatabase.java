/*
 * Static wrappers that run search-history operations through DbManager transactions and unwrap the
 * result. The deletion runs SearchMediaQuery and returns its boolean.
 */
package app.database;

import com.prisario.mediaplayer.entity.SearchInfo;

import java.util.List;

import search.db.SearchHistoryInsert;
import app.mediaquery.SearchHistoryLoader;
import app.search.SearchMediaQuery;

public abstract class SearchDatabase {

    public static boolean deleteSearchInfo(SearchInfo searchInfo) {
        DbResult result = DbManager.getInstance().runInTransaction(new SearchMediaQuery(searchInfo));
        return result.getValue() != null ? (boolean) result.getValue() : false;
    }

    public static boolean insertSearchInfo(SearchInfo searchInfo) {
        DbResult result = DbManager.getInstance().runInTransaction(new SearchHistoryInsert(searchInfo));
        return result.getValue() != null ? (boolean) result.getValue() : false;
    }

    public static List<SearchInfo> queryAllSearchInfo() {
        DbResult result = DbManager.getInstance().runInTransaction(new SearchHistoryLoader());
        // Unlike the other two methods, this returns null rather than an empty list when the
        // loader yields nothing.
        return result.getValue() != null ? (List<SearchInfo>) result.getValue() : null;
    }
}
