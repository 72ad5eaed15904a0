/*
 * Walks a TTML document with one pull parser and turns each p element into a SubtitleNode. Frame
 * and tick rates read from the tt root feed every later time value. A p becomes a node only if it
 * has a begin, an end or a duration, and some text. Nodes are linked in document order without
 * sorting, and the last one is returned. readText consumes each paragraph's content, so the main
 * loop resumes after the p's end tag.
 */
package lyric.parser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.subtitle.SubtitleNode;

/**
 * Timed Text Markup Language (.ttml): every &lt;p&gt; with a begin and an end (or a duration)
 * is a line; &lt;br/&gt; breaks it and the text of nested spans is kept. Times are clock values
 * ("00:00:01.500", "00:00:01:12" with frames) or offsets ("1.5s", "1500ms", "2m", "12f",
 * "15000000t").
 */
public class TtmlLyricParser extends XmlLyricParserBase {
    /**
     * Used for frame counts when tt sets no frameRate, or one that is not a number.
     */
    private static final double DEFAULT_FRAME_RATE = 30;

    @Override
    protected SubtitleNode parseDocument(XmlPullParser parser) throws IOException, XmlPullParserException {
        SubtitleNode lineNode = null;
        double frameRate = DEFAULT_FRAME_RATE;
        double tickRate = 1;
        int evt = parser.getEventType();
        while (evt != XmlPullParser.END_DOCUMENT) {
            if (evt == XmlPullParser.START_TAG) {
                String name = localName(parser.getName());
                if ("tt".equals(name)) {
                    String rate = attribute(parser, "frameRate");
                    if (rate != null) {
                        frameRate = parseNumber(rate, DEFAULT_FRAME_RATE);
                    }
                    rate = attribute(parser, "tickRate");
                    if (rate != null) {
                        tickRate = parseNumber(rate, 1);
                    }
                } else if ("p".equals(name)) {
                    long beginTime = parseTime(attribute(parser, "begin"), frameRate, tickRate);
                    long endTime = parseTime(attribute(parser, "end"), frameRate, tickRate);
                    long duration = parseTime(attribute(parser, "dur"), frameRate, tickRate);
                    // dur counts only when end is absent: a begin of "1s" with a dur of "2.5s"
                    // gives an end of 3500.
                    if (endTime == -1 && beginTime != -1 && duration != -1) {
                        endTime = beginTime + duration;
                    }
                    // The text is read even when the times are unusable, so the paragraph's
                    // content is passed over either way.
                    String text = readText(parser);
                    if (beginTime != -1 && endTime != -1 && !text.isEmpty()) {
                        SubtitleNode node = new SubtitleNode();
                        node.setStartTime(beginTime);
                        node.setEndTime(endTime);
                        node.setText(text);
                        if (lineNode != null) {
                            lineNode.setNext(node);
                            node.setPrevious(lineNode);
                        }
                        lineNode = node;
                    }
                }
            }
            evt = parser.next();
        }
        return lineNode;
    }

    /**
     * Reads up to the end of the current &lt;p&gt;, leaving the parser on its end tag.
     */
    private static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        StringBuilder builder = new StringBuilder();
        // Depth 1 is the p itself. Nested spans and br raise and lower it, so the loop ends on the
        // p's own end tag.
        int depth = 1;
        while (depth > 0) {
            int evt = parser.next();
            if (evt == XmlPullParser.END_DOCUMENT) {
                break;
            } else if (evt == XmlPullParser.START_TAG) {
                depth++;
                if ("br".equals(localName(parser.getName()))) {
                    builder.append('\n');
                }
            } else if (evt == XmlPullParser.END_TAG) {
                depth--;
            } else if (evt == XmlPullParser.TEXT) {
                // Runs of whitespace become one space, so source line breaks and indentation never
                // break the line; only br does.
                builder.append(parser.getText().replaceAll("\\s+", " "));
            }
        }
        StringBuilder text = new StringBuilder();
        // Each br-separated piece is trimmed and empty ones are dropped, e.g. "Hello <br/>
        // <br/>world" gives "Hello\nworld".
        for (String line : builder.toString().split("\n")) {
            line = line.trim();
            if (!line.isEmpty()) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(line);
            }
        }
        return text.toString();
    }

    private static String localName(String name) {
        // Strips a namespace prefix, so "ttp:frameRate" matches "frameRate"; a null name stays
        // null.
        int colon = name == null ? -1 : name.indexOf(':');
        return colon >= 0 ? name.substring(colon + 1) : name;
    }

    /**
     * Attributes match by local name whatever their namespace. The first match wins, and null
     * means the attribute is absent.
     */
    private static String attribute(XmlPullParser parser, String name) {
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            if (name.equals(localName(parser.getAttributeName(i)))) {
                return parser.getAttributeValue(i);
            }
        }
        return null;
    }

    private static double parseNumber(String value, double fallback) {
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * Four-part clocks count frames: "00:00:01:12" at 30 fps gives 1000 + round(12 × 1000 / 30) =
     * 1400 ms. A tick offset "15000000t" at a tickRate of 10000000 gives 1500.
     */
    private static long parseTime(String value, double frameRate, double tickRate) {
        if (value == null) {
            return -1;
        }
        value = value.trim();
        try {
            if (value.contains(":")) {
                String[] parts = value.split(":");
                if (parts.length == 4) {
                    long seconds = Long.parseLong(parts[0]) * 3600 + Long.parseLong(parts[1]) * 60
                            + Long.parseLong(parts[2]);
                    return seconds * 1000 + Math.round(Double.parseDouble(parts[3]) * 1000 / frameRate);
                }
                // Two- and three-part clocks go to parseClock, e.g. "00:00:01.500" gives 1500.
                return LyricParser.parseClock(value);
            }
            // Checked before the one-letter units because "1500ms" also ends in 's'.
            if (value.endsWith("ms")) {
                return Math.round(Double.parseDouble(value.substring(0, value.length() - 2)));
            }
            // An empty value throws StringIndexOutOfBoundsException here, and a unitless "1.5"
            // ends in no known unit; both give -1.
            double number = Double.parseDouble(value.substring(0, value.length() - 1));
            switch (value.charAt(value.length() - 1)) {
                case 'h':
                    return Math.round(number * 3600000);
                case 'm':
                    return Math.round(number * 60000);
                case 's':
                    return Math.round(number * 1000);
                case 'f':
                    return Math.round(number * 1000 / frameRate);
                case 't':
                    return Math.round(number * 1000 / tickRate);
                default:
                    return -1;
            }
        } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
            return -1;
        }
    }
}
