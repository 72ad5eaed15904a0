/*
 * Wraps a media item for search, matching the keyword against lower-cased copies of its title and
 * artist made once at construction.
 */
package app.search;

import com.prisario.mediaplayer.entity.MediaItem;

public class SearchMediaItem implements Searchable {
    private final MediaItem item;
    /**
     * A null title or artist stays as an empty string, so contains never sees null.
     */
    private String lowerTitle = "";
    private String lowerArtist = "";

    public SearchMediaItem(MediaItem item) {
        this.item = item;
        if (item.getTitle2() != null) {
            this.lowerTitle = item.getTitle2().toLowerCase();
        }
        if (item.getArtist() != null) {
            this.lowerArtist = item.getArtist().toLowerCase();
        }
    }

    /**
     * The keyword is compared as given against the lower-cased text, so only a lower-case keyword
     * matches case-insensitively: "rock" matches the title "Rock On", but "Rock" does not.
     */
    @Override
    public boolean matches(String keyword) {
        return lowerTitle.contains(keyword) || lowerArtist.contains(keyword);
    }

    @Override
    public boolean isItem() {
        return true;
    }

    public MediaItem getItem() {
        return this.item;
    }

    @Override
    public String getDescription() {
        return item.getArtist();
    }

    @Override
    public String getName() {
        return item.getTitle2();
    }

    @Override
    public String toString() {
        return "SearchMediaItem{mMediaItem=" + item + ", mLowerCaseTitle='" + lowerTitle + '\'' + ", mLowerCaseArtist='" + lowerArtist + '\'' + '}';
    }
}
