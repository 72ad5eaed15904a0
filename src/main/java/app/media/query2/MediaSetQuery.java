/*
 * Builds, once in the constructor, the SQL and arguments for the songs of one MediaSet, chosen by
 * the set's id; MediaListParser then maps the rows. Most branches select type = 0, show = 1 rows
 * from mediatbl whose folder_path is not listed in hide_folder, with an extra condition filled
 * into the %s slot. Every branch left joins the distinct playlist_map rows of playlist 1 and
 * exposes list.p_id as p_id, which readList stores as the display mode. An id matching no branch
 * leaves both sql and args null.
 */
package app.media.query2;

import app.database.PlaylistLimitSettings;

import com.prisario.mediaplayer.entity.MediaSet;

public class MediaSetQuery extends MediaListParser {
    private final MediaSet mediaSet;
    /**
     * Stays null for branches without placeholders, so getArgs returns null for them.
     */
    private String[] args;

    private String sql;

    public MediaSetQuery(MediaSet mediaSet) {
        this.mediaSet = mediaSet;
        // buildQuery runs during construction, so sql and args are ready before the inherited
        // reader asks for them; a null mediaSet fails here on getId.
        buildQuery();
    }

    private void buildQuery() {
        if (mediaSet.getId() == -1) {
            // For -1, String.format fills %s with an empty string, leaving only the base
            // conditions, and no ordering follows. Because the joined list rows all have p_id 1,
            // DISTINCT leaves at most one per m_id, so the join never duplicates a song.
            sql = String.format("select _id,o_id,duration,size,title,path,play_time,date,type,state_time,start_time,show,album_id,album,album_pic,artist,year,genres,ringtone,lrc,lrc_offset,lrc_position,folder_path,track, list.p_id as p_id from (select _id,o_id,duration,size,title,path,play_time,date,type,state_time,start_time,show,album_id,album,album_pic,artist,year,genres,ringtone,lrc,lrc_offset,lrc_position,folder_path,track from mediatbl where type = 0 and show = 1 %s and folder_path not in (select folder_path from hide_folder)) as music left join (select DISTINCT([m_id]), [p_id] from playlist_map where playlist_map.p_id = 1) as list on music.[_id] = list.[m_id] ", "");
        } else if (mediaSet.getId() == -18) {
            // -18 keeps show = 4 rows, skips the hidden-folder filter, and lists the newest
            // state_time first.
            sql = "select music.*, list.p_id as p_id from (select * from mediatbl where type = 0 and show = 4) as music left join (select DISTINCT([m_id]), [p_id] from playlist_map where playlist_map.p_id = 1) as list on music.[_id] = list.[m_id] order by state_time desc";
        } else if (mediaSet.getId() == -2) {
            // For -2, the filter comes from PlaylistLimitSettings.buildFilter, given a play_time
            // prefix and the alternative condition play_time > 0. The ordering is appended inside
            // the withLimit call: newest play_time first, with title breaking ties.
            sql = PlaylistLimitSettings.withLimit(String.format("select _id,o_id,duration,size,title,path,play_time,date,type,state_time,start_time,show,album_id,album,album_pic,artist,year,genres,ringtone,lrc,lrc_offset,lrc_position,folder_path,track, list.p_id as p_id from (select _id,o_id,duration,size,title,path,play_time,date,type,state_time,start_time,show,album_id,album,album_pic,artist,year,genres,ringtone,lrc,lrc_offset,lrc_position,folder_path,track from mediatbl where type = 0 and show = 1 %s and folder_path not in (select folder_path from hide_folder)) as music left join (select DISTINCT([m_id]), [p_id] from playlist_map where playlist_map.p_id = 1) as list on music.[_id] = list.[m_id] ", PlaylistLimitSettings.buildFilter("and play_time > ", "and play_time > 0"))
                    + "order by play_time desc, title");
        } else if (mediaSet.getId() == -3) {
            // -3 follows the same pattern on date, with an empty alternative condition and no
            // ordering clause before withLimit.
            sql = PlaylistLimitSettings.withLimit(String.format("select _id,o_id,duration,size,title,path,play_time,date,type,state_time,start_time,show,album_id,album,album_pic,artist,year,genres,ringtone,lrc,lrc_offset,lrc_position,folder_path,track, list.p_id as p_id from (select _id,o_id,duration,size,title,path,play_time,date,type,state_time,start_time,show,album_id,album,album_pic,artist,year,genres,ringtone,lrc,lrc_offset,lrc_position,folder_path,track from mediatbl where type = 0 and show = 1 %s and folder_path not in (select folder_path from hide_folder)) as music left join (select DISTINCT([m_id]), [p_id] from playlist_map where playlist_map.p_id = 1) as list on music.[_id] = list.[m_id] ", PlaylistLimitSettings.buildFilter("and date > ", "")));
        } else if (mediaSet.getId() == -11) {
            // -11: the filter requires count > 0; rows are ordered by count, which the inner select keeps
            // for that, then by play_time.
            sql = PlaylistLimitSettings.withLimit(String.format("select _id,o_id,duration,size,title,path,play_time,date,type,state_time,start_time,show,album_id,album,album_pic,artist,year,genres,ringtone,lrc,lrc_offset,lrc_position,folder_path,track, list.p_id as p_id from (select _id,o_id,duration,size,title,path,play_time,date,type,state_time,start_time,show,album_id,album,album_pic,artist,year,genres,ringtone,lrc,lrc_offset,lrc_position,folder_path,track,count from mediatbl where type = 0 and show = 1 %s and folder_path not in (select folder_path from hide_folder)) as music left join (select DISTINCT([m_id]), [p_id] from playlist_map where playlist_map.p_id = 1) as list on music.[_id] = list.[m_id] ", PlaylistLimitSettings.buildFilter("and count > 0 and play_time > ", "and count > 0"))
                    + "order by count desc, play_time desc");
        } else if (mediaSet.getId() == -5) {
            // For -5 the set name is the album; a non-null description adds an artist match, so
            // equal album titles by different artists are kept apart. Arguments follow placeholder
            // order: name, then description.
            if (mediaSet.getDescription() == null) {
                sql = String.format("select _id,o_id,duration,size,title,path,play_time,date,type,state_time,start_time,show,album_id,album,album_pic,artist,year,genres,ringtone,lrc,lrc_offset,lrc_position,folder_path,track, list.p_id as p_id from (select _id,o_id,duration,size,title,path,play_time,date,type,state_time,start_time,show,album_id,album,album_pic,artist,year,genres,ringtone,lrc,lrc_offset,lrc_position,folder_path,track from mediatbl where type = 0 and show = 1 %s and folder_path not in (select folder_path from hide_folder)) as music left join (select DISTINCT([m_id]), [p_id] from playlist_map where playlist_map.p_id = 1) as list on music.[_id] = list.[m_id] ", "and album = ?");
                args = new String[]{mediaSet.getName()};
            } else {
                sql = String.format("select _id,o_id,duration,size,title,path,play_time,date,type,state_time,start_time,show,album_id,album,album_pic,artist,year,genres,ringtone,lrc,lrc_offset,lrc_position,folder_path,track, list.p_id as p_id from (select _id,o_id,duration,size,title,path,play_time,date,type,state_time,start_time,show,album_id,album,album_pic,artist,year,genres,ringtone,lrc,lrc_offset,lrc_position,folder_path,track from mediatbl where type = 0 and show = 1 %s and folder_path not in (select folder_path from hide_folder)) as music left join (select DISTINCT([m_id]), [p_id] from playlist_map where playlist_map.p_id = 1) as list on music.[_id] = list.[m_id] ", "and album = ? and artist = ?");
                args = new String[]{mediaSet.getName(), mediaSet.getDescription()};
            }
        } else if (mediaSet.getId() == -4) {
            // -4, -8 and -6 each bind the set name to one column: artist, genres and folder_path
            // respectively.
            sql = String.format("select _id,o_id,duration,size,title,path,play_time,date,type,state_time,start_time,show,album_id,album,album_pic,artist,year,genres,ringtone,lrc,lrc_offset,lrc_position,folder_path,track, list.p_id as p_id from (select _id,o_id,duration,size,title,path,play_time,date,type,state_time,start_time,show,album_id,album,album_pic,artist,year,genres,ringtone,lrc,lrc_offset,lrc_position,folder_path,track from mediatbl where type = 0 and show = 1 %s and folder_path not in (select folder_path from hide_folder)) as music left join (select DISTINCT([m_id]), [p_id] from playlist_map where playlist_map.p_id = 1) as list on music.[_id] = list.[m_id] ", "and artist = ?");
            args = new String[]{mediaSet.getName()};
        } else if (mediaSet.getId() == -8) {
            sql = String.format("select _id,o_id,duration,size,title,path,play_time,date,type,state_time,start_time,show,album_id,album,album_pic,artist,year,genres,ringtone,lrc,lrc_offset,lrc_position,folder_path,track, list.p_id as p_id from (select _id,o_id,duration,size,title,path,play_time,date,type,state_time,start_time,show,album_id,album,album_pic,artist,year,genres,ringtone,lrc,lrc_offset,lrc_position,folder_path,track from mediatbl where type = 0 and show = 1 %s and folder_path not in (select folder_path from hide_folder)) as music left join (select DISTINCT([m_id]), [p_id] from playlist_map where playlist_map.p_id = 1) as list on music.[_id] = list.[m_id] ", "and genres = ?");
            args = new String[]{mediaSet.getName()};
        } else if (mediaSet.getId() == -6) {
            sql = String.format("select _id,o_id,duration,size,title,path,play_time,date,type,state_time,start_time,show,album_id,album,album_pic,artist,year,genres,ringtone,lrc,lrc_offset,lrc_position,folder_path,track, list.p_id as p_id from (select _id,o_id,duration,size,title,path,play_time,date,type,state_time,start_time,show,album_id,album,album_pic,artist,year,genres,ringtone,lrc,lrc_offset,lrc_position,folder_path,track from mediatbl where type = 0 and show = 1 %s and folder_path not in (select folder_path from hide_folder)) as music left join (select DISTINCT([m_id]), [p_id] from playlist_map where playlist_map.p_id = 1) as list on music.[_id] = list.[m_id] ", "and folder_path = ?");
            args = new String[]{mediaSet.getName()};
        } else if (mediaSet.getId() > 0 || mediaSet.getId() == -9 || mediaSet.getId() == -12) {
            sql = "select music.*, list.p_id as p_id from playlist_map map left join " + String.format("(select _id,o_id,duration,size,title,path,play_time,date,type,state_time,start_time,show,album_id,album,album_pic,artist,year,genres,ringtone,lrc,lrc_offset,lrc_position,folder_path,track from mediatbl where type = 0 and show = 1 %s and folder_path not in (select folder_path from hide_folder)) as music", "") + " on music.[_id] = map.[m_id] left join (select DISTINCT([m_id]), [p_id] from playlist_map where playlist_map.p_id = 1) as list  on music.[_id] = list.[m_id] where map.[p_id] = ? and music._id is not null order by map.sort asc";
            args = new String[]{String.valueOf(mediaSet.getId())};
        }
    }

    /**
     * Both getters return what buildQuery stored at construction; later changes to the MediaSet
     * are not picked up.
     */
    @Override
    public String[] getArgs() {
        return args;
    }

    @Override
    public String getSql() {
        return sql;
    }
}
