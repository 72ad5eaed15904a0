package lyric.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.subtitle.SubtitleNode;
import app.subtitle.SubtitleTrack;
import subtitlefile.SubtitleFileSource;
import util.DebugConfig;
import util.IoUtils;

/**
 * Base of the subtitle parsers. The file is read row by row; every row that is not blank goes to
 * parseLine, which may read the further rows of its block. The lines found are chained in time
 * order into a SubtitleTrack named by the file path; a file with no line gives null.
 */
public abstract class LyricParser {

    public SubtitleTrack parse(String filepath, SubtitleFileSource source) {
        BufferedReader reader = null;
        try {
            reader = source.openReader();
            List<SubtitleNode> nodes = new ArrayList<>();
            String row;
            while ((row = reader.readLine()) != null) {
                row = row.trim();
                if (row.isEmpty()) {
                    continue;
                }
                SubtitleNode node = parseLine(reader, row);
                if (node != null) {
                    nodes.add(node);
                }
            }
            return createTrack(filepath, nodes);
        } catch (IOException e) {
            DebugConfig.logError("LyricParser", e);
            return null;
        } finally {
            IoUtils.closeQuietly(reader);
        }
    }

    /**
     * Chains the lines by start time; the track holds the last one (see SubtitleNode on the
     * direction of its links).
     */
    protected SubtitleTrack createTrack(String filepath, List<SubtitleNode> nodes) {
        if (nodes.isEmpty()) {
            return null;
        }
        Collections.sort(nodes, new Comparator<SubtitleNode>() {
            @Override
            public int compare(SubtitleNode a, SubtitleNode b) {
                return Long.compare(a.getStartTime(), b.getStartTime());
            }
        });
        SubtitleNode last = null;
        for (SubtitleNode node : nodes) {
            if (last != null) {
                last.setNext(node);
                node.setPrevious(last);
            }
            last = node;
        }
        return new SubtitleTrack(filepath, last);
    }

    /**
     * Reads the line that starts at row, or returns null when row starts no line.
     */
    protected abstract SubtitleNode parseLine(BufferedReader reader, String row) throws IOException;

    /**
     * Skips the rest of the block that row starts, up to the next blank row.
     */
    protected void skipBlock(BufferedReader reader, String row) throws IOException {
        while ((row = reader.readLine()) != null && !row.trim().isEmpty()) {
            // skipped
        }
    }

    /**
     * Clock time in ms, or -1 when it is no time.
     */
    protected long parseTime(String time) {
        return parseClock(time);
    }

    /**
     * Clock time "h:mm:ss", "hh:mm:ss,fff", "mm:ss.ff" and the like in ms; the digits after the
     * comma or dot are a decimal fraction of a second. -1 when it is no time.
     */
    static long parseClock(String time) {
        String[] parts = time.trim().replace(',', '.').split(":");
        if (parts.length < 2 || parts.length > 3) {
            return -1;
        }
        try {
            long minutes = 0;
            for (int i = 0; i < parts.length - 1; i++) {
                minutes = minutes * 60 + Long.parseLong(parts[i].trim());
            }
            double seconds = Double.parseDouble(parts[parts.length - 1].trim());
            if (minutes < 0 || seconds < 0) {
                return -1;
            }
            return minutes * 60000 + Math.round(seconds * 1000);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
