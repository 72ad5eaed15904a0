/*
 * Static helpers for media items and sets: display names and queue titles, database queries by
 * set, size and recency checks, storage-access checks, media scanner calls and EditText setup.
 * limitNameLength and limitInputLength install a length filter plus a character filter and warn
 * with a toast at the limit. applyCursorColor reaches the hidden Editor of a TextView by
 * reflection, picks a path by API level and falls back to a tinted resource drawable when
 * reflection fails.
 */
package app.media.util2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import util.AppHolder;
import util.FileUtil;
import util.ToastUtil;
import app.database.MediaDatabase;
import androidx.documentfile.provider.DocumentFile;
import app.storage.MediaStoreUtils;
import media.player.hd.video.player.R;

public abstract class MediaHelper {
    /**
     * The suffix comes from getSourceData when the item is selected, otherwise from getPath2. With
     * the show-suffix preference on and a suffix of .mp4, title movie gives movie.mp4 and
     * movie.mp4 stays as is; with it off, movie.mp4 gives movie. A null title gives unKnow.
     */
    public static String getDisplayName(MediaItem video) {
        String baseName = video.getTitle2();
        String suffix = FileUtil.getFileSuffix(video.isSelected() ? video.getSourceData() : video.getPath2(), true);
        if (baseName != null) {
            boolean hasSuffix = baseName.endsWith(suffix);
            if (VideoPlayerPrefs.getInstance().isShowSuffix()) {
                return hasSuffix ? video.getTitle2() : (video.getTitle2() + suffix);
            }
            String filename = video.getTitle2();
            // Only the trailing extension is cut, so earlier occurrences in the title stay.
            return hasSuffix ? filename.substring(0, filename.length() - suffix.length()) : filename;
        }
        return "unKnow";
    }

    public static MediaSet createMediaSet(MediaItem video) {
        // Builds a set with id -6 named after the item's parent folder; getItemsForItem queries
        // the items in it.
        return new MediaSet(-6, FileUtil.getParentFolderName(video.getPath2()), 0);
    }

    public static List<MediaItem> getItemsForItem(MediaItem video) {
        // Queries type 1 with the flag true, unlike getItemsFromSets, which passes each set's own
        // type and false.
        return MediaDatabase.queryItemsInSet(1, createMediaSet(video), true);
    }

    public static List<MediaItem> getItemsFromSets(ArrayList<MediaSet> mediaSets) {
        // Results are concatenated in the order of mediaSets with no de-duplication; an empty list
        // gives an empty result.
        List<MediaItem> mediaItems = new ArrayList<>();
        for (MediaSet set : mediaSets) {
            mediaItems.addAll(MediaDatabase.queryItemsInSet(set.getType(), set, false));
        }

        return mediaItems;
    }

    public static void requestStorageAccess(Activity activity) {
        // Acts only on API 30 and above when the app is not on legacy external storage; 111 is the
        // request code passed on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                !Environment.isExternalStorageLegacy()) {
            MediaStoreUtils.requestFileAccess(activity, 111);
        }
    }

    /**
     * Preference values 1 to 4 map to one less than 5, 10, 20 and 30 times 1048576 (e.g. 5242880 -
     * 1 = 5242879); any other value gives -1.
     */
    public static int getMaxFileSize() {
        int maxSize = VideoPlayerPrefs.getInstance().getVideoSize();
        if (maxSize == 1) {
            return 5242879;
        } else if (maxSize == 2) {
            return 10485759;
        } else if (maxSize == 3) {
            return 20971519;
        } else if (maxSize == 4) {
            return 31457279;
        }
        return -1;
    }

    public static int countRecentItems(MediaSet set) {
        int count = 0;
        // Counts over a type 1 query of the set, applying isRecentlyAdded to each item.
        List<MediaItem> allItems = MediaDatabase.queryItemsInSet(1, set, false);

        for (MediaItem item : allItems) {
            if (isRecentlyAdded(item)) {
                count++;
            }
        }
        return count;
    }

    /**
     * With no set, favorites are named by resolving getFolder, or getPath2 when the folder is
     * empty, as a Uri through DocumentFile, and other items by file name. Ids -1, -14 and -2 pick
     * string resources, with -1 choosing by isStandardApp; positive ids use the set's name, and
     * other ids fall through to the same per-item naming.
     */
    public static String getTitle(MediaSet mediaSet, MediaItem item) {
        if (mediaSet == null) {
            if (item.isFavorite()) {
                String path = TextUtils.isEmpty(item.getFolder())
                        ? item.getPath2()
                        : item.getFolder();

                DocumentFile documentFile =
                        DocumentFile.fromSingleUri(
                                AppHolder.getInstance()
                                        .getContext()
                                        .getApplicationContext(),
                                Uri.parse(path));

                return documentFile.getName();
            }

            return FileUtil.getFileName(item.getPath2());
        }

        if (mediaSet.getId() == -1) {
            return AppHolder.getInstance().getContext().getString(isStandardApp() ? R.string.player_queue_all_videos : R.string.player_queue_recent_added);
        } else if (mediaSet.getId() == -14) {
            return AppHolder.getInstance().getContext().getString(R.string.player_queue_private_videos);
        } else if (mediaSet.getId() == -2) {
            return AppHolder.getInstance().getContext().getString(R.string.player_queue_recent_played);
        } else if (mediaSet.getId() > 0) {
            return mediaSet.getName();
        }

        if (item.isFavorite()) {
            String path = TextUtils.isEmpty(item.getFolder())
                    ? item.getPath2()
                    : item.getFolder();

            DocumentFile documentFile =
                    DocumentFile.fromSingleUri(
                            AppHolder.getInstance()
                                    .getContext()
                                    .getApplicationContext(),
                            Uri.parse(path));

            return documentFile.getName();
        }

        return FileUtil.getFileName(item.getPath2());
    }

    /**
     * Scales by magnitude: below 1e9 and from 1e12 up to below 1e15 the value is returned
     * unchanged, from 1e9 up to below 1e12 it is multiplied by 1000, and larger values are divided
     * by 1000. E.g. 1_700_000_000 becomes 1_700_000_000_000, and 1_700_000_000_000_000 becomes
     * 1_700_000_000_000.
     */
    public static long normalizeTimestamp(long timestamp) {
        if (timestamp < 1_000_000_000L) {
            return timestamp;
        } else if (timestamp < 1_000_000_000_000L) {
            return timestamp * 1_000L;
        } else if (timestamp < 1_000_000_000_000_000L) {
            return timestamp;
        } else {
            return timestamp / 1_000L;
        }
    }

    /**
     * Sums getFileSize over the list, skipping zero and negative values. An empty list gives 0.
     */
    public static long sumItemSizes(List<MediaItem> items) {
        long total = 0;

        for (MediaItem item : items) {
            if (item.getFileSize() > 0)
                total += item.getFileSize();
        }

        return total;
    }

    /**
     * True only when the item was modified within the last 86_400_000 ms (24 h) and both
     * getLastPlayTime and getPosition are 0. getDateModified must be in milliseconds to compare
     * with currentTimeMillis.
     */
    public static boolean isRecentlyAdded(MediaItem item) {
        long twentyFourHoursMillis = 24 * 60 * 60 * 1000L;

        return (item.getDateModified() + twentyFourHoursMillis) > System.currentTimeMillis()
                && item.getLastPlayTime() == 0 && item.getPosition() == 0;
    }

    /**
     * Null-safe; true only for ACTION_VIEW or ACTION_SEND, not for other actions such as
     * ACTION_SEND_MULTIPLE.
     */
    public static boolean isViewOrSendIntent(Intent intent) {
        return intent != null && (Intent.ACTION_VIEW.equals(intent.getAction())
                || Intent.ACTION_SEND.equals(intent.getAction()));
    }

    /**
     * InputFilter body: returning "" drops the inserted text, and null keeps it. For typing and
     * pasting (dest is the field's Editable) find() rejects text holding any character from the
     * class. setText passes a non-Editable dest; there matches() rejects only a single such
     * character, so a current name holding a dot is still prefilled.
     */
    private static CharSequence filterFileName(Context context, CharSequence source, int start,
            int end, Spanned dest, int dstart, int dend) {
        // The class covers backslash, slash, colon, asterisk, question mark, double quote, dot,
        // angle brackets, pipe, newline and #; the same regex text goes into the toast.
        String regex = "[\\\\/:*?\"\\.<>|\\n#]";
        Matcher matcher = Pattern.compile(regex).matcher(source.toString());
        // The quote check also applies in the setText case, so a name such as a"b is rejected
        // there although matches() alone would keep it.
        if ((dest instanceof Editable ? matcher.find() : matcher.matches()) || (source.toString() != null && source.toString().contains("\""))) {
            ToastUtil.show(context, String.format(context.getString(R.string.rename_input_fliter), regex));
            return "";
        }
        return null;
    }

    /**
     * True on API 30 and above when the app is neither on legacy storage nor granted all-files
     * access.
     */
    public static boolean needsAllFilesAccess() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && !Environment.isExternalStorageLegacy()
                && !Environment.isExternalStorageManager();
    }

    /**
     * The two listed package names return false and every other returns true; getTitle uses this
     * to pick the string for set -1.
     */
    public static boolean isStandardApp() {
        String packageName =
                AppHolder.getInstance().getContext().getPackageName();

        switch (packageName) {
            case "video.player.hd.videoplayer":
            case "com.elift.hdplayer":
                return false;
            default:
                return true;
        }
    }

    /**
     * Broadcasts a scan request for one file Uri built from path; unlike scanAudioOrVideo, no
     * completion is reported.
     */
    public static void scanMediaFile(Context context, String path) {
        Intent mediaScanIntent =
                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(mediaScanIntent);
    }

    public static void scanAudioOrVideo(Context context, MediaItem audio, MediaScannerConnection.OnScanCompletedListener listener) {
        MediaScannerConnection.scanFile(context,
                new String[]{audio.getPath2()},
                new String[]{audio.isLocal() ? "audio/*" : "video/*"},
                listener);
    }

    /**
     * Reads Editor.mCursorDrawable by reflection and tints the first slot in place with SRC_ATOP;
     * a reflection failure is printed and the cursor is left as it was.
     */
    public static void setCursorColorLegacy(EditText editText, int color) {
        try {
            // Get mEditor field from TextView
            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editor = editorField.get(editText);   // Editor instance

            Class<?> editorClass = TextView.class.getClassLoader().loadClass("android.widget.Editor");
            Field cursorDrawableField = editorClass.getDeclaredField("mCursorDrawable");
            cursorDrawableField.setAccessible(true);
            Drawable[] cursorDrawables = (Drawable[]) cursorDrawableField.get(editor);

            // Apply color filter if cursor drawable exists
            if (cursorDrawables != null && cursorDrawables[0] != null) {
                Drawable cursorDrawable = cursorDrawables[0];
                cursorDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Levels Q and P both tint Editor.mDrawableForCursor, and lower levels rebuild the
     * mCursorDrawable array. Any exception from reflection or the chosen path is printed, then
     * applyCursorColorFallback runs.
     */
    public static void applyCursorColor(EditText editText, int color) {
        try {
            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editor = editorField.get(editText);

            // Determine which API to use based on Android version
            int apiLevel = Build.VERSION.SDK_INT;

            if (apiLevel >= Build.VERSION_CODES.Q) {
                applyCursorColorApi29(editor, color);
            } else if (apiLevel >= Build.VERSION_CODES.P) {
                applyCursorColorApi26(editor, color);
            } else {
                applyCursorColorLegacy(editText, editor, color);
            }

        } catch (Exception e) {
            e.printStackTrace();
            applyCursorColorFallback(editText, color);
        }
    }

    // Fallback: Use custom cursor drawable
    private static void applyCursorColorFallback(EditText editText, int color) {
        // Tints R.drawable.my_cursor with SRC_IN; only from API 29 is it set on the view, so below
        // that the view is unchanged.
        try {
            // Get the custom cursor drawable
            Drawable cursor = editText.getContext().getResources().getDrawable(
                    R.drawable.my_cursor);

            cursor.setColorFilter(color, PorterDuff.Mode.SRC_IN);

            // Set it as text cursor (API 29+)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                editText.setTextCursorDrawable(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tints the drawable held in Editor.mDrawableForCursor in place; when the field is null
     * nothing changes.
     */
    private static void applyCursorColorApi26(Object editor, int color)
            throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        Class<?> editorClass = Class.forName("android.widget.Editor");
        Field cursorDrawableField = editorClass.getDeclaredField("mDrawableForCursor");
        cursorDrawableField.setAccessible(true);

        Drawable cursorDrawable = (Drawable) cursorDrawableField.get(editor);
        if (cursorDrawable != null) {
            cursorDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Same steps as applyCursorColorApi26.
     */
    private static void applyCursorColorApi29(Object editor, int color) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        Class<?> editorClass = Class.forName("android.widget.Editor");
        Field cursorDrawableField = editorClass.getDeclaredField("mDrawableForCursor");
        cursorDrawableField.setAccessible(true);

        Drawable cursorDrawable = (Drawable) cursorDrawableField.get(editor);

        if (cursorDrawable != null) {
            cursorDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Before P, Editor keeps its cursor as an array of two drawables. Both slots get a fresh
     * drawable from the TextView's cursor resource, tinted before the array is written back. A
     * resource id of 0 makes getDrawable throw, which sends applyCursorColor to its fallback.
     */
    private static void applyCursorColorLegacy(EditText editText, Object editor, int color)
            throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        Field cursorDrawableResField = TextView.class.getDeclaredField("mCursorDrawableRes");
        cursorDrawableResField.setAccessible(true);
        int drawableResId = cursorDrawableResField.getInt(editText);

        Class<?> editorClass = Class.forName("android.widget.Editor");
        Field cursorDrawableField = editorClass.getDeclaredField("mCursorDrawable");
        cursorDrawableField.setAccessible(true);

        Drawable[] cursorDrawables = new Drawable[2];
        cursorDrawables[0] = editText.getContext().getResources().getDrawable(drawableResId);
        cursorDrawables[1] = editText.getContext().getResources().getDrawable(drawableResId);

        // Apply color filter to both cursor drawables
        cursorDrawables[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
        cursorDrawables[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);

        cursorDrawableField.set(editor, cursorDrawables);
    }

    public static void limitNameLength(EditText editText, Context context) {
        // setFilters replaces any filters already on the field; the 120-character LengthFilter is
        // listed before the character filter.
        editText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(120),
                (source, start, end, dest, dstart,
                        dend) -> filterFileName(context, source, start, end, dest, dstart, dend)
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The LengthFilter caps the text at 120, so this toast shows whenever an edit
                // leaves exactly 120 characters.
                if (s.length() >= 120) {
                    ToastUtil.show(context, context.getResources()
                            .getString(R.string.video_input_so_long_tips, 120));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
    }

    /**
     * Same setup as limitNameLength with a caller-given length and a character class without #, so
     * # is accepted here.
     */
    public static void limitInputLength(EditText editText, Context context, int length) {
        editText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(length),
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                            int dstart, int dend) {
                        String regex = "[\\\\/:*?\"\\.<>|\\n]";
                        Matcher matcher = Pattern.compile(regex).matcher(source.toString());
                        if ((dest instanceof Editable ? matcher.find() : matcher.matches())
                                || (source.toString() != null && source.toString().contains("\""))) {
                            ToastUtil.show(context, String.format(
                                    context.getString(R.string.rename_input_fliter), regex));
                            return "";
                        }
                        return null;
                    }
                }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // length comes from the enclosing parameter; the toast shows whenever an edit
                // leaves the text at that length.
                if (s.length() >= length) {
                    ToastUtil.show(context, context.getResources()
                            .getString(R.string.video_input_so_long_tips, length));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
    }
}
