/*
 * Static helpers for media lists and display. They find and compare items by unique id plus path,
 * format sizes, counts and durations as text, colour every match of a search query, upsert an
 * item's row into the platform audio MediaStore, and launch an image chooser with fallbacks. The
 * only shared state is the fixed set of lossless extensions, so the methods can be called in any
 * order. Several build on each other: indexOf relies on indexOfDefault, which relies on
 * isSameItem, and highlight and formatTime forward to fuller variants with a default argument.
 */
package app.audio;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.ext.SdkExtensions;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import media.player.hd.video.player.R;

import util.CursorUtils;
import util.DebugConfig;
import util.IntParser;
import util.ToastUtil;

public abstract class MediaUtils {
    // Lossless audio file extensions
    private static final Set losslessExtensions = new HashSet();

    static {
        losslessExtensions.add("ape");
        losslessExtensions.add("wav");
        losslessExtensions.add("flac");
        losslessExtensions.add("aiff");
    }

    public static int indexOf(List list, MediaItem item) {
        return indexOfDefault(list, item, -1);
    }

    /**
     * Scans front to back and returns the first position where isSameItem holds. A null item skips
     * the scan and yields fallback, and so does an empty list.
     */
    public static int indexOfDefault(List list, MediaItem item, int fallback) {
        if (item != null) {
            for (int i = 0; i < list.size(); i++) {
                if (isSameItem((MediaItem) list.get(i), item)) {
                    return i;
                }
            }
        }
        return fallback;
    }

    public static String formatSize(Context context, long sizeInBytes) {
        String sizeString = Formatter.formatFileSize(context, sizeInBytes);
        // Uppercases the platform's localised size text, so the unit suffix reads in capitals.
        return sizeString != null ? sizeString.toUpperCase() : sizeString;
    }

    public static String getSongCountText(Context context, int resId, int count) {
        String text = context.getResources().getString(resId, Integer.valueOf(count));
        // Counts of 0 and 1 both take the singular. The replacement only changes text whose
        // resource string contains the literal word "songs".
        if (count <= 1) {
            text = text.replace("songs", "song");
        }
        return text;
    }

    public static CharSequence highlight(String text, String query, int color) {
        return highlightWithSuffix(text, query, color, "");
    }

    public static CharSequence highlightWithSuffix(String text, String query, int color, String suffix) {
        StringBuilder builder;
        // An empty query skips matching and returns plain text with the suffix appended.
        if (IntParser.isEmpty(query)) {
            builder = new StringBuilder();
        } else {
            // Only the text is lowercased for matching, so the query is compared as given. The
            // suffix is not searched and is never coloured.
            String lower = text.toLowerCase();
            int matchIndex = lower.indexOf(query);
            if (matchIndex >= 0) {
                SpannableStringBuilder spannable = new SpannableStringBuilder(text + suffix);
                int queryLength = query.length();
                // Each search resumes at the end of the previous match, so overlapping hits are
                // skipped: text "aaa" with query "aa" colours only the range 0 to 2.
                do {
                    spannable.setSpan(new ForegroundColorSpan(color), matchIndex, queryLength + matchIndex, 33);
                    matchIndex = lower.indexOf(query, queryLength + matchIndex);
                } while (matchIndex >= 0);
                return spannable;
            }
            // No match falls through to the same plain String result as an empty query, not a
            // Spannable.
            builder = new StringBuilder();
        }
        builder.append(text);
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * Upserts keyed by _data path: updates the existing row, otherwise inserts. In both cases the
     * MediaStore row id is stored through setMediaStoreId.
     */
    public static boolean saveToMediaStore(Context context, MediaItem item) {
        // mime_type is always audio/mpeg and is_music is always true, whatever the file format.
        ContentValues values = new ContentValues();
        values.put("title", item.getTitle2());
        values.put("_display_name", new File(item.getPath2()).getName());
        values.put("mime_type", "audio/mpeg");
        values.put("_data", item.getPath2());
        values.put("_size", Long.valueOf(item.getFileSize()));
        values.put("duration", Integer.valueOf(item.getDuration()));
        values.put("album", item.getAlbum());
        values.put("album_id", Long.valueOf(item.getAlbumId()));
        values.put("artist", item.getArtist());
        values.put("date_modified", Long.valueOf(item.getDateModified()));
        values.put("is_music", Boolean.TRUE);
        Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            // Rows are matched by exact _data path, and only the first matching row is updated if
            // several share that path.
            cursor = resolver.query(contentUri, new String[]{"_id"}, "_data=?", new String[]{item.getPath2()}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(0);
                resolver.update(contentUri, values, "_id=?", new String[]{String.valueOf(id)});
                item.setMediaStoreId(id);
            } else {
                Uri insertUri = resolver.insert(contentUri, values);
                if (insertUri == null) {
                    return false;
                }
                item.setMediaStoreId((int) ContentUris.parseId(insertUri));
            }
            return true;
        } catch (Exception e) {
            DebugConfig.logError("MusicUtil", e);
            return false;
        } finally {
            // Runs on every exit, including the early false return after a failed insert and any
            // caught exception.
            CursorUtils.close(cursor);
        }
    }

    public static boolean isSameItem(MediaItem itemA, MediaItem itemB) {
        if (itemA == null) {
            // Two nulls count as the same item, while one null never matches.
            return itemB == null;
        }
        if (itemB == null) {
            return false;
        }
        // Both the unique id and the path must agree, so the same id under a different path is
        // treated as a different item.
        return itemA.getUniqueId() == itemB.getUniqueId() && IntParser.isEqual(itemA.getPath2(), itemB.getPath2());
    }

    public static boolean isSpecialItem(MediaItem item) {
        return item != null && item.getId() == -2;
    }

    public static void pickImage(Activity activity, int requestCode) {
        // The PICK_IMAGES action is tried only on API 30 or newer with extension level 2 or more.
        // Any exception there drops through to the older intents.
        if (Build.VERSION.SDK_INT >= 30 && SdkExtensions.getExtensionVersion(30) >= 2) {
            try {
                Intent intent = new Intent("android.provider.action.PICK_IMAGES", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                activity.startActivityForResult(intent, requestCode);
                return;
            } catch (Exception e) {
                DebugConfig.logError("MusicUtil", e);
            }
        }
        try {
            Intent intent = new Intent("android.intent.action.GET_CONTENT");
            intent.addCategory("android.intent.category.OPENABLE");
            intent.setType("image/*");
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            DebugConfig.logError("MusicUtil", e);
            // GET_CONTENT with the openable category is tried first, and a plain PICK is the last
            // resort before a failure toast.
            try {
                Intent intent = new Intent("android.intent.action.PICK");
                intent.setType("image/*");
                activity.startActivityForResult(intent, requestCode);
            } catch (Exception e2) {
                DebugConfig.logError("MusicUtil", e2);
                ToastUtil.show(activity, R.string.failed);
            }
        }
    }

    public static List removeDuplicates(List items) {
        // Keeps the first occurrence of each element in its original order, comparing with the
        // elements' equals and hashCode.
        LinkedHashSet set = new LinkedHashSet(items);
        return new ArrayList(set);
    }

    public static String formatTime(long timeMs) {
        return formatDuration(timeMs, false);
    }

    public static String formatDuration(long durationMs, boolean forTv) {
        // Values up to 1 ms read 00:00, and anything from 2 to 999 ms rounds up to 00:01, so a
        // short clip never shows zero.
        if (durationMs <= 1) {
            return "00:00";
        }
        if (durationMs < 1000) {
            return "00:01";
        }
        // Example: 3725000 ms gives 3725 s, so sec 5, min 2 and hours 1, producing "1:02:05".
        // Hours are not zero-padded and appear only when nonzero.
        long seconds = durationMs / 1000;
        long sec = seconds % 60;
        long minutes = seconds / 60;
        long min = minutes % 60;
        long hours = minutes / 60;
        StringBuilder builder = new StringBuilder();
        if (hours > 0) {
            builder.append(hours);
            builder.append(":");
        }
        if (min < 10) {
            builder.append("0");
        }
        builder.append(min);
        // With forTv and at least one hour, the line break goes before the colon, so the same
        // input gives "1:02" followed by a new line with ":05".
        if (forTv && hours > 0) {
            builder.append("\n");
        }
        builder.append(":");
        if (sec < 10) {
            builder.append("0");
        }
        builder.append(sec);
        return builder.toString();
    }

    public static List singletonList(Object item) {
        // Returns a mutable ArrayList, so callers may add to it later.
        ArrayList list = new ArrayList(1);
        list.add(item);
        return list;
    }
}
