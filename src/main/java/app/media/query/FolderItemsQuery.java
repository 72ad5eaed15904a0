package app.media.query;

import android.database.Cursor;

import com.prisario.mediaplayer.entity.MediaSet;

/**
 * The albums (set id -5) of one artist, each with the artist as its description so that opening
 * it lists only that artist's tracks.
 */
public class FolderItemsQuery extends MediaSetListReader {
    private final String artist;

    public FolderItemsQuery(int type, String artist) {
        super(type, -5);
        this.artist = artist;
    }

    @Override
    protected String getSql() {
        return "select album, count(album), max(album_id), a.s_pic, max(date), max(year) from "
                + "(select * from mediatbl where type = 0 and show = 1 and artist = ? and folder_path not in (select folder_path from hide_folder)) as music"
                + " left join album_picture a on music.album = a.s_name and a.s_id = -5 group by album";
    }

    @Override
    protected String[] getArgs() {
        return new String[]{artist};
    }

    @Override
    protected void fillExtra(Cursor c, MediaSet mediaSet) {
        mediaSet.setDate(c.getLong(4));
        mediaSet.setYear(c.getInt(5));
        mediaSet.setDescription(artist);
    }
}
