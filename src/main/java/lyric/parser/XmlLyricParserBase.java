package lyric.parser;

import android.util.Xml;

import java.io.BufferedReader;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.subtitle.SubtitleNode;
import app.subtitle.SubtitleTrack;
import subtitlefile.SubtitleFileSource;
import util.DebugConfig;
import util.IoUtils;

/**
 * Base of the XML subtitle parsers. The whole file goes through one XmlPullParser instead of being
 * read row by row; parseDocument chains the lines and returns the last one, which the track holds.
 * A file with no line, or one that is no valid XML, gives null.
 */
public abstract class XmlLyricParserBase extends LyricParser {

    @Override
    public SubtitleTrack parse(String filepath, SubtitleFileSource source) {
        BufferedReader reader = null;
        try {
            reader = source.openReader();
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(reader);
            SubtitleNode last = parseDocument(parser);
            return last == null ? null : new SubtitleTrack(filepath, last);
        } catch (IOException | XmlPullParserException e) {
            DebugConfig.logError("XmlLyricParserBase", e);
            return null;
        } finally {
            IoUtils.closeQuietly(reader);
        }
    }

    /**
     * Reads the document from its current position and returns the last line of the chain, or
     * null when there is none.
     */
    protected abstract SubtitleNode parseDocument(XmlPullParser parser) throws IOException, XmlPullParserException;

    /**
     * Not used: parse hands the whole document to parseDocument.
     */
    @Override
    protected SubtitleNode parseLine(BufferedReader reader, String row) {
        return null;
    }

    /**
     * Plain seconds in ms, e.g. "1.5" gives 1500; -1 when it is no number.
     */
    @Override
    protected long parseTime(String time) {
        if (time == null) {
            return -1;
        }
        try {
            double seconds = Double.parseDouble(time.trim());
            return seconds < 0 ? -1 : Math.round(seconds * 1000);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
