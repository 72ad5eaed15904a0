package app.subtitle;

public class SubtitleNode {

    private long startTime;
    private long endTime;
    private String text;

    private SubtitleNode prev;
    private SubtitleNode next;

    public SubtitleNode last() {
        SubtitleNode subtitle = this;

        // This stops at the node whose isLast() is true.
        while (subtitle.getNext() != null) {
            subtitle = subtitle.getNext();
        }

        return subtitle;
    }

    public long getEndTime() {
        return endTime;
    }

    public SubtitleNode first() {
        SubtitleNode subtitle = this;

        // This stops at the node whose isFirst() is true.
        while (subtitle.getPrevious() != null) {
            subtitle = subtitle.getPrevious();
        }

        return subtitle;
    }

    public SubtitleNode getNext() {
        return next;
    }

    public SubtitleNode getPrevious() {
        return prev;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getText() {
        return text;
    }

    public boolean isAlone() {
        return prev == null && next == null;
    }

    public boolean isFirst() {
        return prev == null;
    }

    public boolean isLast() {
        return next == null;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * In subtitle context, next is previous and previous is next.
     */
    public void setNext(SubtitleNode next) {
        this.next = next;
    }

    /**
     * In subtitle context, next is previous and previous is next.
     */
    public void setPrevious(SubtitleNode prev) {
        this.prev = prev;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setText(String text) {
        // Only one trailing newline is removed, so "a\n\n" becomes "a\n". Null text throws.
        if (text.endsWith("\n")) {
            text = text.substring(0, text.length() - 1);
        }

        this.text = text;
    }

    /**
     * Returns the subtitle as a string with first node at the end and last node at the beginning.
     */
    @Override
    public String toString() {
        SubtitleNode subtitle = first();
        StringBuilder builder = new StringBuilder();

        // do-while always writes at least one line, e.g. "1000 - 2500 - Hello\n" per node.
        do {
            builder = builder.append(subtitle.getStartTime()).append(" - ")
            .append(subtitle.getEndTime()).append(" - ")
            .append(subtitle.getText()).append("\n");

            subtitle = subtitle.getNext();
        } while (subtitle != null);

        return builder.toString();
    }

}
