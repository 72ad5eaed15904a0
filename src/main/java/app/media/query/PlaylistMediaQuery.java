/*
 * Lists the items of one playlist: videos above the configured size cutoff and shown audio outside
 * hidden folders, ordered by each entry's sort value. The constructor builds the SQL and args once
 * from the set's id, and getSql and getArgs return them unchanged.
 */
package app.media.query;

import com.prisario.mediaplayer.entity.MediaSet;

import app.media.util2.VideoPlayerPrefs;

public class PlaylistMediaQuery extends MediaItemListReader {
    private final MediaSet mediaSet;
    private String[] args;
    private String sql;

    public PlaylistMediaQuery(MediaSet mediaSet) {
        this.mediaSet = mediaSet;
        buildSql();
    }

    private void buildSql() {
        // t.p_id is set when the item is also in the favourites playlist (id 1)
        sql = "select mediatbl.*, list._id as temp_id, t.p_id from playlist_map list" +
                " left join mediatbl on mediatbl.[_id] = list.[m_id]" +
                " left join (select m_id, p_id from playlist_map where playlist_map.p_id = 1) as t on mediatbl.[_id] = t.[m_id]" +
                "where (mediatbl.type = 1 and mediatbl.show = 1 and mediatbl.size > " + getVideoSizeLimit() + " and list.[p_id] = ?) or ("
                + "mediatbl.type = 0 and mediatbl.show = 1 and mediatbl.folder_path not in (select folder_path from hide_folder) and list.[p_id] = ?) order by list.sort asc";
        // The same playlist id fills the p_id check in both halves of the where clause.
        args = new String[]{String.valueOf(mediaSet.getId()), String.valueOf(mediaSet.getId())};
    }

    /**
     * Maps the stored index to a byte cutoff one below a whole number of MiB, which the query uses
     * as size > limit. Example: index 2 gives 10485759, so only files of at least 10485760 bytes
     * pass. Any other index gives -1, which lets every non-negative size through.
     */
    public static int getVideoSizeLimit() {
        int currentVideoSizeIndex = VideoPlayerPrefs.getInstance().getVideoSize();
        int size;
        switch (currentVideoSizeIndex) {
            case 1:
                size = 5 * 1024 * 1024 - 1;
                break;

            case 2:
                size = 10 * 1024 * 1024 - 1;
                break;

            case 3:
                size = 20 * 1024 * 1024 - 1;
                break;

            case 4:
                size = 30 * 1024 * 1024 - 1;
                break;
            default:
                size = -1;
                break;
        }
        return size;
    }

    @Override
    public String[] getArgs() {
        return args;
    }

    @Override
    public String getSql() {
        return sql;
    }
}
