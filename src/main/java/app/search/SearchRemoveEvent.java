package app.search;

import com.prisario.mediaplayer.entity.SearchInfo;

/**
 * Posted when a search keyword was removed from the history.
 */
public class SearchRemoveEvent {
    private final SearchInfo searchInfo;

    private SearchRemoveEvent(SearchInfo searchInfo) {
        this.searchInfo = searchInfo;
    }

    public static SearchRemoveEvent create(SearchInfo searchInfo) {
        return new SearchRemoveEvent(searchInfo);
    }

    public SearchInfo getSearchInfo() {
        return searchInfo;
    }
}
