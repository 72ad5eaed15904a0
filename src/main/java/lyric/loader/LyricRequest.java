package lyric.loader;

import com.prisario.mediaplayer.entity.MediaItem;

import l8.SongKey;

/**
 * A request for the lyrics of one item.
 */
public class LyricRequest extends SongKey {

    public LyricRequest(MediaItem item) {
        super(item);
    }

    public LyricRequest(SongKey song) {
        super(song);
    }

    /**
     * Online lookup is skipped once a lyric file is set for the item or an earlier lookup marked
     * it ("NONE..." stored as its lyric path).
     */
    public boolean shouldLoad(String lyricPath) {
        return lyricPath == null || lyricPath.isEmpty();
    }
}
