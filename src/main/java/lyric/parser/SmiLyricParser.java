package lyric.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.subtitle.SubtitleNode;

/**
 * SAMI (.smi, .sami): each &lt;SYNC Start=ms&gt; tag starts a line that lasts until the next
 * SYNC tag. A SYNC holding only &amp;nbsp; clears the screen and gives no line.
 */
public class SmiLyricParser extends LyricParser {
    private static final Pattern START = Pattern.compile("<sync[^>]*start\\s*=\\s*[\"']?(\\d+)[^>]*>",
            Pattern.CASE_INSENSITIVE);
    /** A line shown last lasts this long. */
    private static final long LAST_DURATION = 5000;

    @Override
    protected SubtitleNode parseLine(BufferedReader reader, String row) throws IOException {
        Matcher matcher = START.matcher(row);
        if (!matcher.find()) {
            return null;
        }
        long beginTime = Long.parseLong(matcher.group(1));
        long endTime = -1;
        StringBuilder text = new StringBuilder();
        String rest = row.substring(matcher.end());
        int next = indexOfSync(rest);
        if (next >= 0) {
            text.append(rest, 0, next);
            endTime = startOf(rest.substring(next));
        } else {
            text.append(rest);
            // The following rows belong to this line up to the next SYNC row, which is left for
            // the next call.
            while (true) {
                reader.mark(65536);
                String line = reader.readLine();
                if (line == null || line.toLowerCase(Locale.US).contains("</body")) {
                    break;
                }
                next = indexOfSync(line);
                if (next >= 0) {
                    text.append('\n').append(line, 0, next);
                    endTime = startOf(line.substring(next));
                    reader.reset();
                    break;
                }
                text.append('\n').append(line);
            }
        }
        String shown = toText(text.toString());
        if (shown.isEmpty()) {
            return null;
        }
        SubtitleNode node = new SubtitleNode();
        node.setStartTime(beginTime);
        node.setEndTime(endTime > beginTime ? endTime : beginTime + LAST_DURATION);
        node.setText(shown);
        return node;
    }

    private static int indexOfSync(String text) {
        return text.toLowerCase(Locale.US).indexOf("<sync");
    }

    private static long startOf(String syncTag) {
        Matcher matcher = START.matcher(syncTag);
        return matcher.find() ? Long.parseLong(matcher.group(1)) : -1;
    }

    /**
     * Markup to shown text: &lt;br&gt; breaks the line, other tags go, entities are decoded.
     */
    private static String toText(String markup) {
        String text = markup.replaceAll("[\\r\\n]+", "")
                .replaceAll("(?i)<br\\s*/?>", "\n")
                .replaceAll("<.*?>", "")
                .replaceAll("(?i)&nbsp;", " ")
                .replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
        StringBuilder builder = new StringBuilder();
        for (String line : text.split("\n")) {
            line = line.trim();
            if (!line.isEmpty()) {
                if (builder.length() > 0) {
                    builder.append('\n');
                }
                builder.append(line);
            }
        }
        return builder.toString();
    }
}
