/*
 * Static entry points that show the video settings and media-management dialogs from an activity.
 * Fragment dialogs are created through their newInstance factories and shown on the activity's
 * support fragment manager under a fixed tag. The single-choice settings share one pattern:
 * DialogFactory.createConfig builds a config, labels are added in the order whose index is the
 * stored value, checkedIndex is read from VideoPlayerPrefs, and the click listener writes the
 * tapped position back and updates the caller. Two string helpers, for whitespace removal and URL
 * detection, sit alongside.
 */
package video.dialog2;

import android.view.View;
import android.widget.AdapterView;

import com.prisario.base.activity.BActivity;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.entity.VideoBookmark;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.video.VideoSettingsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import media.player.hd.video.player.R;

import app.audio.AudioController;
import app.media.util2.DialogFactory;
import app.media.util2.MediaHelper;
import app.media.util2.OverlayPermission;
import app.media.util2.VideoPlayerPrefs;
import dialog2.AutoPlayDialog;
import dialog2.DecoderSelectDialog;
import dialog2.DeleteDuplicateDialog;
import dialog2.DisplayInPlaybackDialog;
import dialog2.FolderHideDialog;
import dialog2.GestureControlDialog;
import dialog2.HideFromListCallbackDialog;
import dialog2.HideMediaDialog;
import dialog2.PlaylistTipDialog;
import dialog2.RenameFolderDialog;
import dialog2.RenameMediaDialog;
import dialog2.UnhideMediaDialog;
import dialog2.VideoBookmarkRenameDialog;
import dialog2.VideoPermissionDialog;
import refresh.AppRefresher;
import app.ui.dialog.DialogHelper;
import mainthread.MainThreadBus;
import event.FastForwardEvent;
import playback.PlaybackSpeedUtil;
import util.ListUtil;
import util.ToastUtil;

/**
 * Declared abstract and holding only static methods, so callers use it without an instance.
 */
public abstract class VideoDialogs {

    public static void showAutoPlayDialog(BActivity activity) {
        AutoPlayDialog.newInstance().show(activity.getSupportFragmentManager(), "DialogVideoAutoPlay");
    }

    /**
     * The tapped position is stored directly as the background-play value, in the order of the
     * stop, float and audio labels, so the label order must match the stored codes.
     */
    public static void showBackgroundPlayDialog(final VideoSettingsActivity activity) {
        DialogHelper.DialogConfig config = DialogFactory.createConfig(activity);
        config.title = activity.getString(R.string.background_play_title);
        List<String> list = new ArrayList<>(3);
        list.add(activity.getString(R.string.background_stop));
        list.add(activity.getString(R.string.background_to_float));
        list.add(activity.getString(R.string.background_to_audio));
        config.checkedIndex = VideoPlayerPrefs.getInstance().getBackgroundPlay();
        config.items = list;
        config.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The float window option needs the overlay permission first
                if (position == 1 && !OverlayPermission.checkOverlayPermission(activity)) {
                    // The early return skips both the save and the summary update, so without the
                    // overlay permission the stored mode stays as it was.
                    activity.requestPermission();
                    return;
                }
                // Position 0 or 2, or 1 once the permission check passes, is stored as is; for
                // example, tapping the audio entry stores 2.
                VideoPlayerPrefs.getInstance().setBackgroundPlay(position);
                activity.updateBackgroundPlaySummary();
                AppRefresher.refresh();
            }
        };
        DialogHelper.showConfigDialog(activity, config);
    }

    public static void showDecoderSelectDialog(BActivity activity) {
        DecoderSelectDialog.newInstance().show(activity.getSupportFragmentManager(), "DialogDecoderSelect");
    }

    public static void showDeleteDuplicateDialog(BActivity activity, List list) {
        DeleteDuplicateDialog.newInstance(list).show(activity.getSupportFragmentManager(), "DialogDeleteDuplicateVideos");
    }

    public static void showDisplayInPlaybackDialog(BActivity activity) {
        DisplayInPlaybackDialog.newInstance().show(activity.getSupportFragmentManager(), "DialogDisplayInPlayback");
    }

    /**
     * The six labels give positions 0 to 5, and the position itself is stored as the fast-forward
     * value; for example, tapping the 30s entry stores 4, not a number of seconds.
     */
    public static void showFastForwardDialog(final VideoSettingsActivity activity) {
        DialogHelper.DialogConfig config = DialogFactory.createConfig(activity);
        List<String> list = new ArrayList<>(5);
        list.add(activity.getString(R.string.fast_5s));
        list.add(activity.getString(R.string.fast_10s));
        list.add(activity.getString(R.string.fast_15s));
        list.add(activity.getString(R.string.fast_20s));
        list.add(activity.getString(R.string.fast_30s));
        list.add(activity.getString(R.string.fast_60s));
        config.checkIconRes = R.drawable.vector_single_check_selector;
        config.checkedIndex = VideoPlayerPrefs.getInstance().getFastForwardTime();
        config.items = list;
        config.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppRefresher.refresh();
                VideoPlayerPrefs.getInstance().setFastForwardTime(position);
                activity.updateFastForwardSummary(position);
                // The same position is also posted in a FastForwardEvent on the main-thread bus,
                // so subscribers get the new index without rereading the preference.
                MainThreadBus.getInstance().post(new FastForwardEvent(position));
            }
        };
        DialogHelper.showConfigDialog(activity, config);
    }

    /**
     * Expands the chosen sets into their media items through MediaHelper.getItemsFromSets and
     * passes them to HideMediaDialog with folder 1 and the flag true, while the list and
     * single-item variants below pass a caller-given folder and false.
     */
    public static void showMediaLockDialog(BActivity activity, ArrayList<MediaSet> list) {
        List<MediaItem> listToLock = MediaHelper.getItemsFromSets(list);
        HideMediaDialog.newInstance(listToLock, 1, true).show(activity.getSupportFragmentManager(), "DialogMediaLock");
    }

    public static void showHideFromListCallbackDialog(BActivity activity) {
        HideFromListCallbackDialog.newInstance().show(activity.getSupportFragmentManager(), "DialogFolderHideFromListCallBack");
    }

    /**
     * Wraps one set in a list, so the single-folder and multi-folder entry points share
     * FolderHideDialog and its tag.
     */
    public static void showFolderHideDialog(BActivity activity, MediaSet mediaSet) {
        FolderHideDialog.newInstance(ListUtil.asList(mediaSet))
                .show(activity.getSupportFragmentManager(), "DialogFolderHideFromList");
    }

    public static void showFolderHideListDialog(BActivity activity, List<MediaSet> list) {
        FolderHideDialog.newInstance(list).show(activity.getSupportFragmentManager(), "DialogFolderHideFromList");
    }

    public static void showGestureControlDialog(BActivity activity) {
        GestureControlDialog.newInstance().show(activity.getSupportFragmentManager(), "DialogGestureControl");
    }

    public static void showLongPressSpeedDialog(final BActivity activity) {
        DialogHelper.DialogConfig config = DialogFactory.createConfig(activity);
        List<String> list = new ArrayList<>(5);
        config.title = activity.getResources().getString(R.string.video_play_long_press_speed_option);
        // Holds the actual multipliers in the same order as the eight labels; unlike the other
        // settings, the stored preference is the float value, not the position.
        final List<Float> speeds = Arrays.asList(0.25f, 0.5f, 1.0f, 1.25f, 1.5f, 2.0f, 3.0f, 4.0f);
        list.add(activity.getString(R.string.video_speed_1));
        list.add(activity.getString(R.string.video_speed_2));
        list.add(activity.getString(R.string.video_speed_3));
        list.add(activity.getString(R.string.video_speed_4));
        list.add(activity.getString(R.string.video_speed_5));
        list.add(activity.getString(R.string.video_speed_6));
        list.add(activity.getString(R.string.video_speed_7));
        list.add(activity.getString(R.string.video_speed_8));
        config.checkIconRes = R.drawable.vector_single_check_selector;
        // indexOf maps the stored speed back to a row; for example, a stored 1.5f gives 4. A value
        // that is not in the list gives -1, which matches no item position.
        config.checkedIndex = speeds.indexOf(VideoPlayerPrefs.getInstance().getVideoLongPressSpeedOption());
        config.items = list;
        config.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppRefresher.refresh();
                VideoPlayerPrefs.getInstance().setVideoLongPressSpeedOption(speeds.get(position));
                // Besides being saved, the chosen speed is turned into an event by
                // PlaybackSpeedUtil.toEvent and dispatched through AudioController.
                AudioController.getInstance().dispatchCustomEvent(PlaybackSpeedUtil.toEvent(speeds.get(position)));
            }
        };
        DialogHelper.showConfigDialog(activity, config);
    }

    public static void showMixedHelperDialog(BActivity activity) {
        PlaylistTipDialog.newInstance().show(activity.getSupportFragmentManager(), "DialogMixedHelper");
    }

    public static void showMediaUnlockDialog(BActivity activity, ArrayList<MediaItem> list, int folder) {
        UnhideMediaDialog.newInstance(list, folder).show(activity.getSupportFragmentManager(), "DialogMediaUnlock");
    }

    public static void showMediaLockDialogAt(BActivity activity, List<MediaItem> list, int folder) {
        HideMediaDialog.newInstance(list, folder, false).show(activity.getSupportFragmentManager(), "DialogMediaLock");
    }

    public static void showOpenVideoPermissionDialog(BaseActivity activity) {
        VideoPermissionDialog.newInstance().show(activity.getSupportFragmentManager(), "DialogOpenVideoPermission");
    }

    public static void showVideoFolderRenameDialog(BaseActivity activity, MediaSet set) {
        RenameFolderDialog.newInstance(set).show(activity.getSupportFragmentManager(), "DialogVideoFolderRename");
    }

    /**
     * Three resume-play options; the tapped position, 0 to 2, is saved as is before the activity's
     * summary is updated.
     */
    public static void showResumePlayDialog(final VideoSettingsActivity activity) {
        DialogHelper.DialogConfig config = DialogFactory.createConfig(activity);
        config.title = activity.getString(R.string.video_setting_resume_play);
        List<String> list = new ArrayList<>(3);
        list.add(activity.getString(R.string.video_setting_resume_play_sub1));
        list.add(activity.getString(R.string.video_setting_resume_play_sub2));
        list.add(activity.getString(R.string.video_setting_resume_play_sub3));
        config.checkedIndex = VideoPlayerPrefs.getInstance().getResumePlayVideo();
        config.items = list;
        config.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppRefresher.refresh();
                VideoPlayerPrefs.getInstance().setResumePlayVideo(position);
                activity.updateResumePlaySummary();
            }
        };
        DialogHelper.showConfigDialog(activity, config);
    }

    /**
     * Same shape for screen orientation: three options, with the position stored directly.
     */
    public static void showScreenOrientationDialog(final VideoSettingsActivity activity) {
        DialogHelper.DialogConfig config = DialogFactory.createConfig(activity);
        config.title = activity.getString(R.string.video_settings_screen_orientation);
        List<String> list = new ArrayList<>(3);
        list.add(activity.getString(R.string.video_settings_screen_orientation_case1));
        list.add(activity.getString(R.string.video_settings_screen_orientation_case2));
        list.add(activity.getString(R.string.video_settings_screen_orientation_case3));
        config.checkedIndex = VideoPlayerPrefs.getInstance().getScreenOrientation();
        config.items = list;
        config.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppRefresher.refresh();
                VideoPlayerPrefs.getInstance().setScreenOrientation(position);
                activity.updateScreenSummary();
            }
        };
        DialogHelper.showConfigDialog(activity, config);
    }

    /**
     * Five size options; the position, 0 to 4, is stored as the video-size value.
     */
    public static void showVideoSizeDialog(final VideoSettingsActivity activity) {
        DialogHelper.DialogConfig config = DialogFactory.createConfig(activity);
        config.title = activity.getString(R.string.video_settings_video_size);
        List<String> list = new ArrayList<>(5);
        list.add(activity.getString(R.string.video_settings_video_size_case1));
        list.add(activity.getString(R.string.video_settings_video_size_case2));
        list.add(activity.getString(R.string.video_settings_video_size_case3));
        list.add(activity.getString(R.string.video_settings_video_size_case4));
        list.add(activity.getString(R.string.video_settings_video_size_case5));
        config.checkedIndex = VideoPlayerPrefs.getInstance().getVideoSize();
        config.items = list;
        config.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppRefresher.refresh();
                VideoPlayerPrefs.getInstance().setVideoSize(position);
                activity.updateVideoSizeSummary(false);
                // After saving, a toast confirms the choice. Position 0 has its own message, while
                // positions 1 to 4 format one shared message with "5M", "10M", "20M" or "30M"; for
                // example, tapping the third entry formats it with "10M".
                switch (position) {
                    case 0:
                        ToastUtil.show(activity, R.string.video_settings_video_size_toast0);
                        break;
                    case 1:
                        ToastUtil.show(activity, activity.getString(R.string.video_settings_video_size_toast1, "5M"));
                        break;
                    case 2:
                        ToastUtil.show(activity, activity.getString(R.string.video_settings_video_size_toast1, "10M"));
                        break;
                    case 3:
                        ToastUtil.show(activity, activity.getString(R.string.video_settings_video_size_toast1, "20M"));
                        break;
                    case 4:
                        ToastUtil.show(activity, activity.getString(R.string.video_settings_video_size_toast1, "30M"));
                        break;
                }
            }
        };
        DialogHelper.showConfigDialog(activity, config);
    }

    /**
     * Single-item variants wrap the item with ListUtil.asList and reuse the list dialogs and their
     * tags.
     */
    public static void showMediaItemUnlockDialog(BActivity activity, MediaItem item, int folder) {
        UnhideMediaDialog.newInstance(ListUtil.asList(item), folder)
                .show(activity.getSupportFragmentManager(), "DialogMediaUnlock");
    }

    public static void showMediaItemLockDialog(BActivity activity, MediaItem item, int folder, boolean refreshAudio) {
        HideMediaDialog.newInstance(ListUtil.asList(item), folder, false)
                .show(activity.getSupportFragmentManager(), "DialogMediaLock");
    }

    public static void showRenameBookmarkDialog(BActivity activity, VideoBookmark item) {
        VideoBookmarkRenameDialog.newInstance(item).show(activity.getSupportFragmentManager(), "DialogRenameBookmark");
    }

    public static void showVideoRenameDialog(BaseActivity activity, MediaItem item) {
        RenameMediaDialog.newInstance(item).show(activity.getSupportFragmentManager(), "DialogVideoRename");
    }

    /**
     * Returns "" for null and otherwise deletes every run of whitespace, tabs and newlines
     * included; for example, " a b\tc " becomes "abc".
     */
    public static String removeWhitespace(String fine) {
        if (null == fine) {
            return "";
        }
        return fine.replaceAll("\\s+", "");
    }

    public static boolean isUrl(String url) {
        if (null == url) {
            return false;
        }
        String regex = " *(http|https|ftp|file)://.+";
        return Pattern.matches(regex, url);
    }
}
