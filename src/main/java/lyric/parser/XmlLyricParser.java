/*
 * Walks an XML pull parser over the whole document and builds a doubly linked chain of
 * SubtitleNode objects from its text elements. Each element needs both start and dur attributes,
 * and elements missing either are passed over. The method returns the last node built, or null
 * when none was built, so callers reach earlier cues through the previous links.
 */
package lyric.parser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.subtitle.SubtitleNode;

public class XmlLyricParser extends XmlLyricParserBase {

    @Override
    protected SubtitleNode parseDocument(XmlPullParser parser) throws IOException, XmlPullParserException {
        String text;
        SubtitleNode lineNode;
        long beginTime, duration;
        int evt;

        lineNode = null;
        evt = parser.getEventType();

        while (evt != XmlPullParser.END_DOCUMENT) {
            switch (evt) {
                case XmlPullParser.START_TAG:
                    if ("text".equals(parser.getName())) {
                        beginTime = -1;
                        duration = -1;
                        // Attribute names match regardless of case, and a later duplicate
                        // attribute overwrites the earlier value.
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            if ("start".equalsIgnoreCase(parser.getAttributeName(i))) {
                                beginTime = parseTime(parser.getAttributeValue(i));
                            } else if ("dur".equalsIgnoreCase(parser.getAttributeName(i))) {
                                duration = parseTime(parser.getAttributeValue(i));
                            }
                        }

                        // This break only leaves the switch, so the loop still advances to the
                        // next event.
                        if (beginTime == -1 || duration == -1) {
                            break;
                        }
                        // nextText reads the element's content and leaves the parser on its end
                        // tag, which the following next call moves past.
                        text = parser.nextText();
                        if (text == null) {
                            break;
                        }
                        SubtitleNode node = new SubtitleNode();
                        node.setStartTime(beginTime);
                        // The end time is the start plus the duration, in whatever units parseTime
                        // returns.
                        node.setEndTime(beginTime + duration);
                        node.setText(text.trim());
                        if (lineNode != null) {
                            lineNode.setNext(node);
                            node.setPrevious(lineNode);
                        }
                        lineNode = node;
                    }
                    break;
            }

            evt = parser.next();
        }

        return lineNode;
    }
}
