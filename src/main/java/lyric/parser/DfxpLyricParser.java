package lyric.parser;

/**
 * Distribution Format Exchange Profile (.dfxp), the earlier name of TTML, read the same way.
 */
public class DfxpLyricParser extends TtmlLyricParser {
}
