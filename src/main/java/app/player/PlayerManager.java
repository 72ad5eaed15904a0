/*
 * Single shared entry point for playback that routes commands to VideoController or
 * AudioController. Queue changes go through the PlayerController playlist first, and the resulting
 * QueueResult is handed to the chosen controller. Some methods choose the controller by the mode
 * field, others by whether the current or given item is network or local. The mode, display,
 * shuffle flag and tag are held here and read by callers through the getters.
 */
package app.player;

import android.content.Context;
import android.util.Log;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import media.player.hd.video.player.R;

import app.audio.AudioController;
import app.audio.MediaUtils;
import app.audio.PlayerController;
import app.audio.PlayerQueue;
import app.audio.PlayerQueue.QueueResult;
import app.audio.PlayerQueue.QueueUpdater;
import app.audio.VideoController;
import app.database.MediaDatabase;
import event.MusicListChangedEvent;
import app.playmode.PlayMode;
import util.AppHolder;
import executor.BackgroundExecutor;
import util.DebugConfig;
import util.ListUtil;
import util.ToastUtil;
import mainthread.MainThreadBus;

public class PlayerManager {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile PlayerManager instance;
    private int mode;
    private PlayerController playlist;
    private boolean shuffled;
    private VideoDisplay display;
    private String tag;

    private PlayerManager() {
        this.mode = 0;
        this.playlist = new PlayerController();
        this.tag = "";
        this.display = SurfaceDisplay.createEmpty();
    }

    /**
     * The second null check inside the lock stops two threads from each creating an instance.
     */
    public static PlayerManager getInstance() {
        if (instance == null) {
            synchronized (PlayerManager.class) {
                if (instance == null) {
                    instance = new PlayerManager();
                }
            }
        }

        return instance;
    }

    public void play() {
        // Mode 1 goes to the video controller and any other value to the audio controller.
        if (mode == 1) {
            VideoController.getInstance().playCurrent();
        } else {
            AudioController.getInstance().playCurrent();
        }
    }

    public void playDelayed(long millis) {
        if (mode == 1) {
            VideoController.getInstance().schedulePlayTask(millis);
        } else {
            AudioController.getInstance().playDelayed(millis);
        }
    }

    public void togglePlayPause() {
        if (mode == 1) {
            VideoController.getInstance().togglePlayPause();
        } else {
            AudioController.getInstance().togglePlayPause();
        }
    }

    public void playPrevious() {
        // Moves the queue cursor first, then lets playInternal pick the controller from the new
        // current item.
        PlayerQueue.QueueResult result = playlist.moveToPrevious();
        playInternal(result, false);
    }

    public void resetPlayerAndClearQueue(boolean pause) {
        QueueResult result;
        // On the video side the cleared result reaches the controller only when pause is true,
        // while the audio side always receives it.
        if (mode == 1) {
            VideoController.getInstance().resetPlayer();
            result = playlist.clearAll();
            if (pause) {
                VideoController.getInstance().handleQueueResult(result);
            }
        } else {
            AudioController.getInstance().resetPlayer();
            AudioController.getInstance().handleQueueResult(playlist.clearAll());
        }
    }

    public QueueResult removeAt(int index) {
        // The queue is changed before the controller sees the result, and the same result is
        // returned to the caller.
        QueueResult result = playlist.removeAt(index);
        if (mode == 1) {
            VideoController.getInstance().playWhenReady(result);
        } else {
            AudioController.getInstance().playQueueResult(result);
        }
        return result;
    }

    public QueueResult removeItem(MediaItem item) {
        // The index comes from MediaUtils.indexOf. What happens when the item is absent is decided
        // by playlist.removeAt.
        int indexOf = MediaUtils.indexOf(playlist.getList(), item);
        QueueResult result = removeAt(indexOf);
        return result;
    }

    public QueueResult removeItems(List list) {
        // The current item is captured before removal so it can be compared afterwards.
        MediaItem first = playlist.getCurrentItem();
        QueueResult result = playlist.removeItems(list);
        boolean hasChanged = !Objects.equals(first, playlist.getCurrentItem());
        // handled is true only when the queue changed and either the current item changed or the
        // queue is now empty. Removing the current item from a three-item queue gives true, while
        // removing another item gives false.
        result.setHandled(result.isQueueChanged() && (hasChanged || playlist.getCount() == 0));
        if (mode == 1) {
            VideoController.getInstance().playWithCheck(result, hasChanged);
        } else {
            AudioController.getInstance().applyQueueSelection(result, hasChanged);
        }
        return result;
    }

    public void seekTo(int position, boolean pause) {
        // Here mode 0 selects audio and every other value selects video, whereas play() tests for
        // mode 1.
        if (mode == 0) {
            AudioController.getInstance().seekTo(position, pause);
        } else {
            VideoController.getInstance().seekTo(position);
        }
    }

    public void seekBy(int offset, boolean pause) {
        if (mode == 0) {
            AudioController.getInstance().seekBy(offset, pause);
        } else {
            // Unlike seekTo, the video side also receives the pause argument.
            VideoController.getInstance().seekBy(offset, pause);
        }
    }

    public void setMode(int mode) {
        // The new mode is stored before the other side is stopped. Switching to 0 stops and resets
        // video only if it is playing; any other mode exits and resets audio only if it is
        // playing.
        this.mode = mode;
        if (mode == 0) {
            if (VideoController.getInstance().isPlaying()) {
                VideoController.getInstance().stopPlayback(false);
                VideoController.getInstance().resetPlayer();
            }
        } else if (AudioController.getInstance().isPlaying()) {
            AudioController.getInstance().exitPlayer(false);
            AudioController.getInstance().resetPlayer();
        }
    }

    public void playInternal(QueueResult result, boolean flag) {
        // The controller is chosen by the current item, not by mode, so a current item is
        // required.
        if (playlist.getCurrentItem().isNetwork()) {
            // A network item replaces a type 3 display with a detached one (type 4), or with a
            // surface display holding no surface (type 1) when shuffle is set.
            if (getDisplay().getType() == 3) {
                VideoDisplay display;
                if (!isShuffle()) {
                    display = SurfaceDisplay.createDetached();
                } else {
                    display = SurfaceDisplay.createSurface(null);
                }
                setDisplay(display);
            }
            VideoController.getInstance().handleRetry(result, flag);
        } else {
            if (getDisplay().getType() != 3) {
                // This condition reduces to type != 2. So types 0, 1 and 4 are replaced by a reset
                // display (type 3), while types 2 and 3 are kept.
                if (getDisplay().getType() == 1 || getDisplay().getType() != 2) {
                    setDisplay(SurfaceDisplay.createReset());
                }
            }
            AudioController.getInstance().handleFavoriteResult(result);
        }
    }

    public void setDisplay(VideoDisplay display) {
        // The display is stored first, then passed to the controller chosen by mode.
        this.display = display;
        if (mode == 1) {
            VideoController.getInstance().setDisplayMode(display);
        } else {
            AudioController.getInstance().setPlayList(display);
        }
    }

    public void setShuffle(boolean shuffle) {
        shuffled = shuffle;
    }

    public void playFromList(List list, int index, int playFlags) {
        QueueResult result = this.playlist.playAt(list, index);
        // The controller is chosen from the item that playAt made current, not from mode.
        if (this.playlist.getCurrentItem().isNetwork()) {
            VideoController.getInstance().playWithMode(result, playFlags);
        } else {
            AudioController.getInstance().applyPlayMode(result, playFlags);
        }
    }

    public void setSettings(PlayMode playMode) {
        this.playlist.setPlayMode(playMode);
        if (this.mode == 1) {
            VideoController.getInstance().setVideoMode(playMode);
        } else {
            AudioController.getInstance().setAudioMode(playMode);
        }
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setVolume(float leftVolume, float rightVolume) {
        if (mode == 0) {
            AudioController.getInstance().setVolumeDefault(leftVolume, rightVolume);
        } else {
            VideoController.getInstance().setVolume(leftVolume, rightVolume);
        }
    }

    public void playSet(MediaSet mediaSet, List list, int playFromSet) {
        // A null set does nothing.
        if (mediaSet == null) return;
        // Only when no list is given is one loaded from the database. A negative set id is passed
        // as true in the third argument.
        if (list == null) {
            int setId = mediaSet.getId();
            if (playFromSet == 0) {
                list = MediaDatabase.queryItemsInSet(0, mediaSet, setId < 0);
                // If the first query returns nothing and the set id is not -1, it retries with a
                // set of id -1.
                if (ListUtil.isEmpty(list) && mediaSet.getId() != -1) {
                    list = MediaDatabase.queryItemsInSet(0, new MediaSet(-1), false);
                }
            } else {
                list = MediaDatabase.queryItemsInSet(1, mediaSet, setId < 0);
            }
        }
        if (ListUtil.isEmpty(list)) return;
        this.playlist.switchMode(0);
        // The queue is replaced, starting at index 0, only when the new list differs from the
        // current one.
        boolean flag = !ListUtil.isSameList(this.playlist.getList(), list);
        if (flag) this.playlist.playAt(list, 0);
        // Any play mode that is not single is replaced by PlayMode.create(0, 1) through
        // setSettings, which also updates the controller.
        if (!this.playlist.getPlayMode().isSingleMode()) {
            PlayMode mode = PlayMode.create(0, 1);
            this.setSettings(mode);
        }
        QueueResult result = this.playlist.moveToNext(false);
        if (flag) {
            // After a replacement, the result's second value is forced to true while its
            // data-changed value is kept.
            result = QueueResult.of(result.isDataChanged(), true);
        }
        if (this.getCurrentItem().isLocal()) {
            AudioController.getInstance().onPlayListReplaced(result);
        } else {
            VideoController.getInstance().startPlayback(result);
        }
    }

    public void exitPlayer() {
        if (mode == 1) {
            VideoController.getInstance().stopPlayback(true);
        } else {
            AudioController.getInstance().exitPlayer(true);
        }
    }

    public void playRange(int start, int end) {
        // Moves a queue item from index start to end, and only the audio controller is told.
        QueueResult result = playlist.moveItem(start, end);
        AudioController.getInstance().onQueueRefreshed(result);
    }

    public void updateItem(MediaItem item, PlayerQueue.QueueUpdater queueUpdater) {
        // Routes by the given item's own type, not by mode or the current item.
        if (item.isNetwork()) {
            VideoController.getInstance().playItem(item, queueUpdater);
        } else {
            AudioController.getInstance().updateMusic(item, queueUpdater);
        }
    }

    public void updateList(int type, List list, PlayerQueue.QueueUpdater queueUpdater) {
        if (type == 1) {
            VideoController.getInstance().playList(list, queueUpdater);
        } else {
            AudioController.getInstance().updateMusicList(list, queueUpdater);
        }
    }

    /**
     * list must be non-null. Items are queued as copyAsTemp copies. The first item of the caller's
     * list decides between video and audio, and that notification is posted to the main thread.
     */
    public void enqueueLast(Context context, List list, int targetMode) {
        // An empty list returns before any toast or mode switch.
        if (list.isEmpty()) return;
        playlist.switchMode(targetMode);
        List copies = new ArrayList<MediaItem>(list.size());
        for (Object aList : list) {
            copies.add(((MediaItem) aList).copyAsTemp());
        }
        ToastUtil.show(context, MediaUtils.getSongCountText(context, R.string.enqueue_msg_count, copies.size()));
        QueueResult queueResult = playlist.appendList(copies);
        MediaItem item = (MediaItem) list.get(0);
        final QueueResult result = queueResult;

        // The controller call runs through BackgroundExecutor after the queue has already been
        // updated. Only the first item of the caller's list decides the route.
        BackgroundExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (item.isNetwork()) {
                    VideoController.getInstance().playWithQueue(result, playlist);
                } else {
                    AudioController.getInstance().onRemoveSongsDone(result, playlist);
                }
            }
        });
    }

    /**
     * Same flow as enqueueLast, but with copyAsNew copies inserted via insertAfterCursor.
     */
    public void enqueueNext(Context context, List list, int targetMode) {
        if (list.isEmpty()) return;
        playlist.switchMode(targetMode);
        List copies = new ArrayList<MediaItem>(list.size());
        for (Object aList : list) {
            copies.add(((MediaItem) aList).copyAsNew());
        }
        ToastUtil.show(context, MediaUtils.getSongCountText(context, R.string.enqueue_msg_count, copies.size()));
        QueueResult queueResult = playlist.insertAfterCursor(copies);
        MediaItem item = (MediaItem) list.get(0);
        final QueueResult result = queueResult;

        BackgroundExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (item.isNetwork()) {
                    VideoController.getInstance().playFromQueue(result, playlist);
                } else {
                    AudioController.getInstance().onQueueEdited(result, playlist);
                }
            }
        });
    }

    public void setAudioOffset(float audioOffset) {
        VideoController.getInstance().setAudioOffset(audioOffset);
    }

    public void retainItems(List list) {
        // Does nothing when the current item is finished, so a current item is required.
        if (getCurrentItem().isFinished()) return;
        // Adds every selected queue item to the caller's list, which this call therefore changes.
        if (list != null) {
            Iterator<MediaItem> it = playlist.getList().iterator();
            while (it.hasNext()) {
                MediaItem item = it.next();
                if (item.isSelected()) list.add(item);
            }
        }
        QueueResult result = playlist.retainItems(list);
        if (getCurrentItem().isLocal()) {
            AudioController.getInstance().handleFilterResult(result);
        } else {
            VideoController.getInstance().filterPlay(result);
        }
    }

    public void clearPlaylist() {
        QueueResult result = playlist.clearAll();
        // Uses the getter with a test for 0, so any mode other than 0 goes to video.
        if (getMode() == 0) {
            AudioController.getInstance().onPlayAllResult(result);
        } else {
            VideoController.getInstance().playWithRepeat(result);
        }
    }

    public boolean toggleFavorite(MediaItem item) {
        // A null item or id -1 shows a toast and returns false without changing anything.
        if (item == null || item.getId() == -1) {
            ToastUtil.show(AppHolder.getInstance().getApp(), R.string.list_is_empty);
            return false;
        }
        // The flag is flipped before the database call, so the branches below see the new value.
        item.setFavorite(!item.isFavorite());
        if (item.isFavorite()) {
            // When the isAndroidProject resource is true, the set is 1 for local items and 3 for
            // network items. Otherwise it is always 1.
            if (AppHolder.getInstance().getApp().getResources().getBoolean(R.bool.isAndroidProject)) {
                MediaDatabase.addItemToSet(item.getId(), !item.isNetwork() ? 1 : 3);
            } else {
                MediaDatabase.addItemToSet(item.getId(), 1);
            }
        } else  if (AppHolder.getInstance().getApp().getResources().getBoolean(R.bool.isAndroidProject)) {
            MediaDatabase.removeItems(!item.isNetwork() ? 1 : 3,
                    MediaUtils.singletonList(item));
        } else {
            MediaDatabase.removeItems(1, MediaUtils.singletonList(item));
        }
        // The updater copies the favorite flag from its second argument onto its first.
        updateItem(item, new QueueUpdater<MediaItem>() {
            public void copyFavorite(MediaItem item, MediaItem other) {
                item.setFavorite(other.isFavorite());
            }

            @Override
            public void update(MediaItem item, MediaItem other) {
                copyFavorite(item, other);
            }
        });
        return true;
    }

    public void setAllFavorite(boolean favorite) {
        List list = playlist.getList();
        // The comparison is taken from the current item before the loop, since the loop changes
        // that item too.
        boolean change = getCurrentItem().isFavorite() != favorite;
        for (Object object : list) {
            MediaItem item = (MediaItem) object;
            if (item.isFavorite() != favorite) {
                item.setFavorite(favorite);
            }
        }
        // The current item's change notice goes to the audio controller whatever the mode, while
        // the list-changed event is always posted.
        if (change) {
            AudioController.getInstance().notifyMusicChanged(getCurrentItem());
        }
        notifyMusicListChanged();
    }

    public int getMode() {
        return mode;
    }

    public MediaItem getCurrentItem() {
        return playlist.getCurrentItem();
    }

    public List getQueue(boolean flag) {
        // true returns the live list, which callers can change; false returns a copy.
        return flag ? playlist.getList() : new ArrayList<MediaItem>(playlist.getList());
    }

    public int getQueuePosition() {
        return playlist.getCursor();
    }

    public int getPosition() {
        return mode == 0 ? AudioController.getInstance().getCurrentIndex() : VideoController.getInstance().getPlayPosition();
    }

    public VideoDisplay getDisplay() {
        return display;
    }

    public PlayMode getSettings() {
        return playlist.getPlayMode();
    }

    public PlayerController getPlaylist() {
        return playlist;
    }

    public String getTag() {
        return tag;
    }

    public int getQueueSize() {
        return playlist.getCount();
    }

    public float getSpeed() {
        return mode == 0 ? AudioController.getInstance().getSpeed() : VideoController.getInstance().getPlaybackSpeed();
    }

    public boolean isShuffle() {
        return shuffled;
    }

    public boolean isPlaying() {
        return this.mode == 1 ? VideoController.getInstance().isPlayerActive() : AudioController.getInstance().isPaused();
    }

    public void playNext() {
        playNext(false);
    }

    public void playNext(boolean useMode) {
        final QueueResult result = playlist.moveToNext(useMode);
        // Advances the cursor, passing useMode through, then plays through playInternal.
        playInternal(result, false);
    }

    public void notifyMusicListChanged() {
        if (DebugConfig.DEBUG) Log.v("IjoyPlayerManager", "notifyMusicListChanged");
        // Posts the event with -1 for both values through MainThreadBus.
        MainThreadBus.getInstance().post(MusicListChangedEvent.create(-1, -1));
    }

    public void pauseOrStop(boolean isPause) {
        // In mode 1 the video player is stopped whatever isPause says.
        if (mode == 1) {
            VideoController.getInstance().stopPlayer();
        } else if (isPause) {
            AudioController.getInstance().suspendPlayer();
        } else {
            AudioController.getInstance().stopPlayback();
        }
    }
}
