/*
 * Parses one .lrc file path through LyricParser. Equality by path lets duplicate paths collapse in
 * LyricDiskLoadTask's source set.
 */
package app.lyric;

import lyric.loader.LyricParser;
import lyric.model.LyricText;

public class LyricFileSource extends BaseLyricTask {

    private final String path;

    public LyricFileSource(String path) {
        this.path = path;
    }

    public LyricText load() {
        return LyricParser.parseFile(this.path);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return this.path.equals(((LyricFileSource) obj).path);
    }

    public int hashCode() {
        return this.path.hashCode();
    }
}
