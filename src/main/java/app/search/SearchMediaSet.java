/*
 * Wraps a media set for search, matching the keyword against its name lower-cased once at
 * construction.
 */
package app.search;

import com.prisario.mediaplayer.entity.MediaSet;

import app.media.util.MediaSetUtil;

public class SearchMediaSet implements Searchable {
    private final MediaSet set;
    private String lowerName = "";

    public SearchMediaSet(MediaSet set) {
        this.set = set;
        if (set.getName() != null) {
            this.lowerName = set.getName().toLowerCase();
        }
    }

    /**
     * The keyword is compared as given, so it must be lower case to match.
     */
    @Override
    public boolean matches(String keyword) {
        return lowerName.contains(keyword);
    }

    @Override
    public boolean isItem() {
        return false;
    }

    public MediaSet getSet() {
        return this.set;
    }

    /**
     * Sets with id -4 use MediaSetUtil's display text, and all other sets show a label built from
     * their song count.
     */
    @Override
    public String getDescription() {
        return set.getId() == -4 ? MediaSetUtil.setDisplayText(set) : MediaSetUtil.songCountLabel(set.getMusicCount());
    }

    @Override
    public String getName() {
        return set.getName();
    }
}
