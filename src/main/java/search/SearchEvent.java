package search;

import com.prisario.mediaplayer.entity.SearchInfo;

/**
 * Hands a stored search entry to the search screen.
 */
public class SearchEvent {
    private final SearchInfo searchInfo;

    public SearchEvent(SearchInfo searchInfo) {
        this.searchInfo = searchInfo;
    }

    public SearchInfo getSearchInfo() {
        return searchInfo;
    }
}
