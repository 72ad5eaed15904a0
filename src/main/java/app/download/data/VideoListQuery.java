/*
 * Selects mediatbl rows with type 1, show at most 1 and media_from 1, left-joined to the distinct
 * playlist_map entries for p_id 1, so p_id is 1 for videos in that list and null otherwise.
 */
package app.download.data;

import app.media.query.MediaItemListReader;

public class VideoListQuery extends MediaItemListReader {

    @Override
    protected String getSql() {
        String sub_sql = "select * from mediatbl where type = 1 and show  <= 1 and media_from = 1";
        String content_sql = "(" + sub_sql + ") as video"
                + " left join "
                + "(select DISTINCT([m_id]), [p_id] from playlist_map where playlist_map.p_id = 1) as list "
                + "on video.[_id] = list.[m_id] ";
        return "select video.* , list.p_id as p_id from " + content_sql;
    }

    @Override
    protected String[] getArgs() {
        return null;
    }
}
