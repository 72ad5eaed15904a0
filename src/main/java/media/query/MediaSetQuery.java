/*
 * Picks its SQL and arguments once, in the constructor, from the MediaSet id. The ids select: -1,
 * all shown videos; -2, those with play_time above 0 by latest play then title; -3, those dated in
 * the last 180 days; -6 and -21, those in the folder named by the set; positive ids, -9 and -12,
 * that playlist's entries in sort order. Every branch keeps shown videos larger than
 * MediaHelper.getMaxFileSize and joins p_id from playlist 1.
 */
package media.query;

import com.prisario.mediaplayer.entity.MediaSet;

import app.media.util2.MediaHelper;

public class MediaSetQuery extends MediaItemCursorQuery {
    private String[] args;
    private String sql;
    private final MediaSet mediaSet;

    public MediaSetQuery(MediaSet mediaSet) {
        this.mediaSet = mediaSet;
        buildQuery();
    }


    private void buildQuery() {
        //正常显示的视频
        String show = "(select _id,o_id,duration,size,title,path,play_time,date,type,state_time,start_time,width,height,show,audio_sync_offset,audio_track_index,decode_type,lrc,lrc_offset,lrc_position,lrc_margin,media_from from mediatbl where type = 1 and show = 1 and size > "
                + MediaHelper.getMaxFileSize() + " %s) as video";
        //所有视频
        String all = "select _id,o_id,duration,size,title,path,play_time,date,type,state_time,start_time,width,height,show,audio_sync_offset,audio_track_index,decode_type,lrc,lrc_offset,lrc_position,lrc_margin,media_from, list.p_id as p_id from "
                + show
                + " left join (select DISTINCT([m_id]), [p_id] from playlist_map where playlist_map.p_id = 1) as list on video.[_id] = list.[m_id] ";

        // The show subquery has one %s slot for extra filters. Each filled-in filter begins with
        // "and" because the subquery already has a where.
        if (mediaSet.getId() == -1) {
            sql = String.format(all, "");
        } else if (mediaSet.getId() == -2) {
            sql = String.format(all, "and play_time > 0") + "order by play_time desc, title";
        } else if (mediaSet.getId() == -3) {
            // 1000L*60*60*24*180 is 15,552,000,000 ms (180 days). The long literal keeps the
            // product from overflowing int.
            sql = String.format(all, "and date > " + (System.currentTimeMillis() - 1000L * 60 * 60 * 24 * 180));
        } else if (mediaSet.getId() == -6 || mediaSet.getId() == -21) {
            sql = String.format(all, "and folder_path = ?");
            args = new String[]{
                    mediaSet.getName()
            };
        } else if (mediaSet.getId() > 0 || mediaSet.getId() == -9 || mediaSet.getId() == -12) {
            // Here the query starts from playlist_map. "video._id is not null" drops map rows
            // whose video is absent from the shown subquery.
            sql = "select video.*, list.p_id as p_id from playlist_map map left join " + String.format(show, "")
                    + " on video.[_id] = map.[m_id] left join (select DISTINCT([m_id]), [p_id] from playlist_map where playlist_map.p_id = 1) as list  on video.[_id] = list.[m_id] where map.[p_id] = ? and video._id is not null order by map.sort asc";
            args = new String[]{
                    String.valueOf(mediaSet.getId()),
            };
        }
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
