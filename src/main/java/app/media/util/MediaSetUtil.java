/*
 * Builds MediaSet instances with fixed ids for built-in lists, turns counts into localized text,
 * and picks icon resources by set id and theme. describeSetContents and updateSetCovers query
 * MediaDatabase for each set and write the results back onto the set objects they are given, so
 * they change caller state. setToJson and setFromJson carry the id, name, description, album id,
 * album path and two counts through one JSON object with fixed keys, returning null on failure.
 * Text helpers read strings from the passed Context, while the plural helpers use the application
 * context from AppHolder.
 */
package app.media.util;

import android.content.Context;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import app.database.MediaDatabase;
import app.theme.ThemeManager;

import java.io.File;
import java.util.List;

import media.player.hd.video.player.R;

import util.AppHolder;
import util.DebugConfig;
import util.IntParser;
import util.ListUtil;

import org.json.JSONObject;

/**
 * 通用 Media Set（音频/视频共用）工具类。
 */
public abstract class MediaSetUtil {

    /** 专辑数（复数资源）。 */
    private static String formatAlbumCount(int count) {
        // getQuantityString picks the plural form from count; the number itself is prepended as
        // plain digits.
        return count + " " + AppHolder.getInstance().getContext().getResources().getQuantityString(R.plurals.plurals_album, count);
    }

    public static MediaSet videoDirectorySet(Context context) {
        // Directory set with id -200 and a zero count; its type is left as the constructor sets
        // it.
        return new MediaSet(-200, context.getString(R.string.video_left_menu_directory), 0);
    }

    public static String describeFolderContents(Context context, int subfolderCount, int videoCount, boolean empty) {
        // The empty flag is checked before any count, so an empty folder gets its own string
        // whatever counts are passed.
        if (empty) {
            return context.getString(R.string.file_manager_directory_is_empty);
        }
        if (subfolderCount == 0 && videoCount == 0) {
            // With both counts zero, the text uses the singular video string, e.g. "0 " plus
            // file_manager_single_video_file.
            return ("0 " + context.getString(R.string.file_manager_single_video_file));
        } else if (subfolderCount == 0) {
            return videoFileCountText(context, videoCount);
        } else if (videoCount == 0) {
            return subfolderCountText(context, subfolderCount);
        }
        // Both parts are joined with a comma; for 2 subfolders and 1 video this is the
        // multi-subfolder text, then ", ", then the single-video text.
        return (subfolderCountText(context, subfolderCount) + ", " + videoFileCountText(context, videoCount));
    }

    /** "所有音乐" set（ID -1）。 */
    public static MediaSet allMusicSet(Context context, int type) {
        // Id -1 marks the all-music set; the caller's type is stored on it.
        MediaSet mediaSet = new MediaSet(-1, context.getString(R.string.all_music), 0);
        mediaSet.setType(type);
        return mediaSet;
    }

    public static String describeSetContents(Context context, MediaSet musicSet) {
        // Type 1 items are counted with the video labels and type 0 items with the music labels.
        // The set's favorite flag is set when any type 0 item exists.
        List<MediaItem> songs = MediaDatabase.queryItemsInSet(1, musicSet, false);
        List<MediaItem> musicItems = MediaDatabase.queryItemsInSet(0, musicSet, false);
        musicSet.setFavorite(!ListUtil.isEmpty(musicItems));

        StringBuilder stringBuilder;

        // Singular and plural labels are chosen separately for each count; for example, 3 type 1
        // items and 1 type 0 item give "3 " plus des_videos_count, then ", 1 " plus des_all_music.
        if (songs.size() != 0) {
            if (songs.size() == 1) {
                if (musicItems.size() == 0) {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("1 ");
                    stringBuilder.append(context.getString(R.string.des_video_count));
                } else if (musicItems.size() == 1) {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("1 ");
                    stringBuilder.append(context.getString(R.string.des_video_count));
                    stringBuilder.append(", ");
                    stringBuilder.append("1 ");
                    stringBuilder.append(context.getString(R.string.des_all_music));
                } else {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("1 ");
                    stringBuilder.append(context.getString(R.string.des_video_count));
                    stringBuilder.append(", ");
                    stringBuilder.append(musicItems.size());
                    stringBuilder.append(" ");
                    stringBuilder.append(context.getString(R.string.des_all_musics));
                }
            } else if (musicItems.size() == 0) {
                stringBuilder = new StringBuilder();
                stringBuilder.append(songs.size());
                stringBuilder.append(" ");
                stringBuilder.append(context.getString(R.string.des_videos_count));
            } else if (musicItems.size() == 1) {
                stringBuilder = new StringBuilder();
                stringBuilder.append(songs.size());
                stringBuilder.append(" ");
                stringBuilder.append(context.getString(R.string.des_videos_count));
                stringBuilder.append(", ");
                stringBuilder.append("1 ");
                stringBuilder.append(context.getString(R.string.des_all_music));
            } else {
                stringBuilder = new StringBuilder();
                stringBuilder.append(songs.size());
                stringBuilder.append(" ");
                stringBuilder.append(context.getString(R.string.des_videos_count));
                stringBuilder.append(", ");
                stringBuilder.append(musicItems.size());
                stringBuilder.append(" ");
                stringBuilder.append(context.getString(R.string.des_all_musics));
            }
            return stringBuilder.toString();
        } else if (musicItems.size() == 0 || musicItems.size() == 1) {
            stringBuilder = new StringBuilder();
            stringBuilder.append(musicItems.size());
            stringBuilder.append(" ");
            stringBuilder.append(context.getString(R.string.des_all_music));
        } else {
            stringBuilder = new StringBuilder();
            stringBuilder.append(musicItems.size());
            stringBuilder.append(" ");
            stringBuilder.append(context.getString(R.string.des_all_musics));
        }
        return stringBuilder.toString();
    }

    /** 父路径（带尾部分隔符）。 */
    public static String parentPathOf(String path) {
        // Null gives "unKnown", and so does a path whose file does not exist on disk at call time.
        if (path == null)
            return "unKnown";
        File file = new File(path);
        // The separator is appended to the parent, so an existing "/a/b.mp3" gives "/a/".
        if (file.exists())
            return file.getParent() + File.separator;
        return "unKnown";
    }

    /** 歌曲数（复数资源）。 */
    public static String formatSongCount(int count) {
        return count + " " + AppHolder.getInstance().getContext().getResources().getQuantityString(R.plurals.plurals_song, count);
    }

    public static void updateSetCovers(List<MediaSet> sets) {
        if (sets == null)
            return;

        for (int i = 0; i < sets.size(); i++) {
            MediaSet musicSet = sets.get(i);
            // The cover comes from the first type 1 item returned with the last argument true;
            // sets with no such items keep their current album path.
            List<MediaItem> queryed = MediaDatabase.queryItemsInSet(1, musicSet, true);
            if (queryed != null && !queryed.isEmpty())
                musicSet.setAlbumNetPath(queryed.get(0).getPath2());
        }
    }

    /** "xxx 首歌曲"（复数资源）。 */
    public static String songCountLabel(int count) {
        return formatSongCount(count);
    }

    /** 歌手 set 额外附带专辑数，其它只显示歌曲数。 */
    public static String setDisplayText(MediaSet set) {
        String songs = songCountLabel(set.getMusicCount());
        // Only id -4 adds the album count before a " | " separator; 2 albums and 5 songs give the
        // album plural text, " | ", then the song plural text.
        switch (set.getId()) {
            default:
                return songs;
            case -4: // Singer
                return formatAlbumCount(set.getAlbumCount()) + " | " + songs;
        }
    }

    /** set 图标资源 ID，文件夹按主题区分 night/day。 */
    public static int setIconRes(int id) {
        // The flat style affects only id -6, the folder icon. Every other listed id maps to a
        // fixed day icon, and unlisted ids fall back to the playlist icon.
        boolean nightly = ThemeManager.getInstance().getCurrentStyle().isFlat();
        switch (id) {
            case 1:
                return R.drawable.ic_favorite_day;
            case -2:
                return R.drawable.ic_recentplay_day;
            case -11:
                return R.drawable.ic_mostplay_day;
            case -3:
                return R.drawable.ic_recentadd_day;
            case -1:
                return R.drawable.vector_icon_music_day;
            case -5:
                return R.drawable.vector_icon_albums_day;
            case -4:
                return R.drawable.vector_icon_singer_day;
            case -6:
                return nightly ? R.drawable.vector_icon_folder_night : R.drawable.vector_icon_folder_day;
            case -8:
                return R.drawable.vector_icon_genres_day;
            default:
                return R.drawable.ic_playlist_day;
        }
    }

    /**
     * set 的显示名。Folder set 存的是 path，用 {@link File#getName()} 取最后一段；其它直接 getName()。
     */
    public static String setDisplayName(MediaSet set) {
        // Folder sets (id -6) keep a path in the name, so "/sdcard/Movies" is shown as "Movies".
        if (set.getId() == -6) {
            return new File(set.getName()).getName();
        }
        return set.getName();
    }

    /** 构造"最近添加" set。 */
    public static MediaSet recentAddSet(Context context, int type) {
        // Id -3 with the caller's type and a zero count.
        MediaSet mediaSet = new MediaSet(-3, context.getString(R.string.recent_add), 0);
        mediaSet.setType(type);
        return mediaSet;
    }

    /** 构造"最近播放" set。 */
    public static MediaSet recentPlaySet(Context context, int type) {
        // Id -2 with the caller's type and a zero count.
        MediaSet mediaSet = new MediaSet(-2, context.getString(R.string.recent_play), 0);
        mediaSet.setType(type);
        return mediaSet;
    }

    /** 构造"U盘设备" set。 */
    public static MediaSet usbDeviceSet(Context context, String path) {
        // Id -100; the device path is kept in the album path field rather than the name.
        MediaSet mediaSet = new MediaSet(-100, context.getString(R.string.usb_device), 0);
        mediaSet.setAlbumNetPath(path);
        return mediaSet;
    }

    /** 视频文件数文本（单复数）。 */
    public static String videoFileCountText(Context context, int count) {
        // Any count below 2, including 0 and negatives, takes the singular string.
        if (count < 2) {
            return count + " " + context.getString(R.string.file_manager_single_video_file);
        }
        return count + " " + context.getString(R.string.file_manager_multi_video_file);
    }

    /** 子文件夹数文本（单复数）。 */
    public static String subfolderCountText(Context context, int count) {
        if (count < 2) {
            return count + " " + context.getString(R.string.file_manager_single_subfolder);
        }
        return count + " " + context.getString(R.string.file_manager_multi_subfolder);
    }

    public static MediaSet downloadSet(Context context) {
        MediaSet mediaSet = new MediaSet(-20, context.getString(R.string.download), 0);
        // Id -20, always given type 1.
        mediaSet.setType(1);
        return mediaSet;
    }

    /**
     * 默认占位图资源 ID。
     *
     * @param folder if true → 文件夹图标（固定 night 版本）；otherwise → 封面图标。
     * @param rect   cover only — if true → 方形封面；if false → 普通封面。封面按主题选择 night 版本。
     */
    public static int defaultIconRes(boolean folder, boolean rect) {
        // Cover variants follow toolbar visibility, unlike setIconRes, which uses the flat flag;
        // the folder icon ignores both arguments' theme and always uses the night drawable.
        boolean nightly = ThemeManager.getInstance().getCurrentStyle().isToolbarVisible();
        if (folder) {
            return R.drawable.vector_default_folder_icon_night;
        }
        if (rect) {
            return nightly ? R.drawable.video_vector_default_frame_square_night
                           : R.drawable.video_vector_default_frame_square;
        }
        return nightly ? R.drawable.vector_default_frame_icon_night
                       : R.drawable.vector_default_frame_icon;
    }

    public static boolean isPathDifferent(String path1, String path2) {
        // If IntParser gives 0 for path1, the result depends only on whether path2 also gives a
        // non-zero value; any other path1 is compared with path2 by exact string equality.
        if (IntParser.parse(path1) == 0) {
            return IntParser.parse(path2) != 0;
        }
        return !path1.equals(path2);
    }

    public static MediaSet setFromJson(String json) {
        try {
            JSONObject jSONObject = new JSONObject(json);
            // Missing keys fall back to defaults: id 0, an empty name, a null description and
            // album path, and zero counts. Any parse error is logged and gives null.
            MediaSet mediaSet = new MediaSet(jSONObject.optInt("id"));
            mediaSet.setName(jSONObject.optString("name", ""));
            mediaSet.setDescription(jSONObject.optString("des", null));
            mediaSet.setAlbumId(jSONObject.optLong("album_id", 0L));
            mediaSet.setAlbumNetPath(jSONObject.optString("album_net_path", null));
            mediaSet.setMusicCount(jSONObject.optInt("music_count", 0));
            mediaSet.setAlbumCount(jSONObject.optInt("album_count", 0));
            return mediaSet;
        } catch (Exception e) {
            DebugConfig.log("MusicSetUtil", e);
            return null;
        }
    }

    public static String setToJson(MediaSet musicSet) {
        try {
            JSONObject jSONObject = new JSONObject();
            // Writes the keys setFromJson reads; type and favorite are not written. JSONObject.put
            // removes a key whose value is null, so a null description or path is left out and
            // reads back as null.
            jSONObject.put("id", musicSet.getId());
            jSONObject.put("name", musicSet.getName());
            jSONObject.put("des", musicSet.getDescription());
            jSONObject.put("album_id", musicSet.getAlbumId());
            jSONObject.put("album_net_path", musicSet.getAlbumNetPath());
            jSONObject.put("music_count", musicSet.getMusicCount());
            jSONObject.put("album_count", musicSet.getAlbumCount());
            return jSONObject.toString();
        } catch (Exception e) {
            DebugConfig.log("MusicSetUtil", e);
            return null;
        }
    }

}
