/*
 * Lists visible videos (type 1, show 1) whose size is strictly greater than minSize;
 * MediaItemListReader turns the rows into MediaItems.
 */
package app.media.query;

public class LargeVideoListQuery extends MediaItemListReader {
    private long minSize;

    public LargeVideoListQuery(long minSize) {
        this.minSize = minSize;
    }

    @Override
    protected String getSql() {
        return "select * from mediatbl where type = 1 and show = 1 and size > " + this.minSize;
    }

    @Override
    protected String[] getArgs() {
        return new String[0];
    }
}
