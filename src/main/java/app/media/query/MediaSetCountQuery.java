/*
 * Builds a single count statement and its bind arguments for a media set once, in the constructor;
 * getSql and getArgs then hand them over, and readItem reads the count from column 0. isRoot is
 * checked before isSpecialType, so a set that is both gets the music form. When neither holds, or
 * the id matches no branch, countSql stays null.
 */
package app.media.query;

import android.database.Cursor;

import com.prisario.mediaplayer.entity.MediaSet;

import app.database.PlaylistLimitSettings;
import app.media.util2.MediaHelper;

public class MediaSetCountQuery extends CursorSingleQuery {
    private String countSql;
    private String[] countArgs;
    private MediaSet mediaSet;

    public MediaSetCountQuery(MediaSet mediaSet) {
        this.mediaSet = mediaSet;
        if (mediaSet.isRoot()) {
            buildCountQuery();
        } else if (this.mediaSet.isSpecialType()) {
            buildVideoCountQuery();
        }
    }

    private void buildCountQuery() {
        // Every music branch wraps the same subquery of visible music (type 0, show 1) outside any
        // folder_path listed in hide_folder, and the %s slot receives that branch's extra filter.
        if (mediaSet.getId() == -1) {
            String musicSubquery = String.format("(select * from mediatbl where type = 0 and show = 1 %s and folder_path not in (select folder_path from hide_folder)) as music ", "");
            countSql = "select count(music._id) from " + musicSubquery;

        } else if (mediaSet.getId() == -18) {
            // This id counts rows with show = 4 directly, without the hidden-folder exclusion the
            // other branches apply.
            countSql = "select count(_id) from mediatbl where type = 0 and show = 4";

        } else if (mediaSet.getId() == -2) {
            // The extra filter text comes from PlaylistLimitSettings.buildFilter, and the whole
            // statement is passed through PlaylistLimitSettings.withLimit.
            String musicSubquery = String.format("(select * from mediatbl where type = 0 and show = 1 %s and folder_path not in (select folder_path from hide_folder)) as music ", PlaylistLimitSettings.buildFilter("and play_time > ", "and play_time > 0"));
            countSql = PlaylistLimitSettings.withLimit("select count(music._id) from " + musicSubquery + "order by play_time desc, title");
        } else if (mediaSet.getId() == -3) {
            String musicSubquery = String.format("(select * from mediatbl where type = 0 and show = 1 %s and folder_path not in (select folder_path from hide_folder)) as music ", PlaylistLimitSettings.buildFilter("and date > ", ""));
            countSql = PlaylistLimitSettings.withLimit("select count(music._id) from " + musicSubquery);
        } else if (mediaSet.getId() == -11) {
            String musicSubquery = String.format("(select * from mediatbl where type = 0 and show = 1 %s and folder_path not in (select folder_path from hide_folder)) as music ", PlaylistLimitSettings.buildFilter("and count > 0 and play_time > ", "and count > 0"));
            countSql = PlaylistLimitSettings.withLimit("select count(music._id) from " + musicSubquery + "order by count desc, play_time desc");
        } else if (mediaSet.getId() == -5) {
            // With no description, the count matches on album only. With a description, it matches
            // on both album and artist, and the argument order follows the two placeholders.
            if (mediaSet.getDescription() == null) {
                String musicSubquery = String.format("(select * from mediatbl where type = 0 and show = 1 %s and folder_path not in (select folder_path from hide_folder)) as music ", "and album = ?");
                countSql = "select count(music._id) from " + musicSubquery;
                countArgs = new String[]{mediaSet.getName()};
            } else {
                String musicSubquery = String.format("(select * from mediatbl where type = 0 and show = 1 %s and folder_path not in (select folder_path from hide_folder)) as music ", "and album = ? and artist = ?");
                countSql = "select count(music._id) from " + musicSubquery;
                countArgs = new String[]{mediaSet.getName(), mediaSet.getDescription()};
            }
        } else if (mediaSet.getId() == -4) {
            String musicSubquery = String.format("(select * from mediatbl where type = 0 and show = 1 %s and folder_path not in (select folder_path from hide_folder)) as music ", "and artist = ?");
            countSql = "select count(music._id) from " + musicSubquery;
            countArgs = new String[]{mediaSet.getName()};
        } else if (mediaSet.getId() == -8) {
            String musicSubquery = String.format("(select * from mediatbl where type = 0 and show = 1 %s and folder_path not in (select folder_path from hide_folder)) as music ", "and genres = ?");
            countSql = "select count(music._id) from " + musicSubquery;
            countArgs = new String[]{mediaSet.getName()};
        } else if (mediaSet.getId() == -6) {
            String musicSubquery = String.format("(select * from mediatbl where type = 0 and show = 1 %s and folder_path not in (select folder_path from hide_folder)) as music ", "and folder_path = ?");
            countSql = "select count(music._id) from " + musicSubquery;
            countArgs = new String[]{mediaSet.getName()};
        }

        // This check runs after the chain above. None of the chain's ids is positive, -9 or -12,
        // so nothing it set is overwritten. The same id is bound twice, once for the playlist _id
        // and once for the map p_id. count(map.[p_id]) counts only joined rows, so a playlist with
        // no matching tracks, or no playlist row at all, yields 0.
        if (mediaSet.getId() > 0 || mediaSet.getId() == -9 || mediaSet.getId() == -12) {
            String musicSubquery = String.format("(select * from mediatbl where type = 0 and show = 1 %s and folder_path not in (select folder_path from hide_folder)) as music ", "");
            String mapSubquery = "(select * from playlist_map where p_id = ? and m_id in (select _id from " + musicSubquery + ")) as map";
            countSql = "select count(map.[p_id]) from (select * from playlist where type = 0 and _id = ?) as list left join " + mapSubquery + " on list.[_id] = map.[p_id]";
            countArgs = new String[]{String.valueOf(mediaSet.getId()), String.valueOf(mediaSet.getId())};
        }
    }

    private void buildVideoCountQuery() {
        // Video counts use visible videos (type 1, show 1) larger than
        // MediaHelper.getMaxFileSize(). The %s slot receives each branch's extra filter.
        String videoSubquery = "(select * from mediatbl where type = 1 and show = 1 and size > " + MediaHelper.getMaxFileSize() + " %s) as video";
        String countQuery = "select count(_id) from " + videoSubquery;

        if (mediaSet.getId() == -1) {
            countSql = String.format(countQuery, "");
            return;
        }

        if (mediaSet.getId() == -2) {
            countSql = String.format(countQuery, "and play_time > 0");
            return;
        }

        if (mediaSet.getId() == -3) {
            // 180 days in milliseconds
            countSql = String.format(countQuery, "and date > " + (System.currentTimeMillis() - 15552000000L));
            return;
        }

        if (mediaSet.getId() == -6) {
            countSql = String.format(countQuery, "and folder_path = ?");
            countArgs = new String[]{mediaSet.getName()};
            return;
        }
        if (mediaSet.getId() > 0) {
            // Video playlists are matched with playlist type 1, and the empty-filter video
            // subquery limits the mapped tracks. Both placeholders take the same id.
            String mapSubquery = "(select * from playlist_map where p_id = ? and m_id in (select _id from " + String.format(videoSubquery, "") + ")) as map";
            countSql = "select count(map.[p_id]) from (select * from playlist where type = 1 and _id = ?) as list left join " + mapSubquery + " on list.[_id] = map.[p_id]";
            countArgs = new String[]{String.valueOf(mediaSet.getId()), String.valueOf(mediaSet.getId())};
        }
    }

    @Override
    protected String getSql() {
        return countSql;
    }

    @Override
    protected String[] getArgs() {
        // This is null for branches that bind no placeholders.
        return countArgs;
    }

    @Override
    protected Integer readItem(Cursor cursor) {
        return cursor.getInt(0);
    }
}
