package media.player.hd.video.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.audio.AudioController;
import app.audio.VideoController;
import app.database.DbManager;
import app.media.util2.MusicPreferences;
import app.media.util2.VideoPlayerPrefs;
import app.mediasync.MediaScanner2;
import app.player.PlayerManager;
import app.theme2.ColorThemeFactory;
import mainthread.MainThreadBus;
import util.AppHolder;
import util.ClickUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * A fresh device for the start and library tests: Device.freshInstall, a media store the test
 * fills (the "media" provider, one SQLite table per kind, with a file under shared storage for
 * each row), its media scanner, the user's answers to the app, and a new process for each test.
 */
final class MediaDevice {

    /** The columns the app asks the media store for, audio and video alike. */
    private static final String COLUMNS = "_id integer primary key, _data text, title text, _size integer,"
            + " duration integer, width integer default 640, height integer default 360, album text default 'Album',"
            + " album_id integer default 1, artist text default 'Artist', date_added integer default 1700000000,"
            + " year integer default 2020, is_ringtone integer default 0, is_music integer default 1,"
            + " track integer default 1, genre text";

    final Application app;
    final MediaStoreProvider store;
    private final Map<Activity, ActivityController<? extends Activity>> screens = new HashMap<>();

    MediaDevice() {
        app = Device.freshInstall();
        freshProcess(app);
        store = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        deleteTree(Environment.getExternalStorageDirectory());
    }

    /** A video file under shared storage, with its media store row. */
    File video(String path, long size, long durationMs) {
        return add("video", path, size, durationMs);
    }

    /** A music file under shared storage, with its media store row. */
    File audio(String path, long size, long durationMs) {
        return add("audio", path, size, durationMs);
    }

    private File add(String table, String path, long size, long durationMs) {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[16]);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("title", file.getName().substring(0, file.getName().lastIndexOf('.')));
        values.put("_size", size);
        values.put("duration", durationMs);
        store.db.insert(table, null, values);
        return file;
    }

    /** The paths the app's library (mediatbl) holds, in order. */
    List<String> libraryPaths() {
        List<String> paths = new ArrayList<>();
        File file = app.getDatabasePath("videoPlayerMenu_music.db");
        if (!file.exists()) {
            return paths;
        }
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("select path from mediatbl order by path", null)) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }
        return paths;
    }

    /** Taps the view that shows the text, or the tappable row that holds it. */
    static void click(View root, String text) {
        View view = find(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        run(500);
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * What a new process starts without: the app's singletons that hold the last test's context,
     * preferences, database, listeners or queue, and the time of the last tap; then the
     * Application starts as in a new process.
     */
    private static void freshProcess(Application app) {
        Class<?>[] singletons = {DbManager.class, MusicPreferences.class, VideoPlayerPrefs.class,
                ColorThemeFactory.class, PlayerManager.class, AudioController.class, VideoController.class,
                MainThreadBus.class, MediaScanner2.class};
        try {
            for (Class<?> type : singletons) {
                for (Field field : type.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
        AppHolder.getInstance().setInitialized(false);
        try {
            Field lastClick = ClickUtils.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        app.onCreate();
    }

    /** Launches the activity the intent names and lets it settle. */
    Activity launch(Intent intent) {
        if (intent == null) {
            throw new AssertionError("no screen was opened");
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            screens.put(controller.get(), controller);
            run(1500);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The launcher's intent for the app, as the home screen sends it. */
    Intent launcherIntent() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** The user's answer to the app's last permission request, as the system hands it back. */
    void answerPermissions(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            throw new AssertionError("the app asked for no permission");
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        while (asked != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(asked.intent.getAction())) {
            asked = shadowOf(activity).getNextStartedActivityForResult();
        }
        // The system's permission dialog covers the screen while the user answers.
        screens.get(activity).pause();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        screens.get(activity).resume();
        run(2500);
    }

    /** A granted start from the launcher: the splash, then the main screen it opens. */
    Activity startToMainScreen() {
        Activity splash = launch(launcherIntent());
        answerPermissions(splash, true);
        waitFor(splash::isFinishing, 10_000);
        return launch(nextActivity(splash));
    }

    /** Runs the main looper until the condition holds, for at most the given (real) time. */
    static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            run(100);
        }
        return condition.getAsBoolean();
    }

    /** The next activity the given one started (system screens without a component are skipped). */
    static Intent nextActivity(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    /** Runs the main looper for the given time, letting background threads hand their results over. */
    static void run(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Waits for the screen to show the text; fails with what it shows instead. */
    static void assertShows(View screen, String text) {
        if (!waitFor(() -> texts(screen).contains(text), 5_000)) {
            throw new AssertionError("\"" + text + "\" not in " + texts(screen));
        }
    }

    /** The texts that the shown views of a screen carry. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        if (!file.equals(Environment.getExternalStorageDirectory())) {
            file.delete();
        }
    }

    /** The media store: content://media/external/{audio,video}/media[/id], answered from SQLite. */
    public static class MediaStoreProvider extends ContentProvider {
        final SQLiteDatabase db = SQLiteDatabase.create(null);
        final List<Uri> queried = new ArrayList<>();

        @Override
        public boolean onCreate() {
            db.execSQL("create table audio (" + COLUMNS + ")");
            db.execSQL("create table video (" + COLUMNS + ")");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            queried.add(uri);
            List<String> segments = uri.getPathSegments();
            if (segments.size() < 3 || !"media".equals(segments.get(2))
                    || !("audio".equals(segments.get(1)) || "video".equals(segments.get(1)))) {
                return null;
            }
            if (segments.size() > 3) {
                selection = "_id = " + ContentUris.parseId(uri) + (selection == null ? "" : " and (" + selection + ")");
            }
            return db.query(segments.get(1), projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        /** As the platform's media provider does: deleting an entry deletes its file. */
        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            int count = 0;
            for (String table : tables(uri)) {
                String where = where(uri, selection);
                try (Cursor rows = db.query(table, new String[]{"_data"}, where, selectionArgs, null, null, null)) {
                    while (rows.moveToNext()) {
                        new File(rows.getString(0)).delete();
                    }
                }
                count += db.delete(table, where, selectionArgs);
            }
            return count;
        }

        /** A new name, folder (relative to shared storage) or path moves the entry's file there. */
        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            int count = 0;
            for (String table : tables(uri)) {
                try (Cursor rows = db.query(table, new String[]{"_id", "_data"}, where(uri, selection), selectionArgs, null, null, null)) {
                    while (rows.moveToNext()) {
                        File from = new File(rows.getString(1));
                        File folder = values.containsKey("relative_path")
                                ? new File(Environment.getExternalStorageDirectory(), values.getAsString("relative_path"))
                                : from.getParentFile();
                        File to = values.containsKey("_data") ? new File(values.getAsString("_data"))
                                : new File(folder, values.getAsString("_display_name"));
                        to.getParentFile().mkdirs();
                        if (!to.equals(from) && !from.renameTo(to)) {
                            continue;
                        }
                        ContentValues moved = new ContentValues();
                        moved.put("_data", to.getPath());
                        moved.put("title", to.getName().substring(0, to.getName().lastIndexOf('.')));
                        count += db.update(table, moved, "_id = " + rows.getLong(0), null);
                    }
                }
            }
            return count;
        }

        /** content://media/<volume>/{audio,video}/media[/id], or both kinds for .../file. */
        private static List<String> tables(Uri uri) {
            String kind = uri.getPathSegments().get(1);
            return "audio".equals(kind) || "video".equals(kind) ? Arrays.asList(kind) : Arrays.asList("audio", "video");
        }

        private static String where(Uri uri, String selection) {
            String last = uri.getLastPathSegment();
            return last.matches("\\d+") ? "_id = " + last : selection;
        }
    }

    /** The device's media scanner: answers with the media store row of the path, or none. */
    @Implements(MediaScannerConnection.class)
    public static class Scanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                MediaScannerConnection.OnScanCompletedListener callback) {
            for (String path : paths) {
                Uri found = null;
                for (String kind : new String[]{"audio", "video"}) {
                    Uri base = Uri.parse("content://media/external/" + kind + "/media");
                    try (Cursor cursor = context.getContentResolver().query(base, new String[]{"_id"}, "_data = ?",
                            new String[]{path}, null)) {
                        if (cursor != null && cursor.moveToFirst() && new File(path).exists()) {
                            found = ContentUris.withAppendedId(base, cursor.getLong(0));
                        }
                    }
                }
                if (callback != null) {
                    callback.onScanCompleted(path, found);
                }
            }
        }
    }
}
