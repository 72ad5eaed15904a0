package lyric.parser;

import java.io.BufferedReader;
import java.io.IOException;

import app.subtitle.SubtitleNode;

/**
 * Advanced SubStation Alpha (.ass, .ssa): one "Dialogue:" row per line of the [Events] section,
 * with the start and end as the second and third fields and the text as the tenth, which may
 * hold commas.
 */
public class AssLyricParser extends LyricParser {

    @Override
    protected SubtitleNode parseLine(BufferedReader reader, String row) throws IOException {
        row = row.trim();
        if (!row.regionMatches(true, 0, "Dialogue:", 0, 9)) {
            return null;
        }
        String[] fields = row.substring(9).split(",", 10);
        if (fields.length < 10) {
            return null;
        }
        long beginTime = parseTime(fields[1]);
        long endTime = parseTime(fields[2]);
        if (beginTime == -1 || endTime == -1) {
            return null;
        }
        // Override blocks such as {\i1} are dropped; \N and \n break the line and \h is a space.
        String text = fields[9].replaceAll("\\{.*?\\}", "")
                .replace("\\N", "\n").replace("\\n", "\n").replace("\\h", " ").trim();
        if (text.isEmpty()) {
            return null;
        }
        SubtitleNode node = new SubtitleNode();
        node.setStartTime(beginTime);
        node.setEndTime(endTime);
        node.setText(text);
        return node;
    }
}
