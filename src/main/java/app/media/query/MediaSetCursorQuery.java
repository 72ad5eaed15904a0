/*
 * Builds a single-row aggregate query that summarizes one MediaSet, then copies the result back
 * into that same object. The constructor picks a builder from the set. A root set goes through
 * buildMusicSql, a non-root set that reports isSpecialType goes through buildVideoSql, and any
 * other set leaves sql and args null. Each builder chooses a SQL shape from the set id and fills
 * sql and args together, and getSql and getArgs hand them to CursorSingleQuery. readItem then
 * reads the row by column position, so the select lists and the readItem branches must stay in
 * step.
 */
package app.media.query;

import android.database.Cursor;
import android.util.Log;

import com.prisario.mediaplayer.entity.MediaSet;

import media.player.hd.video.player.R;

import app.database.PlaylistLimitSettings;
import util.AppHolder;
import app.media.util2.MediaHelper;

public class MediaSetCursorQuery extends CursorSingleQuery {

   /**
    * Bind values for the placeholders in sql, in the order those placeholders appear in the text.
    * It stays null when no branch assigns it.
    */
   private String[] args;
    private String sql;
    /**
     * The set passed to the constructor. readItem fills it in place and returns it instead of
     * creating a new MediaSet.
     */
    private MediaSet mediaSet;

    public MediaSetCursorQuery(MediaSet mediaItemSet) {
        super();
        mediaSet = mediaItemSet;
        if (mediaItemSet.isRoot()) {
            buildMusicSql();
        } else if (mediaSet.isSpecialType()) {
            buildVideoSql();
        }
    }

    /**
     * The template's %s takes an extra filter placed inside the video subquery, right after the
     * size check. Column 1 is a constant 0 and column 2 is a video path, which readItem stores as
     * the album id and album net path. Ids other than -2, -3, -6 and positive ones leave sql null.
     */
    private void buildVideoSql() {
        String mediatbl = "(select * from mediatbl where type = 1 and show = 1 and size > "
                + MediaHelper.getMaxFileSize() + " %s) as video";
        String count = "select count(_id), 0 as album_id, path from ";
        String videoListSql = count + mediatbl;
        if (mediaSet.getId() == -2) {
            sql = String.format(videoListSql, "and play_time > 0");
        } else if (mediaSet.getId() == -3) {
            // added within the last 180 days
            sql = String.format(videoListSql, "and date > " + (System.currentTimeMillis() - 15552000000L));
        } else if (mediaSet.getId() == -6) {
            // The folder name is passed as a bind value rather than pasted into the text, so one
            // arg fills the single placeholder.
            sql = String.format(videoListSql, "and folder_path = ?");
            args = new String[]{mediaSet.getName()};
        } else if (mediaSet.getId() > 0) {
            // Formatting with an empty string removes the %s, so the same video filter can be
            // reused inside the playlist_map subquery.
            String mediatbl2 = String.format(mediatbl, "");
            String playListTbl = "(select * from playlist where type = 1 and _id = ?) as list";
            String playlistMap = "(select * from playlist_map where p_id = ? and m_id in (select _id from "
                    + mediatbl2 + ")) as map";
            // The left joins keep the playlist row even when no video matches. An empty playlist
            // therefore still gives one row, with count 0 and its name, sort and setup_time in
            // columns 3 to 5.
            String leftJoinSql = " left join " + playlistMap + " on list.[_id] = map.[p_id] left join mediatbl as video on video.[_id] = map.[m_id]";
            sql = "select count(map.[p_id]), 0 as album_id, path, list.[name], list.[sort], list.setup_time from " + playListTbl + leftJoinSql;
            // The same id is bound twice: first for the playlist subquery, then for
            // playlist_map.p_id.
            args = new String[]{String.valueOf(mediaSet.getId()), String.valueOf(mediaSet.getId())};
        }

    }


    /**
     * Each negative id fills the %s in the shared music subquery, which keeps shown rows outside
     * hidden folders, and joins the album_picture row keyed by the set id and name. Columns 0 to 2
     * are the row count, the largest album_id and the picture. Ids -5 and -4 add more columns for
     * readItem.
     */
    private void buildMusicSql() {
        if (mediaSet.getId() == -2) {
            // Ids -2, -3 and -11 take their filter from PlaylistLimitSettings and then get a limit
            // appended. The aggregate still yields a single row, so readItem caps the count
            // separately.
            sql = String.format("select count(music._id), max(music.album_id), album.s_pic from (select * from mediatbl where  show = 1 %s and folder_path not in (select folder_path from hide_folder)) as music left join album_picture as album on album.s_id = ? and album.s_name = ?",
                    PlaylistLimitSettings.buildFilter("and play_time > ", "and play_time > 0")) + "order by play_time desc, title";
            sql = PlaylistLimitSettings.withLimit(sql);
            args = new String[]{String.valueOf(mediaSet.getId()), mediaSet.getName()};
        } else if (mediaSet.getId() == -3) {
            sql = String.format("select count(music._id), max(music.album_id), album.s_pic from (select * from mediatbl where  show = 1 %s and folder_path not in (select folder_path from hide_folder)) as music left join album_picture as album on album.s_id = ? and album.s_name = ?",
                    PlaylistLimitSettings.buildFilter("and date > ", ""));
            sql = PlaylistLimitSettings.withLimit(sql);
            args = new String[]{String.valueOf(mediaSet.getId()), mediaSet.getName()};
        } else if (mediaSet.getId() == -11) {
            sql = String.format("select count(music._id), max(music.album_id), album.s_pic from (select * from mediatbl where  show = 1 %s and folder_path not in (select folder_path from hide_folder)) as music left join album_picture as album on album.s_id = ? and album.s_name = ?",
                    PlaylistLimitSettings.buildFilter("and count > 0 and play_time > ", "and count > 0")) + "order by count desc, play_time desc";
            sql = PlaylistLimitSettings.withLimit(sql);
            args = new String[]{String.valueOf(mediaSet.getId()), mediaSet.getName()};
        } else if (mediaSet.getId() == -5) {
            if (mediaSet.getDescription() == null) {
                sql = String.format("select count(music._id), max(music.album_id), album.s_pic, max(date), max(year) from (select * from mediatbl where  show = 1 %s and folder_path not in (select folder_path from hide_folder)) as music left join album_picture as album on album.s_id = ? and album.s_name = ?",
                        "and album = ?");
                // The album placeholder sits inside the subquery, before the two join
                // placeholders, so the name is bound first and then the id and name again.
                args = new String[]{mediaSet.getName(), String.valueOf(mediaSet.getId()), mediaSet.getName()};
            } else {
                sql = String.format("select count(music._id), max(music.album_id), album.s_pic, max(date), max(year) from (select * from mediatbl where  show = 1 %s and folder_path not in (select folder_path from hide_folder)) as music left join album_picture as album on album.s_id = ? and album.s_name = ?",
                        "and album = ? and artist = ?");
                // The bind order is album, then artist taken from the description, then the join's
                // id and name.
                args = new String[]{mediaSet.getName(), mediaSet.getDescription(), String.valueOf(mediaSet.getId()), mediaSet.getName()};
            }
        } else if (mediaSet.getId() == -4) {
            // 获取艺术家专辑数量
            sql = String.format("select sum(m.music_count), max(m.album_id), album.s_pic, " +
                    "count(m.album) album_count from " +
                    "(select count(music._id) music_count, max(music.album_id) album_id, " +
                    "album from (select * from mediatbl where  show = 1 %s and folder_path not in (select folder_path from hide_folder)) as music group by album) as m" +
                    " left join album_picture as album on album.s_id = ? and album.s_name = ?",
                    "and artist = ?");
            // The inner query groups the artist's tracks by album, and the outer one sums the
            // per-album counts and counts the albums. Example: albums of 3 and 5 tracks give 8 in
            // column 0 and 2 in column 3. The artist placeholder is bound first because it sits
            // inside the subquery.
            args = new String[]{mediaSet.getName(), String.valueOf(mediaSet.getId()), mediaSet.getName()};
        } else if (mediaSet.getId() == -8) {
            sql = String.format("select count(music._id), max(music.album_id), album.s_pic from (select * from mediatbl where  show = 1 %s and folder_path not in (select folder_path from hide_folder)) as music left join album_picture as album on album.s_id = ? and album.s_name = ?",
                    "and genres = ?");
            args = new String[]{mediaSet.getName(), String.valueOf(mediaSet.getId()), mediaSet.getName()};
        } else if (mediaSet.getId() == -6) {
            sql = String.format("select count(music._id), max(music.album_id), album.s_pic from (select * from mediatbl where  show = 1 %s and folder_path not in (select folder_path from hide_folder)) as music left join album_picture as album on album.s_id = ? and album.s_name = ?",
                    "and folder_path = ?");
            args = new String[]{mediaSet.getName(), String.valueOf(mediaSet.getId()), mediaSet.getName()};
        }
        // This runs after the chain, so a positive id always ends with this playlist query; the
        // earlier branches only match negative ids. The left joins keep the playlist row when it
        // holds no shown tracks, and the picture is matched by both the playlist name and the
        // playlist id.
        if (mediaSet.getId() > 0) {
            String mediatbl = String.format("(select * from mediatbl where  show = 1 %s and folder_path not in (select folder_path from hide_folder)) as music", "");
            String playListTbl = "(select * from playlist where _id = ?) as list";
            String playlistMap = "(select * from playlist_map where p_id = ? and m_id in (select _id from "
                    + mediatbl + ")) as map";
            String leftJoinMediatbl = " left join mediatbl as music on music.[_id] = map.[m_id] ";
            String leftJoinSql = " left join " + playlistMap + " on list.[_id] = map.[p_id]" + leftJoinMediatbl
                    + " left join album_picture album on list.name = album.s_name and list._id  = album.s_id";
            sql = "select count(map.[p_id]), music.[album_id], album.[s_pic], list.[name], list.[sort], list.setup_time from " + playListTbl + leftJoinSql;
            args = new String[]{String.valueOf(mediaSet.getId()), String.valueOf(mediaSet.getId())};
        }
    }

    @Override
    protected String[] getArgs() {
        return args;
    }

    @Override
    protected String getSql() {
        return sql;
    }

    @Override
    protected MediaSet readItem(Cursor cursor) {
        // Columns are read by position: 0 is the count, 1 the album id, 2 the picture or video
        // path, and from 3 on whatever the id's branch selected.
        Log.v("myout", "查询前：mSet = " + this.mediaSet);
        Log.v("myout", "musicCount = " + cursor.getInt(0));
        Log.v("myout", "albumId = " + cursor.getLong(1));
        Log.v("myout", "albumNetPath = " + cursor.getString(2));
        mediaSet.setMusicCount(cursor.getInt(0));
        // Example: 250 matching rows with a limit of 100 store 100, while a limit of 0 or less
        // keeps 250.
        if ((mediaSet.getId() == -2 || mediaSet.getId() == -3 || mediaSet.getId() == -11)
                && PlaylistLimitSettings.getLimitCount() > 0) {
            int count = PlaylistLimitSettings.getLimitCount();
            mediaSet.setMusicCount(Math.min(mediaSet.getMusicCount(), count));
        }
        mediaSet.setAlbumId(cursor.getLong(1));
        mediaSet.setAlbumNetPath(cursor.getString(2));
        // For -5, columns 3 and 4 are max(date) and max(year). For -4, column 3 is album_count.
        if (mediaSet.getId() == -5) {
            mediaSet.setDate(cursor.getLong(3));
            mediaSet.setYear(cursor.getInt(4));

            Log.v("myout", "date = " + cursor.getLong(3));
            Log.v("myout", "year = " + cursor.getInt(4));
        } else if (mediaSet.getId() == -4) {
            mediaSet.setAlbumCount(cursor.getInt(3));
            Log.v("myout", "albumCount = " + cursor.getInt(3));
        } else if (mediaSet.getId() > 0) {
            // Playlist id 1 keeps a name that is already set and falls back to the my_favorite
            // string only when it has none. Other playlists take list.name from column 3, which is
            // null if the id matched no playlist.
            if (mediaSet.getId() == 1) {
                if (mediaSet.getName() == null) {
                    mediaSet.setName(AppHolder.getInstance().getContext().getString(R.string.my_favorite));
                }
            } else {
                mediaSet.setName(cursor.getString(3));
            }
            mediaSet.setSortOrder(cursor.getInt(4));
            mediaSet.setDate(cursor.getLong(5));

            Log.v("myout", "name = " + cursor.getString(3));
            Log.v("myout", "sort = " + cursor.getInt(4));
            Log.v("myout", "date = " + cursor.getLong(5));
        }
        return mediaSet;
    }
}
