/*
 * Builds the SQL that lists media sets grouped by folder, genre, artist, album or playlist, and
 * fills extra per-set fields from each row. The constructor chooses a builder from parentId: 0 for
 * audio, 1 for video, and any other value for the mixed playlist query. That builder then switches
 * on setType, and a setType it does not handle leaves sql null. fillExtra, overridden from
 * MediaSetListReader, reads columns from index 4 on according to the same setType, so each select
 * list and its fillExtra branch must match.
 */
package app.media.query;

import android.database.Cursor;
import android.os.Environment;

import com.prisario.mediaplayer.entity.MediaSet;

import media.player.hd.video.player.R;

import util.AppHolder;
import util.FileUtil;
import app.media.util2.MediaHelper;

public class MediaSetListQuery extends MediaSetListReader {

    private String sql;
    /**
     * When false, the playlist queries skip the row with _id 1, the playlist that fillExtra
     * renames to the my_favorite string.
     */
    private final boolean allPlaylists;

    public MediaSetListQuery(int parentId, int setType) {
        this(parentId, setType, true);
    }

    protected MediaSetListQuery(int parentId, int setType, boolean allPlaylists) {
        super(parentId, setType);
        this.allPlaylists = allPlaylists;
        if (this.parentId == 0) {
            buildAudioSql();
        } else if (this.parentId == 1) {
            buildVideoSql();
        } else {
            buildVideoPlaylistSql();
        }
    }

    private void buildAudioSql() {
        // An explicit column list of shown audio rows outside hidden folders. Every audio case
        // aggregates over this subquery.
        String musicList = "(select _id,o_id,duration,size,title,path,play_time,date,type,state_time,start_time,show,album_id,album,album_pic,artist,year,genres,ringtone,lrc,lrc_offset,lrc_position,folder_path,track from mediatbl where type = 0 and show = 1 and folder_path not in (select folder_path from hide_folder)) as music";
        switch (setType) {
            case -6: {
                sql = "select folder_path, count(folder_path), max(album_id), a.s_pic from " + musicList +
                        " left join album_picture a on music.folder_path = a.s_name and a.s_id = -6 group by folder_path";
                break;
            }
            case -17: {
                // The query starts from hide_folder rather than from the media, so each hidden
                // folder is listed even when it has no matching audio; its count is then 0 through
                // the left join.
                sql = "select h.folder_path, count(m.folder_path), max(m.album_id), a.s_pic from hide_folder h" +
                        " left join mediatbl m on m.folder_path = h.folder_path and m.type = 0 and m.show = 1" +
                        " left join album_picture a on m.folder_path = a.s_name and a.s_id = -6 group by h.folder_path";
                break;
            }
            case -16: {
                String list;
                if (allPlaylists) {
                    list = "(select * from playlist ) as list";
                } else {
                    list = "(select * from playlist where  _id > 1) as list";
                }
                // count(map.[p_id]) counts only mapped audio rows, so an empty playlist is still
                // listed with 0. Grouping by list._id gives one row per playlist.
                sql = "select list.[name], count(map.[p_id]), music.[album_id], album.[s_pic], list.[_id], list.[sort], list.setup_time from " +
                        list + " left join (select * from playlist_map where m_id in (select _id from " +
                        musicList + ")) as map" +
                        " on list.[_id] = map.[p_id] left join mediatbl as music on music.[_id] = map.[m_id] " +
                        " left join album_picture album on list.name = album.s_name and list._id  = album.s_id " +
                        " group by list.[_id]";
                break;
            }
            case -8: {
                sql = "select genres, count(genres), max(album_id), a.s_pic from " + musicList +
                        " left join album_picture a on music.genres = a.s_name and a.s_id = -8 group by genres";
                break;
            }
            case -4: {
                // Groups by artist and album first, then sums the track counts and counts the
                // albums per artist. Example: an artist with albums of 3 and 5 tracks gives 8 and
                // an album_count of 2.
                sql = "select artist, sum(c_id), max(a_id), a.s_pic" +
                        ", count(album) album_count from " +
                        "(select artist, album, count(music._id) c_id, max(album_id) a_id from " +
                        musicList + " group by artist, album) as artisttbl" +
                        " left join album_picture a on artisttbl.artist = a.s_name and a.s_id = -4" +
                        " group by artist";
                break;
            }
            case -5: {
                sql = "select album, count(album), max(album_id), a.s_pic" +
                        ", max(date), max(year) from " + musicList +
                        " left join album_picture a on music.album = a.s_name and a.s_id = -5 group by album";
                break;
            }
        }
    }

    private void buildVideoPlaylistSql() {
        // Only setType -16 is built here. Its mediatbl filter has no type condition, so shown
        // audio and video above the size cutoff both count. Any other set type leaves sql null.
        if (setType == -16) {
            String playListTbl = allPlaylists ? "(select * from playlist) as list" : "(select * from playlist where _id > 1) as list";
            String mediatbl = "(select * from mediatbl where show = 1 and size > " + MediaHelper.getMaxFileSize() + ") as video";
            String playlistMap = "(select * from playlist_map where m_id in (select _id from " + mediatbl + ")) as map";
            sql = "select list.[name], count(map.[p_id]), 0 as album_id, path, list.[_id], list.[sort], list.setup_time from "
                    + playListTbl + " left join " + playlistMap
                    + " on list.[_id] = map.[p_id] left join mediatbl as video on video.[_id] = map.[m_id]  group by list.[_id]";

        }
    }

    private void buildVideoSql() {
        switch (setType) {
            case -6: {
                sql = "select folder_path, count(folder_path), 0 as album_id, path from mediatbl " +
                        " where type = 1 and show = 1 and size > " + MediaHelper.getMaxFileSize() +
                        " group by folder_path";
                break;
            }
            case 4: {
                // Unlike case -6, the condition show <= 1 also keeps rows with show 0. sum(show)
                // goes to column 4 for the pinned check in fillExtra.
                sql = "select folder_path, count(folder_path), 0 as album_id, path, sum(show) " +
                        " from mediatbl " +
                        " where type = 1 and  show <= 1 and size > " + MediaHelper.getMaxFileSize() +
                        " group by folder_path";
                break;
            }
            case -16: {
                // Restricted to playlists of type 1; allPlaylists false also drops _id 1.
                String playListTbl = allPlaylists
                        ? "(select * from playlist where type = 1) as list"
                        : "(select * from playlist where type = 1 and _id > 1) as list";
                String mediatbl = "(select * from mediatbl where type = 1 and show = 1 and size > " + MediaHelper.getMaxFileSize() + ") as video";
                String playlistMap = "(select * from playlist_map where m_id in (select _id from " + mediatbl + ")) as map";
                sql = "select list.[name], count(map.[p_id]), 0 as album_id, path, list.[_id], list.[sort], list.setup_time from " +
                        playListTbl + " left join " + playlistMap +
                        " on list.[_id] = map.[p_id] left join mediatbl as video on video.[_id] = map.[m_id]  group by list.[_id]";
                break;
            }
        }
    }

    @Override
    public String getSql() {
        return sql;
    }

    @Override
    protected void fillExtra(Cursor cursor, MediaSet mediaSet) {
        // The column indexes match the extra columns each builder appends after the first four.
        if (setType == -5) {
            mediaSet.setDate(cursor.getLong(4));
            mediaSet.setYear(cursor.getInt(5));
        } else if (setType == -4) {
            mediaSet.setAlbumCount(cursor.getInt(4));
        } else if (setType == -6 || setType == -17) {
            String description;
            // Folder rows get a description: the storage_name string for internal storage,
            // otherwise FileUtil's description of the folder path held in the name.
            if (mediaSet.isInternalStorage()) {
                description = AppHolder.getInstance().getContext().getString(R.string.storage_name);
            } else {
                description = FileUtil.getFolderDescription(mediaSet.getName());
            }
            mediaSet.setDescription(description);
        } else if (setType == -16) {
            // Playlists carry their real _id in column 4, and the set with id 1 is renamed to the
            // my_favorite string whatever its stored name.
            mediaSet.setId(cursor.getInt(4));
            mediaSet.setSortOrder(cursor.getInt(5));
            mediaSet.setDate(cursor.getLong(6));
            if (mediaSet.getId() == 1) {
                mediaSet.setName(AppHolder.getInstance().getContext().getString(R.string.my_favorite));
            }
        } else if (setType == 4) {
            // Folder rows in this mode are given id -6. Example: three rows with show 0 sum to 0
            // and mark the folder pinned, while one row with show 1 makes the sum 1 and leaves it
            // unpinned.
            mediaSet.setId(-6);
            mediaSet.setDescription(FileUtil.getFolderDescription(mediaSet.getName()));
            mediaSet.setPinned(cursor.getInt(4) == 0);
        }
        // This runs after every branch. A non-null album net path that does not contain the
        // external storage root path marks the set locked; a null path leaves the flag untouched.
        if (mediaSet.getAlbumNetPath() != null && !mediaSet.getAlbumNetPath().contains(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            mediaSet.setLocked(true);
        }
    }

    /**
     * Shortcut for the playlist list: setType -16, with allPlaylists taken from playList.
     */
    public MediaSetListQuery(int parentId, boolean playList) {
        this(parentId, -16, playList);
    }

}
