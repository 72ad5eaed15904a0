package media.player.hd.video.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.PlaybackParams;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.provider.MediaStore;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import app.audio.AudioController;
import app.audio.AudioFocusHelper;
import app.audio.ScreenReceiverHelper;
import app.audio.ShakeDetector;
import app.audio.SleepTimer;
import app.audio.VideoController;
import app.database.DbManager;
import app.database.HideDbManager;
import app.download.DownloadManager;
import http.HttpClient;
import app.headeradapter.CountdownTimer;
import app.media.util.ClickThrottle;
import app.media.util.PlayCounter;
import app.media.util2.DuplicateFinder;
import app.media.util2.MusicPreferences;
import app.media.util2.VideoPlayerPrefs;
import app.mediasession.PlaybackSessionCallback;
import app.mediasync.MediaScanner2;
import app.playback.ScreenStateWatcher;
import app.lrc.RennoVioManager;
import app.player.PlayerManager;
import app.renrevik.RenreVikManager;
import app.theme2.ColorThemeFactory;
import app.video.ui.SelectionManager;
import app.visualizer.VisualizerManager;
import audiofx.VisualizerController;
import com.prisario.ffmpegtrimlib.convertmp3.VTAFfmpegServiceWrapper;
import com.prisario.music.activity.video.clean.VideoCleanHelper;
import equalizer.EqualizerManager;
import lyric.LyricManager;
import mainthread.MainThreadBus;
import searchserver.SearchServer;
import com.prisario.mediaplayer.player.module.HeadsetPlugController;
import util.AppHolder;
import util.ClickUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

/**
 * The phone that StartProgram and the tests run the app on, freshly installed: shared storage, a
 * media store the caller fills (the "media" provider, one SQLite table per kind, with a real
 * playable file under shared storage for each row), its media scanner, media players, decoders,
 * surfaces, bound and started services (see freshInstall, run and the shadows below, which
 * robolectric.properties registers), the user's answers to the app, and a new process each time.
 */
final class MediaDevice {

    /** The columns the app asks the media store for or sets, audio and video alike. */
    private static final String COLUMNS = "_id integer primary key, _data text, title text, _size integer,"
            + " duration integer, width integer default 640, height integer default 360, album text default 'Album',"
            + " album_id integer default 1, artist text default 'Artist', date_added integer default 1700000000,"
            + " year integer default 2020, is_ringtone integer default 0, is_music integer default 1,"
            + " track integer default 1, genre text, is_pending integer default 0";

    /** The folder of lyric files and images that the phone's internet (the servers' stand-in) serves. */
    static final File WEB = new File("target/web").getAbsoluteFile();
    private static SearchServer internet;

    final Application app;
    final MediaStoreProvider store;
    private final Map<Activity, ActivityController<? extends Activity>> screens = new HashMap<>();
    private final List<BroadcastReceiver> manifestReceivers = new ArrayList<>();

    MediaDevice() {
        app = freshInstall();
        SERVICES.clear();
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            manifestReceivers.add(wrapper.getBroadcastReceiver());
        }
        freshProcess(app);
        Player.sizeAfterPrepared = false;
        store = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        deleteTree(Environment.getExternalStorageDirectory());
        deleteTree(WEB);
        WEB.mkdirs();
    }

    /**
     * What a freshly installed phone has and Robolectric leaves out: shared storage of 64 GB, which
     * holds the app's files folder and so is a storage root, and no all-files access; decoders for MP3 sound and MPEG-4 video in its codec list; services of the
     * app that bind for real (onBind's binder reaches the connection).
     */
    private static Application freshInstall() {
        Application app = RuntimeEnvironment.getApplication();
        File sdcard = new File("target/sdcard").getAbsoluteFile();
        ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
        ShadowEnvironment.addExternalDir("sdcard");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The app's files folder lies on shared storage, which makes it one of the storage roots.
        ShadowEnvironment.setExternalStoragePublicDirectory(sdcard.toPath());
        ShadowEnvironment.setExternalStorageState(sdcard, Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(sdcard, 16_000_000, 6_000_000, 6_000_000);
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(),
                app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        System.setProperty("robolectric.bindRealServices", "true");
        // The phone's internet is this machine: the lyric, web and picture servers' stand-in,
        // unless a setting points them elsewhere.
        try {
            internet = internet != null ? internet : new SearchServer(WEB, 0);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        for (String server : new String[]{"lyric.server.url", "search.server.url", "picture.server.url"}) {
            System.setProperty(server, System.getProperty(server, internet.getUrl()));
        }
        decoder("c2.android.mp3.decoder", MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_MPEG, 16000, 1),
                (in, out) -> out.put(new byte[in.remaining() < 4 ? 0 : in.remaining() / 36 * pcmBytes(in)]));
        decoder("c2.android.mpeg4.decoder", MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_MPEG4, 640, 360),
                (in, out) -> out.put(new byte[in.remaining() == 0 ? 0 : 1]));
        return app;
    }

    /** A video file under shared storage, with its media store row. */
    File video(String path, long size, long durationMs) {
        return add("video", path, size, durationMs);
    }

    /** A music file under shared storage, with its media store row. */
    File audio(String path, long size, long durationMs) {
        return add("audio", path, size, durationMs);
    }

    /**
     * Writes a real file that plays for the given time (silent MP3 sound; for a video, an MP4 of
     * one still 640x360 picture with that sound), adds its media store row, and hands its media
     * facts to the platform's player, extractor and metadata retriever, for its path and Uris.
     */
    private File add(String table, String path, long size, long durationMs) {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        boolean video = table.equals("video");
        byte[] sound = mp3(durationMs);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(video ? mp4(sound, durationMs) : sound);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("title", file.getName().substring(0, file.getName().lastIndexOf('.')));
        values.put("_size", size);
        values.put("duration", durationMs);
        long id = store.db.insert(table, null, values);
        Uri content = ContentUris.withAppendedId(Uri.parse("content://media/external/" + table + "/media"), id);
        know(values.getAsString("title"), durationMs, video, sound, file.getPath(), Uri.fromFile(file).toString(), content.toString());
        return file;
    }

    /** Hands a file's media facts to the platform's player, extractor and metadata retriever, for each of its names. */
    private static void know(String title, long durationMs, boolean video, byte[] sound, String... sources) {
        for (String source : sources) {
            DataSource data = DataSource.toDataSource(source);
            ShadowMediaPlayer.addMediaInfo(data, new Facts((int) durationMs, video));
            MediaFormat audioTrack = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_MPEG, 16000, 1);
            audioTrack.setLong(MediaFormat.KEY_DURATION, durationMs * 1000);
            audioTrack.setInteger(MediaFormat.KEY_BIT_RATE, 8000);
            if (video) {
                MediaFormat videoTrack = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_MPEG4, 640, 360);
                videoTrack.setLong(MediaFormat.KEY_DURATION, durationMs * 1000);
                ShadowMediaExtractor.addTrack(data, videoTrack, new byte[]{0});
                ShadowMediaMetadataRetriever.addMetadata(data, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
                ShadowMediaMetadataRetriever.addMetadata(data, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
                ShadowMediaMetadataRetriever.addMetadata(data, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
                ShadowMediaMetadataRetriever.addMetadata(data, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
                ShadowMediaMetadataRetriever.addFrame(data, 0, Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888));
            }
            ShadowMediaExtractor.addTrack(data, audioTrack, sound);
            ShadowMediaMetadataRetriever.addMetadata(data, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
            ShadowMediaMetadataRetriever.addMetadata(data, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
            ShadowMediaMetadataRetriever.addMetadata(data, MediaMetadataRetriever.METADATA_KEY_TITLE, title);
            ShadowMediaMetadataRetriever.addMetadata(data, MediaMetadataRetriever.METADATA_KEY_BITRATE, "8000");
            ShadowMediaMetadataRetriever.addMetadata(data, MediaMetadataRetriever.METADATA_KEY_MIMETYPE,
                    video ? "video/mp4" : MediaFormat.MIMETYPE_AUDIO_MPEG);
        }
    }

    /** Silent MP3 (MPEG-2 layer III, 8 kbit/s, 16 kHz, mono): 36-byte frames of 36 ms each. */
    private static byte[] mp3(long durationMs) {
        byte[] bytes = new byte[(int) Math.max(4, durationMs / 36) * 36];
        for (int i = 0; i < bytes.length; i += 36) {
            bytes[i] = (byte) 0xFF;
            bytes[i + 1] = (byte) 0xF3;
            bytes[i + 2] = 0x18;
            bytes[i + 3] = (byte) 0xC0;
        }
        return bytes;
    }

    /**
     * The 16-bit PCM bytes that one MPEG audio layer III frame decodes to (its header at the
     * buffer's position); a buffer of several of the device's 36-byte frames gives that many times.
     */
    private static int pcmBytes(ByteBuffer frame) {
        int samples = (frame.get(frame.position() + 1) & 0x18) == 0x18 ? 1152 : 576;
        int channels = (frame.get(frame.position() + 3) & 0xC0) == 0xC0 ? 1 : 2;
        return samples * channels * 2;
    }

    /** An MP4 of one still 640x360 MPEG-4 picture, shown for the whole time, and the MP3 sound. */
    private static byte[] mp4(byte[] sound, long durationMs) {
        byte[] picture = {0, 0, 1, (byte) 0xB6, 0};
        int duration = (int) durationMs;
        int frames = sound.length / 36;
        byte[] ftyp = box("ftyp", "isom", 0x200, "isommp41");
        int offset = ftyp.length + 8;
        byte[] moov = box("moov",
                box("mvhd", 0, 0, 0, 1000, duration, 0x10000, (short) 0x100, new byte[10], MATRIX, new byte[24], 3),
                track(1, duration, "vide", 1000, duration, box("vmhd", 1, new byte[8]),
                        box("mp4v", new byte[6], (short) 1, new byte[16], (short) 640, (short) 360, 0x480000, 0x480000,
                                0, (short) 1, new byte[32], (short) 0x18, (short) -1,
                                esds(0x20, 0x11, new byte[]{0, 0, 1, (byte) 0xB0, 1})),
                        1, picture.length, duration, offset),
                track(2, duration, "soun", 16000, frames * 576, box("smhd", 0, 0),
                        box("mp4a", new byte[6], (short) 1, new byte[8], (short) 1, (short) 16, 0, 16000 << 16,
                                esds(0x6B, 0x15, new byte[0])),
                        frames, 36, 576, offset + picture.length));
        return bytes(ftyp, box("mdat", picture, sound), moov);
    }

    private static final byte[] MATRIX = bytes(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000);

    /** An MP4 track whose samples are all of one size and length and lie in one chunk at the offset. */
    private static byte[] track(int id, int movieDuration, String handler, int timescale, int duration, byte[] header,
            byte[] sampleEntry, int samples, int sampleSize, int sampleDuration, int offset) {
        boolean video = handler.equals("vide");
        return box("trak",
                box("tkhd", 3, 0, 0, id, 0, movieDuration, new byte[8], 0, (short) (video ? 0 : 0x100), (short) 0,
                        MATRIX, video ? 640 << 16 : 0, video ? 360 << 16 : 0),
                box("mdia", box("mdhd", 0, 0, 0, timescale, duration, (short) 0x55C4, (short) 0),
                        box("hdlr", 0, 0, handler, new byte[13]),
                        box("minf", header, box("dinf", box("dref", 0, 1, box("url ", 1))),
                                box("stbl", box("stsd", 0, 1, sampleEntry), box("stts", 0, 1, samples, sampleDuration),
                                        box("stsc", 0, 1, 1, samples, 1), box("stsz", 0, sampleSize, samples),
                                        box("stco", 0, 1, offset)))));
    }

    /** An elementary stream descriptor box: the stream's type, and the decoder's own bytes if any. */
    private static byte[] esds(int objectType, int streamType, byte[] decoderInfo) {
        byte[] config = descriptor(4, (byte) objectType, (byte) streamType, new byte[3], 0, 0,
                decoderInfo.length > 0 ? descriptor(5, decoderInfo) : decoderInfo);
        return box("esds", 0, descriptor(3, (short) 1, (byte) 0, config, descriptor(6, (byte) 2)));
    }

    private static byte[] descriptor(int tag, Object... parts) {
        byte[] payload = bytes(parts);
        return bytes((byte) tag, (byte) payload.length, payload);
    }

    private static byte[] box(String type, Object... parts) {
        byte[] payload = bytes(parts);
        return bytes(payload.length + 8, type, payload);
    }

    /** Big-endian bytes of ints, shorts, bytes, four-letter codes and byte arrays, in order. */
    private static byte[] bytes(Object... parts) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            for (Object part : parts) {
                if (part instanceof Integer) {
                    out.writeInt((Integer) part);
                } else if (part instanceof Short) {
                    out.writeShort((Short) part);
                } else if (part instanceof Byte) {
                    out.writeByte((Byte) part);
                } else if (part instanceof String) {
                    out.writeBytes((String) part);
                } else {
                    out.write((byte[]) part);
                }
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return bytes.toByteArray();
    }

    /** Registers a decoder by name and by type, as the phone's codec list has it. */
    private static void decoder(String name, MediaFormat format, ShadowMediaCodec.CodecConfig.Codec codec) {
        MediaCodecInfoBuilder.CodecCapabilitiesBuilder capabilities =
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format);
        if (format.containsKey(MediaFormat.KEY_WIDTH)) {
            capabilities.setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible});
        }
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name)
                .setCapabilities(capabilities.build()).build());
        // Input buffers hold whole 36-byte sound frames, as the extractor fills them to the brim.
        ShadowMediaCodec.CodecConfig config = new ShadowMediaCodec.CodecConfig(227 * 36, 1 << 18, codec);
        ShadowMediaCodec.addDecoder(name, config);
        ShadowMediaCodec.addDecoder(format.getString(MediaFormat.KEY_MIME), config);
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

    static View find(View view, String text) {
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

    /** The first view of the type: the given one or one inside it. */
    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * What a new process starts without: the app's singletons that hold the last test's context,
     * preferences, database, listeners or queue, and a private folder that is locked; then the
     * Application starts as in a new process.
     */
    private static void freshProcess(Application app) {
        Class<?>[] singletons = {DbManager.class, MusicPreferences.class, VideoPlayerPrefs.class,
                ColorThemeFactory.class, PlayerManager.class, AudioController.class, VideoController.class,
                MainThreadBus.class, MediaScanner2.class, VTAFfmpegServiceWrapper.class, PlayCounter.class,
                CountdownTimer.class, HideDbManager.class, SelectionManager.class, DuplicateFinder.class,
                VideoCleanHelper.class, EqualizerManager.class, ScreenReceiverHelper.class, SleepTimer.class,
                PlaybackSessionCallback.class, ShakeDetector.class, HeadsetPlugController.class,
                RennoVioManager.class, RenreVikManager.class, LyricManager.class, AudioFocusHelper.class,
                DownloadManager.class, HttpClient.class};
        // The old process's audio effects and its visualizer go with it, and their listeners.
        EqualizerManager effects = ReflectionHelpers.getStaticField(EqualizerManager.class, "instance");
        if (effects != null) {
            effects.release();
        }
        VisualizerController.setAudioSessionId(0);
        ((List<?>) ReflectionHelpers.getStaticField(VisualizerController.class, "listeners")).clear();
        ((List<?>) ReflectionHelpers.getStaticField(VisualizerManager.class, "listeners")).clear();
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
        // The double-tap guard's last tap, which a new process hasn't seen.
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(ClickThrottle.class, "lastClickTime", 0L);
        ScreenStateWatcher.needsRefresh = true;
        AppHolder.getInstance().setInitialized(false);
        app.onCreate();
    }

    /** The home key: the app's screens go to the background (paused and stopped), as the phone does. */
    void pressHome() {
        for (ActivityController<? extends Activity> screen : screens.values()) {
            if (!(boolean) ReflectionHelpers.getField(screen.get(), "mStopped")) {
                screen.pause().stop();
            }
        }
        run(500);
    }

    /**
     * The program's process ends and a new one starts: its services and the receivers it
     * registered go with it, its stored data stays.
     */
    void restart() {
        SERVICES.values().forEach(Service::onDestroy);
        SERVICES.clear();
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (!manifestReceivers.contains(wrapper.getBroadcastReceiver())) {
                app.unregisterReceiver(wrapper.getBroadcastReceiver());
            }
        }
        freshProcess(app);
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
            View root = controller.get().getWindow().getDecorView();
            root.getViewTreeObserver().addOnGlobalLayoutListener(() -> giveSurfaces(root));
            giveSurfaces(root);
            run(1500);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Turns the phone: the screen is made again from its saved state. */
    Activity rotate(Activity activity) {
        ActivityController<? extends Activity> controller = screens.remove(activity);
        controller.recreate();
        screens.put(controller.get(), controller);
        run(1500);
        return controller.get();
    }

    /**
     * What the phone's first frame after a layout does: each TextureView that is laid out, has a
     * listener and no surface yet gets one and tells its listener.
     */
    private static void giveSurfaces(View view) {
        if (view instanceof TextureView) {
            TextureView texture = (TextureView) view;
            if (texture.isAttachedToWindow() && texture.getWidth() > 0 && texture.getSurfaceTexture() == null
                    && texture.getSurfaceTextureListener() != null) {
                SurfaceTexture surface = new SurfaceTexture(false);
                texture.setSurfaceTexture(surface);
                texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, texture.getWidth(), texture.getHeight());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                giveSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * The shown screen has finished: it goes away, and the screen below it, which it covered,
     * comes back to the front with the shown screen's result when it asked for one.
     */
    void back(Activity shown, Activity below) {
        if (!shown.isFinishing()) {
            throw new AssertionError(shown.getClass().getSimpleName() + " did not finish");
        }
        ActivityController<? extends Activity> under = screens.get(below);
        under.pause().stop();
        screens.remove(shown).pause().stop().destroy();
        under.restart();
        try {
            shadowOf(below).receiveResult(new Intent(below, shown.getClass()), shadowOf(shown).getResultCode(),
                    shadowOf(shown).getResultIntent());
        } catch (RuntimeException notAsked) {
            // The screen below started it without asking for a result.
        }
        under.resume();
        run(1000);
    }

    /** The user turns the screen off for the given time and on again; the shown screen stops meanwhile. */
    void screenOff(Activity shown, long millis) {
        screens.get(shown).pause().stop();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        run(millis);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        run(100);
        screens.get(shown).restart().resume();
        run(500);
    }

    /** The Home key: the system tells the app that it closes its dialogs, then the screen goes to the background. */
    void home(Activity activity) {
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        screens.get(activity).pause().stop();
        run(500);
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

    /**
     * Runs the main looper until the condition holds, for at most three times the given (real)
     * time, as a machine busy with other builds runs the app's threads slower.
     */
    static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + 3 * millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            run(100);
        }
        return condition.getAsBoolean();
    }

    /**
     * Runs the main looper until the given wall-clock time has passed, for the app's guards that read
     * the wall clock, which Robolectric leaves real in the app's classes.
     */
    static void runRealTime(long millis) {
        long start = System.currentTimeMillis();
        waitFor(() -> System.currentTimeMillis() - start >= millis, millis);
    }

    /** The next activity the given one started (system screens without a component are skipped). */
    static Intent nextActivity(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    /**
     * Runs the main looper for the given time, letting background threads hand their results over,
     * runs the services that the app starts and stops and draws the windows, as the phone does.
     */
    static void run(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            runServices();
            drawFrames();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The windows drawn once at least. */
    private static final Set<View> DRAWN = Collections.newSetFromMap(new WeakHashMap<>());

    /** What the phone's next frame does: each laid-out window that is new or changed is drawn. */
    private static void drawFrames() {
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View window : new ArrayList<>(windows)) {
            if (window.getWidth() > 0 && window.getHeight() > 0 && (window.isDirty() || DRAWN.add(window))) {
                window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
            }
        }
    }

    /** The app's started services that are running, by class name. */
    private static final Map<String, Service> SERVICES = new HashMap<>();

    /**
     * Creates each service the app started and is not running yet, hands it each start, and
     * destroys it once stopped by the app or by itself.
     */
    private static void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            Intent start = intent;
            Service service = SERVICES.computeIfAbsent(start.getComponent().getClassName(),
                    name -> Robolectric.buildService(serviceClass(name), start).create().get());
            service.onStartCommand(start, 0, 1);
        }
        for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; ) {
            Service service = SERVICES.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.onDestroy();
            }
        }
        SERVICES.values().removeIf(service -> {
            if (shadowOf(service).isStoppedBySelf()) {
                service.onDestroy();
                return true;
            }
            return false;
        });
    }

    private static Class<? extends Service> serviceClass(String name) {
        try {
            return Class.forName(name).asSubclass(Service.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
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

    static void deleteTree(File file) {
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

        /**
         * A row; one that an app asks for by name and folder (to write the file itself) gets an
         * empty file in shared storage there.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (values.containsKey(MediaStore.MediaColumns.DISPLAY_NAME)) {
                File file = new File(new File(Environment.getExternalStorageDirectory(),
                        values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH)), values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
                file.getParentFile().mkdirs();
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    return null;
                }
                values = new ContentValues();
                values.put("_data", file.getPath());
                values.put("title", file.getName());
                values.put("_size", 0);
            }
            return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(1), null, values));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            try (Cursor cursor = query(uri, new String[]{"_data"}, null, null, null)) {
                if (cursor == null || !cursor.moveToFirst()) {
                    throw new FileNotFoundException(uri.toString());
                }
                return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.parseMode(mode));
            }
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

        /**
         * A new name, folder (relative to shared storage) or path moves the entry's file there;
         * other values (a ringtone mark, the pending flag) change the entry alone.
         */
        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            int count = 0;
            if (!values.containsKey("_data") && !values.containsKey("_display_name") && !values.containsKey("relative_path")) {
                // Other columns (a ringtone mark) change the entry alone.
                for (String table : tables(uri)) {
                    count += db.update(table, values, where(uri, selection), selectionArgs);
                }
                return count;
            }
            for (String table : tables(uri)) {
                try (Cursor rows = db.query(table, new String[]{"_id", "_data"}, where(uri, selection), selectionArgs, null, null, null)) {
                    while (rows.moveToNext()) {
                        File from = new File(rows.getString(1));
                        File folder = values.containsKey("relative_path")
                                ? new File(Environment.getExternalStorageDirectory(), values.getAsString("relative_path"))
                                : from.getParentFile();
                        File to = values.containsKey("_data") ? new File(values.getAsString("_data"))
                                : new File(folder, values.containsKey("_display_name") ? values.getAsString("_display_name") : from.getName());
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

    /** A file's facts as the phone's player reads them: its length, and whether it shows a 640x360 picture. */
    static final class Facts extends ShadowMediaPlayer.MediaInfo {
        final boolean video;

        Facts(int duration, boolean video) {
            super(duration, 0);
            this.video = video;
        }
    }

    /**
     * The phone's MediaPlayer: Robolectric's, which here also keeps its playback speed (once
     * prepared, a speed starts it and a speed of 0 pauses it, as the platform does), lists the
     * file's tracks and reports a video's size before it reports prepared, unless told otherwise.
     * A start while it plays does nothing, as on the platform (Robolectric's would schedule a
     * second completion).
     */
    @Implements(MediaPlayer.class)
    public static class Player extends ShadowMediaPlayer {
        @RealObject
        private MediaPlayer player;
        private PlaybackParams params = new PlaybackParams().setSpeed(1f).setPitch(1f);

        /** Whether a player has been started since this was last cleared. */
        static boolean started;

        @Implementation
        @Override
        protected void start() {
            started = true;
            if (getState() != State.STARTED) {
                super.start();
            }
        }

        // The app seeks from its progress tick's worker thread, as the platform allows; one lock keeps
        // that seek from landing between the main looper's seek-complete reading and clearing it.
        @Implementation
        @Override
        protected synchronized void seekTo(long msec, int mode) {
            super.seekTo(msec, mode);
        }

        @Override
        public synchronized void invokeSeekCompleteListener() {
            super.invokeSeekCompleteListener();
        }

        @Implementation
        @Override
        protected synchronized int getCurrentPosition() {
            return super.getCurrentPosition();
        }

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return params;
        }

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            if (params.getSpeed() != 0) {
                this.params = params;
            }
            if (isPrepared() && params.getSpeed() == 0 && player.isPlaying()) {
                player.pause();
            } else if (isPrepared() && params.getSpeed() != 0 && !player.isPlaying()) {
                player.start();
            }
        }

        /** The file's tracks as the platform lists them: a video's picture, then the sound. */
        @Implementation
        protected MediaPlayer.TrackInfo[] getTrackInfo() {
            List<MediaPlayer.TrackInfo> tracks = new ArrayList<>();
            if (isVideo()) {
                tracks.add(track(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO,
                        MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_MPEG4, 640, 360)));
            }
            tracks.add(track(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO,
                    MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_MPEG, 16000, 1)));
            return tracks.toArray(new MediaPlayer.TrackInfo[0]);
        }

        private static MediaPlayer.TrackInfo track(int type, MediaFormat format) {
            return ReflectionHelpers.callConstructor(MediaPlayer.TrackInfo.class,
                    ReflectionHelpers.ClassParameter.from(int.class, type),
                    ReflectionHelpers.ClassParameter.from(MediaFormat.class, format));
        }

        /** Each file has one track of a kind, always the selected one. */
        @Implementation
        protected int getSelectedTrack(int type) {
            if (type == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                return isVideo() ? 1 : 0;
            }
            return type == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO && isVideo() ? 0 : -1;
        }

        @Implementation
        protected void selectTrack(int index) {
        }

        @Implementation
        protected void deselectTrack(int index) {
        }

        private boolean isVideo() {
            return getMediaInfo() instanceof Facts && ((Facts) getMediaInfo()).video;
        }

        /** Whether the next players report a video's size after they report prepared, as the platform may. */
        static boolean sizeAfterPrepared;

        @Override
        public void invokePreparedListener() {
            if (sizeAfterPrepared) {
                super.invokePreparedListener();
            }
            if (isVideo()) {
                ReflectionHelpers.setField(ShadowMediaPlayer.class, this, "videoWidth", 640);
                ReflectionHelpers.setField(ShadowMediaPlayer.class, this, "videoHeight", 360);
                MediaPlayer.OnVideoSizeChangedListener listener =
                        ReflectionHelpers.getField(player, "mOnVideoSizeChangedListener");
                if (listener != null) {
                    listener.onVideoSizeChanged(player, 640, 360);
                }
            }
            if (!sizeAfterPrepared) {
                super.invokePreparedListener();
            }
        }
    }

    /** The phone's metadata retriever: a video's frame at any time is its one still picture. */
    @Implements(MediaMetadataRetriever.class)
    public static class Retriever extends ShadowMediaMetadataRetriever {
        @Implementation
        @Override
        protected Bitmap getFrameAtTime(long timeUs, int option) {
            return super.getFrameAtTime(0, option);
        }
    }

    /**
     * The phone's MediaMuxer: what it is given becomes a file of the device's kind, an MP4 of one
     * still picture with the MP3 sound written to it, that the phone then knows as the files it
     * started with.
     */
    @Implements(MediaMuxer.class)
    public static class Muxer {
        private String path;
        private FileDescriptor descriptor;
        private final List<MediaFormat> tracks = new ArrayList<>();
        private final ByteArrayOutputStream sound = new ByteArrayOutputStream();
        private long lastSoundUs = -1;

        @Implementation
        protected void __constructor__(String path, int format) {
            this.path = path;
        }

        /** A file an app opened itself (through the media store): the muxer writes, the app closes. */
        @Implementation
        protected void __constructor__(FileDescriptor descriptor, int format) {
            this.descriptor = descriptor;
        }

        @Implementation
        protected int addTrack(MediaFormat format) {
            tracks.add(format);
            return tracks.size() - 1;
        }

        @Implementation
        protected void setOrientationHint(int degrees) {
        }

        @Implementation
        protected void start() {
        }

        @Implementation
        protected void writeSampleData(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
            if (tracks.get(track).getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                byte[] bytes = new byte[info.size];
                ((ByteBuffer) data.duplicate().position(info.offset)).get(bytes);
                sound.write(bytes, 0, bytes.length);
                lastSoundUs = info.presentationTimeUs;
            }
        }

        /** Writes the file; its sound lasts until the end of its last 36 ms frame. */
        @Implementation
        protected void stop() throws IOException {
            long durationMs = lastSoundUs / 1000 + 36;
            if (path == null) {
                new FileOutputStream(descriptor).write(mp4(sound.toByteArray(), durationMs));
                return;
            }
            File file = new File(path);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(mp4(sound.toByteArray(), durationMs));
            }
            String name = file.getName();
            know(name.substring(0, name.lastIndexOf('.')), durationMs, true, sound.toByteArray(), path, Uri.fromFile(file).toString());
        }

        @Implementation
        protected void release() {
        }
    }

    /**
     * The device's media scanner: answers with the media store row of the path; a media file the
     * phone knows and the store lacks gets its row first, with its length and size.
     */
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
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(path);
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (found == null && duration != null && new File(path).exists()) {
                    ContentValues values = new ContentValues();
                    values.put("_data", path);
                    values.put("title", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE));
                    values.put("_size", new File(path).length());
                    values.put("duration", duration);
                    String kind = "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO)) ? "video" : "audio";
                    found = context.getContentResolver().insert(Uri.parse("content://media/external/" + kind + "/media"), values);
                }
                if (callback != null) {
                    callback.onScanCompleted(path, found);
                }
            }
        }
    }

    /**
     * The phone's audio effects: each one works on the session it was made for until released;
     * the equalizer has five bands at the usual centres, from -15 to +15 dB; bass boost and
     * virtualizer support a strength.
     */
    @Implements(AudioEffect.class)
    public static class Effects extends ShadowAudioEffect {
        /** The live effects and the session each one works on. */
        static final Map<AudioEffect, Integer> LIVE = new HashMap<>();
        private static final int[] CENTRES = {60_000, 230_000, 910_000, 3_600_000, 14_000_000};
        @RealObject
        private AudioEffect real;

        @Implementation
        protected int native_setup(Object self, String type, String uuid, int priority, int session, int deviceType,
                String address, int[] id, Object[] descriptor, Parcel attribution, boolean probe) {
            LIVE.put(real, session);
            return 0;
        }

        @Implementation
        protected void native_release() {
            LIVE.remove(real);
        }

        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            if ((real instanceof BassBoost || real instanceof Virtualizer)
                    && parameter.equals(ints(BassBoost.PARAM_STRENGTH_SUPPORTED))) {
                return Optional.of(ints(1));
            }
            if (!(real instanceof Equalizer)) {
                return Optional.empty();
            }
            if (parameter.equals(ints(Equalizer.PARAM_NUM_BANDS))) {
                return Optional.of(shorts(CENTRES.length));
            }
            if (parameter.equals(ints(Equalizer.PARAM_GET_NUM_OF_PRESETS))) {
                return Optional.of(shorts(0));
            }
            if (parameter.equals(ints(Equalizer.PARAM_LEVEL_RANGE))) {
                return Optional.of(shorts(-1500, 1500));
            }
            for (int band = 0; band < CENTRES.length; band++) {
                if (parameter.equals(ints(Equalizer.PARAM_CENTER_FREQ, band))) {
                    return Optional.of(ints(CENTRES[band]));
                }
            }
            return Optional.empty();
        }

        private static ByteBuffer ints(int... values) {
            ByteBuffer buffer = ByteBuffer.allocate(values.length * 4).order(ByteOrder.nativeOrder());
            for (int value : values) {
                buffer.putInt(value);
            }
            return buffer.rewind();
        }

        private static ByteBuffer shorts(int... values) {
            ByteBuffer buffer = ByteBuffer.allocate(values.length * 2).order(ByteOrder.nativeOrder());
            for (int value : values) {
                buffer.putShort((short) value);
            }
            return buffer.rewind();
        }
    }

    /** The phone's equalizer, one of its audio effects. */
    @Implements(Equalizer.class)
    public static class EqualizerEffect extends Effects {
    }

    /** The phone's visualizer: captures of 128 to 1024 samples, up to 20 a second, on a session. */
    @Implements(Visualizer.class)
    public static class Visualizers extends ShadowVisualizer {
        int session;

        @Implementation
        protected static int[] getCaptureSizeRange() {
            return new int[]{128, 1024};
        }

        @Implementation
        protected static int getMaxCaptureRate() {
            return 20_000;
        }

        @Implementation
        protected int native_setup(Object self, int session, int[] id, Parcel attribution) {
            this.session = session;
            return 0;
        }
    }
}
