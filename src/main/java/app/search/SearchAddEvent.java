package app.search;

import com.prisario.mediaplayer.entity.SearchInfo;

/**
 * Posted when a search keyword was saved to the history.
 */
public class SearchAddEvent {
    private final SearchInfo searchInfo;

    private SearchAddEvent(SearchInfo searchInfo) {
        this.searchInfo = searchInfo;
    }

    public static SearchAddEvent create(SearchInfo searchInfo) {
        return new SearchAddEvent(searchInfo);
    }

    public SearchInfo getSearchInfo() {
        return searchInfo;
    }
}
