/* Stand-in for ijkplayer's track description (the native video player library, which no registry
 * serves): type, language and title of one stream, filled from android.media.MediaPlayer's track
 * info. The type codes are the platform's. Written from its callers. */
package tv.danmaku.ijk.media.player.misc;

public class IjkTrackInfo {
    public static final int MEDIA_TRACK_TYPE_AUDIO = 2;
    public static final int MEDIA_TRACK_TYPE_TIMEDTEXT = 3;

    private final int trackType;
    private final String language;
    private final String title;

    public IjkTrackInfo(int trackType, String language, String title) {
        this.trackType = trackType;
        this.language = language;
        this.title = title;
    }

    public int getTrackType() {
        return trackType;
    }

    public String getLanguage() {
        return language;
    }

    public String getTitle() {
        return title;
    }
}
