/*
 * Loads lyrics into a LyricView and renames the lyric path of media items. Loads go through
 * submitLyricRequest to LyricManager, using an anonymous LyricController whose createViewCallback
 * chooses between the default view and a message, based on the lyric mode. Renames update the item
 * and persist the path through MediaDatabase. They then drop or invalidate the stored lyric for
 * that item and push the new path into the player queue through a QueueUpdater.
 */
package app.lyric2;

import android.view.View;

import app.audio.AudioController;
import app.audio.PlayerQueue;
import app.database.AsyncRunner;
import app.database.MediaDatabase;
import app.dialog.DialogLrcSearch;
import lyric.LyricManager;
import lyricview.LyricMessage;
import app.lyric.view.LyricViewCallback;
import app.player.PlayerManager;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.lrc.view.LyricView;

import event.VideoSubtitleEvent;

import events.LyricEvent;

import java.util.ArrayList;
import java.util.List;

import l8.LyricCallback;
import l8.SongKey;
import lyricload.LyricController;
import lyric.loader.LyricRequest;
import lyricload.LyricStore;

import lyric.model.LyricText;

import mainthread.MainThreadBus;

import media.player.hd.video.player.R;

import executor.BackgroundExecutor;
import util.ToastUtil;

public abstract class LyricHelper {

    /**
     * Event code posted in a LyricEvent whenever loadLyricWithAction falls back to its failure
     * message; it is public and mutable, so callers can change what gets posted.
     */
    public static int eventType = 2;

    /**
     * Copies only the lyricPath field, so a queued copy keeps every other field it already had.
     */
    private static void copyName(MediaItem newItem, MediaItem targetItem) {
        newItem.setLyricPath(targetItem.getLyricPath());
    }

    /**
     * 加载歌词
     */
    public static void loadLyricOnly(LyricView lyricView, MediaItem item) {
        submitLyricRequest(new LyricRequest(item), new LyricController(lyricView) {
            @Override
            public LyricViewCallback createViewCallback(LyricView lyricView, LyricText text) {
                // Timed (0) lyrics keep the controller's default view.
                if (text.getMode() == 0)
                    return defaultCallback(lyricView, text);
                // Only a message is shown, with no click action: mode 5 gets one no-lyric string
                // and every other non-zero mode gets another.
                return new LyricMessage(lyricView.getContext().getString(text.getMode() == 5 ? R.string.no_lrc_3 : R.string.no_lrc_1));
            }
        });
    }

    /**
     * 加载歌词
     */
    public static void loadLyric(LyricView lyricView, MediaItem item) {
        // Same as loadLyricWithAction, with no listener.
        loadLyricWithAction(lyricView, item, null);
    }

    /**
     * 加载歌词
     */
    public static void loadLyricWithAction(LyricView lyricView, final MediaItem item, LyricController.LyricListener callback) {
        LyricRequest request = new LyricRequest(item);
        LyricController controller = new LyricController(lyricView) {
            @Override
            public LyricViewCallback createViewCallback(LyricView lyricView, LyricText text) {
                // Timed (0) and plain (5) lyrics keep the controller's default view; any other
                // mode is treated as a failed load.
                if (text.getMode() == 0 || text.getMode() == 5) {
                    return defaultCallback(lyricView, text);
                } else {
                    // The failure event is posted each time a view callback is created for a
                    // failed load, before the message is built.
                    AudioController.getInstance().post(new LyricEvent(eventType));
                    return new LyricMessage(lyricView.getContext().getString(R.string.lyric_load_failed), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An id of -1 shows a list-is-empty toast. Otherwise the search dialog
                            // opens only when the view's context is a BaseActivity, whose fragment
                            // manager it needs; any other context does nothing.
                            if (item.getId() == -1) {
                                ToastUtil.show(lyricView.getContext(), R.string.list_is_empty);
                            } else if (lyricView.getContext() instanceof BaseActivity) {
                                DialogLrcSearch.newInstance(item).show(((BaseActivity) lyricView.getContext()).getSupportFragmentManager(), null);
                            }
                        }
                    });
                }
            }
        };
        // The listener, possibly null, is set before the request is submitted.
        controller.setListener(callback);
        submitLyricRequest(request, controller);
    }

    /**
     * Both load methods route through here to the LyricManager singleton.
     */
    public static void submitLyricRequest(SongKey request, LyricCallback callback) {
        LyricManager.getInstance().load(request, callback);
    }

    /**
     * 重命名歌曲
     */
    public static void renameItem(MediaItem item, String newName) {
        // The in-memory item changes first, so the database write, cache removal and queue update
        // all work from the new path.
        item.setLyricPath(newName);
        MediaDatabase.updateLyricPath(item.getId(), newName);
        LyricRequest request = new LyricRequest(item);
        LyricManager.getInstance().remove(request);
        // Only the lyricPath is copied into matching queue entries.
        AudioController.getInstance().updateMusic(item, (PlayerQueue.QueueUpdater<MediaItem>) (a, b) -> copyName(a, b));
    }

    /**
     * 重命名同名的歌曲
     */
    public static void renameMatchingItems(String musicName, String newName, Runnable callback) {
        AsyncRunner.execute2(new Runnable() {
            @Override
            public void run() {
                // Runs on the AsyncRunner thread; only items of type 0 from the database are
                // scanned.
                List<MediaItem> items = MediaDatabase.queryItemsByType(0, false);
                List<MediaItem> changed = new ArrayList<>();
                for (MediaItem item : items) {
                    // musicName must be non-null because equals is called on it. The match is
                    // exact and case-sensitive, and items with a null lyricPath never match.
                    if (musicName.equals(item.getLyricPath())) {
                        item.setLyricPath(newName);
                        changed.add(item);
                    }
                }
                if (!changed.isEmpty()) {
                    for (MediaItem item : changed)
                        MediaDatabase.updateLyricPath(item.getId(), item.getLyricPath());
                }
                // The queue update and callback are posted to BackgroundExecutor after the
                // database writes. They run even when nothing matched, in which case the list is
                // empty.
                BackgroundExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        PlayerManager.getInstance().updateList(0, changed, new PlayerQueue.QueueUpdater<MediaItem>() {
                            @Override
                            public void update(MediaItem item, MediaItem targetItem) {
                                // Unlike renameItem, this copies the whole item, not just the
                                // lyricPath.
                                item.copyFrom(targetItem);
                            }
                        });
                        // The callback runs on the main thread.
                        if (callback != null)
                            callback.run();
                    }
                });
            }
        });
    }

    /**
     * 歌曲重命名
     */
    public static void renameAndRefresh(MediaItem item, String newName) {
        // Unlike renameItem, this invalidates the stored lyric through LyricStore and posts a
        // VideoSubtitleEvent for the item on MainThreadBus. It then copies only the lyric path
        // into matching queue entries.
        item.setLyricPath(newName);
        MediaDatabase.updateLyricPath(item.getId(), newName);
        LyricStore.invalidate(new LyricRequest(item));
        MainThreadBus.getInstance().post(VideoSubtitleEvent.create(item));
        PlayerManager.getInstance().updateItem(item, new PlayerQueue.QueueUpdater<MediaItem>() {
            @Override
            public void update(MediaItem item, MediaItem targetItem) {
                item.setLyricPath(targetItem.getLyricPath());
            }
        });
    }
}
