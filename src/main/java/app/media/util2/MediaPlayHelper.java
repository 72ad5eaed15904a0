/*
 * Starts playback of a MediaItem list through the PlayerManager singleton and, on most paths,
 * saves the list with MediaDatabase.saveQueueItems on BackgroundExecutor. playAndSync and
 * playWithConfirm share one decision. They read the current display type and demote type 2 to 0
 * when the network is down. Then they either start the list and open VideoPlayActivity, or restart
 * only when the requested item's getPath2 differs from the playing one. playItemInList branches on
 * item.isNetwork instead, and saves the queue only when it installs a detached display.
 * playFromList and playSingle always replace the display and save.
 */
package app.media.util2;

import android.content.Context;
import android.text.TextUtils;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.video.MainActivity;
import com.prisario.music.activity.video.VideoPlayActivity;

import java.util.List;

import executor.BackgroundExecutor;
import app.media.util.AdManager;
import app.player.PlayerManager;
import app.player.SurfaceDisplay;
import app.database.MediaDatabase;
import app.audio.MediaUtils;
import util.NetworkUtil;

/**
 * Playback entry points that start a list or item. Every path hands MediaDatabase.saveQueueItems
 * to BackgroundExecutor, so it never runs on the calling thread.
 */
public abstract class MediaPlayHelper {
    /**
     * Besides saving, the executor task sets the player tag to the item's title, so both may
     * complete after this method returns.
     */
    public static void playAndSync(Context context, List<MediaItem> items, MediaItem item) {
        int displayType = PlayerManager.getInstance().getDisplay().getType();
        //若是网络视频,检查网络是否可用
        if (displayType == 2) {
            if (!NetworkUtil.isNetworkAvailable(context))
                displayType = 0;
        }
        // Example: type 2 with no network becomes 0, so the list is started and VideoPlayActivity
        // opened exactly as for any other display type.
        if (displayType != 2) {
            // items.indexOf returns -1 when item is not in items; that value is passed to
            // playFromList unchanged.
            PlayerManager.getInstance().playFromList(items, items.indexOf(item), 1);
            VideoPlayActivity.startVideo(context, true, false);
        } else {
            MediaItem playingItem = PlayerManager.getInstance().getCurrentItem();
            // While type 2 stays in effect, playFromList is skipped when nothing is playing or
            // when the paths match, so choosing the item already playing does not start it again.
            if (playingItem != null && !TextUtils.equals(playingItem.getPath2(), item.getPath2())) {
                PlayerManager.getInstance().playFromList(items, items.indexOf(item), 1);
            }
        }

        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                PlayerManager.getInstance().setTag(MediaHelper.getTitle(null, item));
                MediaDatabase.saveQueueItems(items);
            }
        });
    }

    public static void playItemInList(Context context, List<MediaItem> items, MediaItem item) {
        //是否网络视频
        if (item.isNetwork()) {
            // A detached display is installed and the queue saved only when the display is not
            // already type 2; the type 2 branch just plays.
            if (PlayerManager.getInstance().getDisplay().getType() != 2) {
                PlayerManager.getInstance().setDisplay(SurfaceDisplay.createDetached());
                PlayerManager.getInstance().playFromList(items, items.indexOf(item), 2);
                BackgroundExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        MediaDatabase.saveQueueItems(items);
                    }
                });
            } else {
                PlayerManager.getInstance().playFromList(items, items.indexOf(item), 2);
            }
        } else {
            // Unlike the indexOf lookups elsewhere, this one passes 0 as a default, and this
            // branch neither changes the display nor saves the queue.
            int index = MediaUtils.indexOfDefault(items, item, 0);
            PlayerManager.getInstance().playFromList(items, index, 2);
        }
    }


    public static void playFromList(Context context, List<MediaItem> items, MediaItem item) {
        PlayerManager.getInstance().playFromList(items, items.indexOf(item), 1);
        // The display is set after playFromList here, the reverse of the order in playItemInList.
        PlayerManager.getInstance().setDisplay(SurfaceDisplay.createDetached());
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                MediaDatabase.saveQueueItems(items);
            }
        });
    }

    public static void playWithConfirm(Context context, List<MediaItem> items, MediaItem item) {
        int displayType = PlayerManager.getInstance().getDisplay().getType();
        //若是网络视频,检查网络是否可用
        if (displayType == 2) {
            if (!NetworkUtil.isNetworkAvailable(context))
                displayType = 0;
        }
        if (displayType != 2) {
            // context must be a BaseActivity or this cast throws ClassCastException; playback and
            // the video screen start only when the interstitial callback runs.
            AdManager.showVideoInterstitialWithCallback((BaseActivity) context, true, new Runnable() {
                @Override
                public void run() {
                    PlayerManager.getInstance().playFromList(items, items.indexOf(item), 1);
                    VideoPlayActivity.startVideo(context, true, false);
                    if (context instanceof MainActivity)
                        AdManager.setAdBlocked(true);
                }
            });
        } else {
            MediaItem playingItem = PlayerManager.getInstance().getCurrentItem();
            if (playingItem != null && !TextUtils.equals(playingItem.getPath2(), item.getPath2())) {
                PlayerManager.getInstance().playFromList(items, items.indexOf(item), 1);
            }
        }
        // The save is queued right away on every path, independent of when the interstitial
        // callback runs.
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                MediaDatabase.saveQueueItems(items);
            }
        });
    }

    public static void playSingle(Context context, MediaItem item) {
        // The activity is opened before the surface display is installed and the one-item list is
        // started at index 0.
        VideoPlayActivity.startVideo(context, true, false);
        PlayerManager.getInstance().setDisplay(SurfaceDisplay.createSurface(null));
        PlayerManager.getInstance().playFromList(MediaUtils.singletonList(item), 0, 1);
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                PlayerManager.getInstance().setTag(MediaHelper.getTitle(null, item));
                MediaDatabase.saveQueueItems(MediaUtils.singletonList(item));
            }
        });
    }
}
