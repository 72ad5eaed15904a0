/*
 * Keeps the ordered lines of one song's lyrics with a mode value and a current index, and answers
 * which line matches a play time or an x position. setLines numbers the lines it is given and
 * appends them. findLine walks the lines by begin time, and findLineAtPosition walks the x spans
 * each LyricLine was given. Time lookups search only when mode is 0; mode 5 yields the first line
 * for playing lookups and no line for position lookups.
 */
package lyric.model;

import java.util.ArrayList;
import java.util.List;

import util.ListUtil;

import app.lyric.LyricSource;

// 保存一首歌的歌词
public class LyricText {

    /**
     * Raw list of LyricLine, kept in the order it was given; each element is cast when read.
     */
    private final List lines;
    private final LyricSource provider;

    /**
     * Starts at 3, so time lookups return null until setLines supplies mode 0.
     */
    private int mode;
    private int currentIndex;

    public LyricText(LyricSource provider) {
        currentIndex = -1;
        this.provider = provider;
        this.mode = 3;
        this.lines = new ArrayList();
    }

    /**
     * The copy shares the provider and takes the mode and a fresh copy of every line, while its
     * currentIndex stays at -1.
     */
    public LyricText copy() {
        LyricText text = new LyricText(this.provider);
        text.mode = mode;

        for (LyricLine line : (List<LyricLine>) lines) {
            text.lines.add(line.copy());
        }

        return text;
    }

    public int getIndexAt(long playPosition) {
        LyricLine line = findLine(playPosition, false);
        return line != null ? line.getIndex() : -1;
    }

    /**
     * Returns the last non-empty line whose begin time is not after the position, and falls back
     * to the first later line when no line qualifies. With lines at 0 "a", 1000 "" and 2000 "b",
     * position 1500 keeps "a" past the empty line and returns it on reaching 2000. Position -10
     * has no candidate and returns the line at 0. A position past every line returns the last
     * line, even if that line is empty.
     */
    public LyricLine findLine(long position, boolean isPlayingLyric) {
        if (isPlayingLyric && mode == 5) {
            return lines.isEmpty() ? null : (LyricLine) lines.get(0);
        }

        if (lines.isEmpty() || mode != 0) {
            return null;
        }

        LyricLine toReturn = null;
        for (LyricLine line : (List<LyricLine>) lines) {
            // a line without a begin time drops the candidate found so far
            if (line.getBeginTime() < 0) {
                toReturn = null;
                continue;
            }

            if (line.getBeginTime() > position)
                return toReturn != null ? toReturn : line;
            if (!line.isEmpty())
                toReturn = line;
        }

        return (LyricLine) lines.get(lines.size() - 1);
    }

    /**
     * Without better, returns the line whose span [startX, endX) holds x, or else the last line
     * starting at or left of x. With better, returns the first line whose endX is at least x. For
     * spans 0–100 and 150–250 with x 120, the first rule gives the first line and the second rule
     * gives the second line.
     */
    public LyricLine findLineAtPosition(float x, boolean better) {
        int mode = getMode();
        if (mode == 5) {
            return null;
        }
        if (!better) {
            LyricLine toReturn = null;
            for (LyricLine line : (List<LyricLine>) lines) {
                if (x < line.getStartX()) {
                    break;
                }
                toReturn = line;
                if (x < line.getEndX()) {
                    return line;
                }
            }
            return toReturn;
        }
        for (LyricLine line : (List<LyricLine>) lines) {
            if (x <= line.getEndX()) {
                return line;
            }
        }
        return null;
    }

    public int getMode() {
        return mode;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public LyricLine getLine(int index) {
        return (LyricLine) lines.get(index);
    }

    public LyricSource getProvider() {
        return this.provider;
    }

    public boolean isActive() {
        return this.mode != 0;
    }

    public int getLineCount() {
        return ListUtil.size(lines);
    }

    /**
     * Numbers the given lines from 0 in their list order before appending them to any lines
     * already held; the mode is set even when no lines are passed.
     */
    public void setLines(int mode, List lines) {
        this.mode = mode;
        int sizeLen = ListUtil.size(lines);
        if (sizeLen > 0) {
            for (int i = 0; i < lines.size(); i++)
                ((LyricLine) lines.get(i)).setIndex(i);
            this.lines.addAll(lines);
        }
    }

    public void setCurrentIndex(int index) {
        this.currentIndex = index;
    }

    public String toString() {
        return "LyricText{mLyricLines=" + lines + '}';
    }
}
