package media.player.hd.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.subtitle.SubtitleTrack;

import lyric.parser.AssLyricParser;
import lyric.parser.LyricParser;
import lyric.parser.SmiLyricParser;
import lyric.parser.SrtLyricParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import subtitlefile.SubtitleFileSource;

/** Issue D: the rules under the player's jobs. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerRulesTest {

    @Test
    public void subtitleFilesParseToCuesThatTheTrackFindsInTimeWithTheOffset() throws IOException {
        SubtitleTrack srt = parse(new SrtLyricParser(), "movie.srt", "1\n00:00:01,000 --> 00:00:02,500 X1:40\n<i>Hello</i>\n"
                + "{\\an8}there\n\n2\n00:00:bad --> 00:00:04,000\nskipped\n\n3\n00:00:05,000 --> 00:00:06,000\nBye\n");
        assertEquals("Hello\nthere", srt.findAt(1_500, 0).getText());
        assertNull(srt.findAt(3_000, 0));
        assertEquals("Bye", srt.findAt(5_500, 0).getText());
        assertEquals("Hello\nthere", srt.findAt(2_000, 500).getText());
        assertNull(srt.findAt(1_200, 500));

        SubtitleTrack ass = parse(new AssLyricParser(), "movie.ass", "[Events]\nFormat: Layer, Start, End, Style, Name, "
                + "MarginL, MarginR, MarginV, Effect, Text\nDialogue: 0,0:00:01.50,0:00:03.00,Default,,0,0,0,,{\\i1}Yes, sir\\Nnow\n");
        assertEquals("Yes, sir\nnow", ass.findAt(2_000, 0).getText());

        SubtitleTrack smi = parse(new SmiLyricParser(), "movie.smi",
                "<SAMI><BODY>\n<SYNC Start=1000><P>One\n<SYNC Start=2000><P>&nbsp;\n<SYNC Start=3000><P>Two\n</BODY></SAMI>\n");
        assertEquals("One", smi.findAt(1_500, 0).getText());
        assertNull(smi.findAt(2_500, 0));
        assertEquals("Two", smi.findAt(7_999, 0).getText());
    }

    private static SubtitleTrack parse(LyricParser parser, String name, String text) throws IOException {
        File file = new File("target/subtitles", name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return parser.parse(file.getPath(), SubtitleFileSource.of(file.getPath()));
    }
}
