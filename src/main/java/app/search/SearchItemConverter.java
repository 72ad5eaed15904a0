package app.search;

import com.prisario.mediaplayer.entity.SearchInfo;

import search.SearchEvent;

/**
 * Turns a stored search entry into the event that hands it to the search screen.
 */
public abstract class SearchItemConverter {

    public static SearchEvent convert(SearchInfo info) {
        return new SearchEvent(info);
    }
}
