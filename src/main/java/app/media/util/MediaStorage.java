/*
 * Converts lists of MediaItem to and from a JSON array string, and reads or writes UTF-8 text
 * files under the app's private files directory. toJson and fromJson share fixed key names, so a
 * list written by one can be read back by the other. Several keys differ from the getter names:
 * the folder is stored as albumNetPath and the playback position as rememberTime.
 */
package app.media.util;

import android.content.Context;
import android.os.Environment;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import util.DebugConfig;
import util.ListUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MediaStorage {


    /**
     * An empty list gives "", not "[]". If a put fails partway, the error is logged and the items
     * added so far are still returned, so the result may hold fewer entries than the input.
     */
    public static String toJson(List<MediaItem> items) {
        if (ListUtil.isEmpty(items)) return "";
        JSONArray mediaArray = new JSONArray();
        try {
            for (MediaItem item : items) {
                JSONObject media = new JSONObject();
                media.put("local_id", item.getId());
                media.put("_id", item.getMediaStoreId());
                media.put("title", item.getTitle2());
                media.put("path", item.getPath2());
                media.put("size", item.getFileSize());
                media.put("duration", item.getDuration());
                media.put("album", item.getAlbum());
                media.put("albumId", item.getAlbumId());
                media.put("albumNetPath", item.getFolder());
                media.put("lrcPath", item.getLyricPath());
                media.put("recentPlayTime", item.getLastPlayTime());
                media.put("rememberTime", item.getPosition());
                // dateTaken holds getDateModified, and fromJson writes it back through
                // setDateModified.
                media.put("dateTaken", item.getDateModified());
                media.put("width", item.getWidth());
                media.put("height", item.getHeight());
                mediaArray.put(media);
            }
        } catch (Exception e) {
            DebugConfig.printError("MediaSafe", e);
        }
        return mediaArray.toString();
    }

    /**
     * Fields missing from an entry fall back to defaults: 0 for numbers, "unknown" for title, path
     * and album, an empty string for albumNetPath and null for lrcPath. Malformed text or a
     * non-object entry aborts the whole parse with an unchecked RuntimeException instead of
     * returning a partial list.
     */
    public static List<MediaItem> fromJson(String json) {
        List<MediaItem> itemList = new ArrayList<>();
        try {
            JSONArray mediaArray = new JSONArray(json);
            for (int i = 0; i < mediaArray.length(); i++) {
                JSONObject media = mediaArray.getJSONObject(i);
                MediaItem item = new MediaItem();
                item.setId(media.optInt("local_id", 0));
                item.setMediaStoreId(media.optInt("_id", 0));
                item.setTitle(media.optString("title", "unknown"));
                item.setPath(media.optString("path", "unknown"));
                item.setFileSize(media.optLong("size", 0L));
                item.setDuration(media.optInt("duration", 0));
                item.setAlbum(media.optString("album", "unknown"));
                item.setAlbumId(media.optLong("albumId", 0));
                item.setFolder(media.optString("albumNetPath"));
                item.setLyricPath(media.optString("lrcPath", null));
                item.setDateModified(media.optLong("dateTaken", 0));
                item.setWidth(media.optInt("width", 0));
                item.setHeight(media.optInt("height", 0));
                item.setLastPlayTime(media.optLong("recentPlayTime", 0));
                item.setPosition(media.optInt("rememberTime", 0));
                // Every restored item gets media type 1 whatever it was before, since toJson does
                // not store the type.
                item.setMediaType(1);
                itemList.add(item);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return itemList;
    }


    /**
     * localUrl is resolved against getFilesDir. Lines are rejoined with "\n" and the result is
     * trimmed, so leading and trailing blank lines and spaces are lost. A missing or unreadable
     * file yields whatever was read before the error, often "".
     */
    public static String readText(final Context context, String localUrl) {
        File file = new File(context.getFilesDir(), localUrl);
        StringBuilder builder = new StringBuilder();
        try {
            try (FileInputStream inputStream = new FileInputStream(file); InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8"); BufferedReader reader = new BufferedReader(inputStreamReader)) {
                String text;
                while ((text = reader.readLine()) != null) {
                    builder.append(text).append("\n");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.toString().trim();
    }

    public static void writeText(final Context context, String localUrl, String text) {
        String state = Environment.getExternalStorageState();
        // The write happens only when external storage reports MEDIA_MOUNTED; otherwise it is
        // skipped and only logged.
        if (Environment.MEDIA_MOUNTED.equals(state)) { // 是否有SD卡
            File file = new File(context.getFilesDir(), localUrl);
            // append=false replaces the whole file, and try-with-resources closes the writer and
            // the stream even when write throws.
            try (FileOutputStream fos = new FileOutputStream(file, false); OutputStreamWriter write = new OutputStreamWriter(fos, "UTF-8")) {
                write.write(text);
                write.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            DebugConfig.log("No write permission");
        }
    }
}
