/*
 * Holds the last search keyword and saves or deletes search records in SearchDatabase, announcing
 * each successful change as a custom event through AudioController. recordKeyword must come before
 * save, because save stores the SearchInfo built there.
 */
package app.media.util;

import android.text.TextUtils;

import app.audio.AudioController;
import app.database.SearchDatabase;
import app.search.SearchAddEvent;
import app.search.SearchRemoveEvent;

import com.prisario.mediaplayer.entity.SearchInfo;

public class SearchHistory {

    private volatile static SearchHistory instance;
    private String keyword;
    private SearchInfo searchInfo;

    public static SearchHistory getInstance() {
        if (instance == null) {
            synchronized (SearchHistory.class) {
                if (instance == null) {
                    instance = new SearchHistory();
                }
            }
        }
        return instance;
    }

    private SearchHistory() {
    }

    public void save() {
        // If no keyword was recorded, or the keyword is empty, nothing is stored. An event is sent
        // only when the insert reports success.
        if (TextUtils.isEmpty(keyword)) return;
        boolean boo = SearchDatabase.insertSearchInfo(searchInfo);
        if (boo)
            AudioController.getInstance().dispatchCustomEvent(SearchAddEvent.create(searchInfo));
    }


    public void remove(SearchInfo searchInfo) {
        // As with save, no event is sent unless the database reports the delete succeeded.
        boolean boo = SearchDatabase.deleteSearchInfo(searchInfo);
        if (boo) {
            AudioController.getInstance().dispatchCustomEvent(SearchRemoveEvent.create(searchInfo));
        }
    }

    public void reset() {
        this.keyword = null;
        this.searchInfo = null;
        // Dropping instance makes the next getInstance build a fresh object, while existing
        // references keep this emptied one.
        instance = null;
    }

    public void recordKeyword(String keyword) {
        this.keyword = keyword;
        SearchInfo searchInfo = new SearchInfo();
        searchInfo.setKeyword(this.keyword);
        // The timestamp is taken when the keyword is recorded, not when it is saved.
        searchInfo.setTimestamp(System.currentTimeMillis());
        this.searchInfo = searchInfo;
    }

}
