/*
 * Holds one search result's id, title, artist and duration. A song's identity is its music id
 * alone, which LyricLoader relies on to spot a repeat request.
 */
package app.netease;

public class NetEaseSong {

    private long mMusicId;

    private String mTitle;

    private String mArtist;
    private long mDuration;

    public String getArtist() {
        return mArtist;
    }

    public long getMusicId() {
        return mMusicId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setArtist(String artist) {
        this.mArtist = artist;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NetEaseSong that = (NetEaseSong) o;
        // Two results with the same id but different titles or artists are equal.
        return mMusicId == that.mMusicId;
    }

    public void setMusicId(long musicId) {
        this.mMusicId = musicId;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int the same way Long.hashCode does, matching equals.
        return (int) (mMusicId ^ (mMusicId >>> 32));
    }

    @Override
    public String toString() {
        return "NetEasySong{" +
                "mMusicId=" + mMusicId +
                ", mTitle='" + mTitle + '\'' +
                ", mArtist='" + mArtist + '\'' +
                ", mDuration=" + mDuration +
                '}';
    }
}
