package l8;

import com.prisario.mediaplayer.entity.MediaItem;

/**
 * Names one song for the lyric loader: its media id, file path, title, artist and the lyric path
 * stored for it. Two keys are equal when their file paths are.
 */
public class SongKey {
    private final int mediaId;
    private final String path;
    private final String title;
    private final String artist;
    private final String lyricPath;

    public SongKey(MediaItem item) {
        this.mediaId = item.getId();
        this.path = item.getPath2() == null ? "" : item.getPath2();
        this.title = item.getTitle2();
        this.artist = item.getArtist();
        // The item keeps the chosen lyric file in its lyricPath field.
        this.lyricPath = item.getLyricPath();
    }

    protected SongKey(SongKey other) {
        this.mediaId = other.mediaId;
        this.path = other.path;
        this.title = other.title;
        this.artist = other.artist;
        this.lyricPath = other.lyricPath;
    }

    public int getMediaId() {
        return mediaId;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The name shown when no lyric line is available.
     */
    public String getName() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getLyricPath() {
        return lyricPath;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof SongKey && path.equals(((SongKey) obj).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
