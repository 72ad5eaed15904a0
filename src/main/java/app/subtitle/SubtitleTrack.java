/*
 * Finds the subtitle node for a playback time by walking a doubly linked SubtitleNode chain from a
 * remembered cursor, so calls with nearby times move only a few steps.
 */
package app.subtitle;

public class SubtitleTrack {

    private final String name;

    private SubtitleNode current;

    public SubtitleTrack(String name, SubtitleNode firstNode) {
        this.name = name;
        this.current = firstNode;
    }

    /**
     * offset shifts every node's times. The cursor moves as it searches, and when nothing matches
     * it stays at the first or last node and null is returned. Example: with nodes 0-1000 and
     * 1000-2000 and the cursor on the second, time 500 steps back and returns the first.
     */
    public SubtitleNode findAt(long playbackTimeMs, int offset) {
        SubtitleNode subtitle = current;

        if (subtitle == null) {
            return null;
        }

        if (playbackTimeMs < subtitle.getStartTime() + offset) {
            while (!current.isFirst()) {
                current = current.getPrevious();

                long startTime = current.getStartTime() + offset;
                long endTime = current.getEndTime() + offset;

                if (playbackTimeMs >= startTime && playbackTimeMs < endTime) {
                    return current;
                }
            }
        } else if (playbackTimeMs <= subtitle.getEndTime() + offset) {
            return subtitle;
        } else {
            while (!current.isLast()) {
                current = current.getNext();

                long startTime = current.getStartTime() + offset;
                long endTime = current.getEndTime() + offset;

                if (playbackTimeMs >= startTime && playbackTimeMs < endTime) {
                    return current;
                }
            }
        }

        return null;
    }

    public String getName() {
        return name;
    }

}
