package lyric;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.lyric.LyricDiskLoadTask;
import app.lyric.LyricNetLoadTask;
import executor.BackgroundExecutor;
import l8.LyricCallback;
import l8.SongKey;
import loading.LyricLoadListener;
import lyric.loader.LyricRequest;
import lyric.model.LyricText;
import util.MainHandler;

/**
 * Loads lyrics for songs off the main thread and hands them to the callbacks that asked, on the
 * main thread. Files and tags are searched first (LyricDiskLoadTask); when they hold no lyric the
 * online lookup follows (LyricNetLoadTask). Results are kept until remove drops them.
 */
public class LyricManager {
    /**
     * MediaStore files, searched for .lrc files by title.
     */
    public static final Uri FILES_URI = MediaStore.Files.getContentUri("external");
    /**
     * Source bits of loadLyric: 1 files and tags, 2 online.
     */
    private static final int SOURCE_DISK = 1;
    private static final int SOURCE_NET = 2;

    private static LyricManager instance;
    private final Map<SongKey, LyricText> results = new HashMap<>();
    private final Map<SongKey, List<LyricCallback>> pending = new HashMap<>();
    private final Map<SongKey, Integer> sources = new HashMap<>();

    public static LyricManager getInstance() {
        if (instance == null) {
            synchronized (LyricManager.class) {
                if (instance == null) {
                    instance = new LyricManager();
                }
            }
        }
        return instance;
    }

    public void load(SongKey song, LyricCallback callback) {
        load(song, SOURCE_DISK | SOURCE_NET, callback);
    }

    public void loadLyric(LyricRequest request, int sources, final LyricLoadListener listener) {
        listener.onLyricLoadStart(request);
        load(request, sources, new LyricCallback() {
            @Override
            public boolean canLoad(SongKey song) {
                return listener.isLoadEnabled((LyricRequest) song);
            }

            @Override
            public boolean needsRefresh(Context context) {
                return listener.isAlive(context);
            }

            @Override
            public void onLyricLoaded(SongKey song, LyricText lyrics) {
                listener.onLyricLoaded((LyricRequest) song, lyrics);
            }

            @Override
            public void onLyricRemoved(SongKey song) {
            }
        });
    }

    private synchronized void load(SongKey song, int source, LyricCallback callback) {
        final LyricRequest request = song instanceof LyricRequest ? (LyricRequest) song : new LyricRequest(song);
        LyricText cached = results.get(request);
        if (cached != null) {
            deliver(request, cached, single(callback));
            return;
        }
        List<LyricCallback> callbacks = pending.get(request);
        if (callbacks != null) {
            // A load for this song is already running; the callback joins it.
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
            return;
        }
        callbacks = new ArrayList<>();
        callbacks.add(callback);
        pending.put(request, callbacks);
        sources.put(request, source);
        if ((source & SOURCE_DISK) != 0) {
            BackgroundExecutor.getExecutor().execute(new LyricDiskLoadTask(request));
        } else {
            BackgroundExecutor.getExecutor().execute(new LyricNetLoadTask(request));
        }
    }

    public synchronized void onDiskLyricLoaded(LyricRequest request, LyricText lyrics) {
        Integer source = sources.get(request);
        boolean found = lyrics != null && (lyrics.getMode() == 0 || lyrics.getMode() == 5);
        if (!found && source != null && (source & SOURCE_NET) != 0) {
            BackgroundExecutor.getExecutor().execute(new LyricNetLoadTask(request));
            return;
        }
        finish(request, lyrics);
    }

    public synchronized void onNetLyricLoaded(LyricRequest request, LyricText lyrics) {
        finish(request, lyrics);
    }

    private void finish(LyricRequest request, LyricText lyrics) {
        List<LyricCallback> callbacks = pending.remove(request);
        sources.remove(request);
        if (lyrics == null) {
            lyrics = lyric.loader.LyricParser.createEmpty(3);
        }
        // A lookup that could not be made (mode 4) is tried again next time.
        if (lyrics.getMode() != 4) {
            results.put(request, lyrics);
        }
        if (callbacks != null) {
            deliver(request, lyrics, callbacks);
        }
    }

    /**
     * Drops the result held for the song, so the next load reads it again.
     */
    public synchronized void remove(SongKey song) {
        results.remove(song);
    }

    private void deliver(final SongKey song, final LyricText lyrics, final List<LyricCallback> callbacks) {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (LyricCallback callback : callbacks) {
                    if (callback.canLoad(song)) {
                        // Each receiver gets its own copy, since views keep a current index in it.
                        callback.onLyricLoaded(song, lyrics.copy());
                    } else {
                        callback.onLyricRemoved(song);
                    }
                }
            }
        });
    }

    private static List<LyricCallback> single(LyricCallback callback) {
        List<LyricCallback> list = new ArrayList<>(1);
        list.add(callback);
        return list;
    }
}
