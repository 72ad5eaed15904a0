/* Stand-in for ijkplayer's timed text (the native video player library, which no registry
 * serves): one subtitle text shown by the player. Written from its callers. */
package tv.danmaku.ijk.media.player;

public final class IjkTimedText {
    private final String text;

    public IjkTimedText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
