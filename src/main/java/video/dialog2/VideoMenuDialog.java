/*
 * Shows a bottom-sheet menu for one media item and carries out the chosen action. newInstance
 * stores the item and its set in the fragment arguments, but puts the surrounding item list in
 * ArgumentCache under "mediaItems", and readArguments reads it back from there. The list feeds
 * play-as-audio and the locate index. Which entries appear depends on the host activity, on the
 * item's isSelected() and isAudio(), and on the set id. Most actions clear any MediaSelection
 * before opening another screen or dialog. The cut action first goes through a gift check, and the
 * edit action looks up a fixed gift entry to launch, offer or link to another app.
 */
package video.dialog2;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.prisario.appwall.GiftEntity;
import com.prisario.ffmpegtrimlib.convertmp3.ActivityConvertToMp3;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.music.ActivityAddToPlayList;
import com.prisario.music.activity.video.FolderVideoActivity;
import com.prisario.music.activity.video.MainActivity;
import com.prisario.music.activity.video.SearchVideoActivity;
import com.prisario.music.activity.video.VideoCutActivity;

import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

import app.action.ActionSelection;
import app.dialog.CommonDialog;
import app.gift.GiftDialog;
import app.media.util.AdManager;
import app.media.util.AppUtils;
import app.media.util.MediaSelection;
import app.media.util.SearchHistory;
import app.media.util2.DownloadDirs;
import app.media.util2.MediaHelper;
import app.media.util2.MediaPlayHelper;
import app.database.MediaDatabase;
import app.player.PlayerManager;
import app.audio.MediaUtils;
import dialog.BottomRecyclerDialog;
import dialog.ThemedBottomListDialog;
import mainthread.MainThreadBus;
import appwall.AppWallManager;
import appwall.query.GiftQuery;
import event.MusicListChangedEvent;
import util.ArgumentCache;
import util.FileUtil;
import common.util.IntentUtils;
import util.ListUtil;
import util.ToastUtil;
import executor.BackgroundExecutor;

/**
 * 视频功能菜单
 */
public class VideoMenuDialog extends ThemedBottomListDialog {
    private MediaItem mediaItem;
    private MediaSet mediaSet;
    private List mediaItems;

    public static VideoMenuDialog newInstance(MediaSet mediaSet, MediaItem mediaItem, List mediaItems) {
        VideoMenuDialog dialog = new VideoMenuDialog();
        Bundle args = new Bundle();
        args.putParcelable("mediaItem", mediaItem);
        args.putParcelable("mediaSet", mediaSet);
        // The list goes into ArgumentCache rather than the Bundle, so readArguments must read it
        // with the same key.
        ArgumentCache.put("mediaItems", mediaItems);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void readArguments(Bundle arguments) {
        this.mediaItem = arguments.getParcelable("mediaItem");
        this.mediaSet = arguments.getParcelable("mediaSet");
        this.mediaItems = (List) ArgumentCache.get("mediaItems", false);
    }

    @Override
    protected String getTitle() {
        return mediaItem.getTitle2();
    }

    @Override
    protected List getMenuItems() {
        List menuItems = new ArrayList();
        // Locate is offered only when the host activity is SearchVideoActivity.
        if (activity instanceof SearchVideoActivity) {
            menuItems.add(BottomRecyclerDialog.MenuItem2.create(R.string.video_locate, R.drawable.vector_locate));
        }
        // When isSelected() is true, the menu offers only unlock, info and delete, plus locate
        // from search.
        if (mediaItem.isSelected()) {
            menuItems.add(BottomRecyclerDialog.MenuItem2.create(R.string.video_unlock, R.drawable.ic_bottom_menu_unhide));
            menuItems.add(BottomRecyclerDialog.MenuItem2.create(R.string.video_info, R.drawable.ic_bottom_menu_details));
            menuItems.add(BottomRecyclerDialog.MenuItem2.create(R.string.video_delete, R.drawable.ic_bottom_menu_delete));
        } else {
            menuItems.add(BottomRecyclerDialog.MenuItem2.create(R.string.play_as_audio, R.drawable.ic_bottom_menu_play_as_audio));
            // Add-to-list appears only for items where isAudio() is true.
            if (mediaItem.isAudio()) {
                menuItems.add(BottomRecyclerDialog.MenuItem2.create(R.string.add_to_list, R.drawable.ic_bottom_menu_add_to_list));
            }
            menuItems.add(BottomRecyclerDialog.MenuItem2.create(R.string.video_lock, R.drawable.vector_video_lock));
            menuItems.add(BottomRecyclerDialog.MenuItem2.create(R.string.share, R.drawable.ic_bottom_menu_share));
            menuItems.add(BottomRecyclerDialog.MenuItem2.create(R.string.rename, R.drawable.ic_bottom_menu_rename));
            menuItems.add(BottomRecyclerDialog.MenuItem2.create(R.string.cut_video, R.drawable.ic_bottom_menu_cut));
            menuItems.add(BottomRecyclerDialog.MenuItem2.create(R.string.lefy_menu_video_to_mp3, R.drawable.vector_videotomp3));
            menuItems.add(BottomRecyclerDialog.MenuItem2.create(R.string.subtitle, R.drawable.ic_bottom_menu_subtitle));
            menuItems.add(BottomRecyclerDialog.MenuItem2.create(R.string.edit_video, R.drawable.vector_edit));
            menuItems.add(BottomRecyclerDialog.MenuItem2.create(R.string.video_info, R.drawable.ic_bottom_menu_details));
            // Remove is listed only when the set id is -2 or positive. For ids such as 0 or -1 it
            // is hidden.
            if (mediaSet.getId() == -2 || mediaSet.getId() > 0)
                menuItems.add(BottomRecyclerDialog.MenuItem2.create(R.string.video_remove, R.drawable.ic_bottom_menu_remove));
            menuItems.add(BottomRecyclerDialog.MenuItem2.create(R.string.video_delete, R.drawable.ic_bottom_menu_delete));
        }
        return menuItems;
    }

    @Override
    protected void onItemClick(BottomRecyclerDialog.MenuItem2 item) {
        // The search history is saved on every pick, before the dialog is dismissed and whatever
        // the action.
        SearchHistory.getInstance().save();
        dismiss();
        switch (item.getTextRes()) {
            case R.string.play: {
                PlayerManager.getInstance().setTag(MediaHelper.getTitle(mediaSet, mediaItem));
                MediaPlayHelper.playWithConfirm(activity, mediaItems, mediaItem);
                if (MediaSelection.getInstance().hasSelection()) {
                    MediaSelection.getInstance().clear();
                }
                break;
            }
            case R.string.video_locate: {
                // Looks up folder sets at the item's parent path using -21. If none match, nothing
                // happens. Otherwise the first folder is opened, and the selection records that
                // folder, the item and its index in mediaItems, which is -1 if the item is absent.
                List<MediaSet> videoFolders = MediaDatabase.queryFolderSetsByPath(-21, FileUtil.getParentPath(mediaItem.getPath2()));
                if (!ListUtil.isEmpty(videoFolders)) {
                    MediaSelection.getInstance().setMediaSet(videoFolders.get(0));
                    MediaSelection.getInstance().setMediaItem(mediaItem);
                    MediaSelection.getInstance().setPosition(mediaItems.indexOf(mediaItem));
                    FolderVideoActivity.start(activity, videoFolders.get(0));
                }
                break;
            }
            case R.string.video_delete: {
                if (MediaSelection.getInstance().hasSelection()) {
                    MediaSelection.getInstance().clear();
                }
                // The deletion itself is done by CommonDialog, which receives type 1 and a
                // selection of this single item.
                CommonDialog.newInstanceWithData(1, new ActionSelection().withItem(mediaItem)).show(activity.getSupportFragmentManager(), null);
                break;
            }
            case R.string.video_remove: {
                if (MediaSelection.getInstance().hasSelection()) {
                    MediaSelection.getInstance().clear();
                }
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    public void run() {
                        // The removal runs on the background executor. On success a list-changed
                        // event carrying 1 and the set id is posted to MainThreadBus so that
                        // subscribers learn of the change. Either way a toast reports the outcome.
                        if (MediaDatabase.removeItems(mediaSet.getId(), MediaUtils.singletonList(mediaItem))) {
                            ToastUtil.show(activity, R.string.remove_success);
                            MainThreadBus.getInstance().post(MusicListChangedEvent.create(1, mediaSet.getId()));
                        } else
                            ToastUtil.show(activity, R.string.remove_fail);
                    }
                });
                break;
            }
            case R.string.share: {
                // Share acts at once and leaves any MediaSelection untouched.
                AppUtils.shareItem(activity, mediaItem);
                break;
            }
            case R.string.add_to_list: {
                if (MediaSelection.getInstance().hasSelection()) {
                    MediaSelection.getInstance().clear();
                }
                ActivityAddToPlayList.start(activity, mediaItem);
                break;
            }
            case R.string.play_as_audio: {
                if (MediaSelection.getInstance().hasSelection()) {
                    MediaSelection.getInstance().clear();
                }
                PlayerManager.getInstance().setTag(MediaHelper.getTitle(mediaSet, mediaItem));
                // Playback uses the whole mediaItems list, with the picked item as the starting
                // point.
                MediaPlayHelper.playFromList(activity, mediaItems, mediaItem);
                break;
            }
            case R.string.subtitle: {
                if (MediaSelection.getInstance().hasSelection()) {
                    MediaSelection.getInstance().clear();
                }
                SubtitleSettingDialog.newInstance(mediaItem).show(activity.getSupportFragmentManager(), null);
                break;
            }
            case R.string.video_lock: {
                if (MediaSelection.getInstance().hasSelection()) {
                    MediaSelection.getInstance().clear();
                }
                // Locking passes mode 1 and false to the item lock dialog.
                VideoDialogs.showMediaItemLockDialog(activity, mediaItem, 1, false);
                break;
            }
            case R.string.video_unlock: {
                if (MediaSelection.getInstance().hasSelection()) {
                    MediaSelection.getInstance().clear();
                }
                VideoDialogs.showMediaItemUnlockDialog(activity, mediaItem, 1);
                break;
            }
            case R.string.video_info: {
                VideoInfoDialog.newInstance(mediaItem).show(activity.getSupportFragmentManager(), null);
                break;
            }
            case R.string.cut_video: {
                // The cut action runs through openGiftOrRun, so it may be handed to a gift dialog
                // instead of running at once.
                openGiftOrRun(activity, new Runnable() {
                    @Override
                    public void run() {
                        // Playback is paused or stopped first, and only while something is
                        // playing, before the cut screen starts.
                        if (PlayerManager.getInstance().isPlaying()) PlayerManager.getInstance().pauseOrStop(false);
                        VideoCutActivity.start(activity, mediaItem);
                        // Ads are blocked only when the host is MainActivity and the set id is -1.
                        if (activity instanceof MainActivity && mediaSet.getId() == -1) {
                            AdManager.setAdBlocked(true);
                        }
                    }
                });

                break;
            }
            case R.string.rename: {
                if (MediaSelection.getInstance().hasSelection()) {
                    MediaSelection.getInstance().clear();
                }
                VideoDialogs.showVideoRenameDialog((BaseActivity) activity, mediaItem);
                break;
            }
            case R.string.lefy_menu_video_to_mp3: {
                if (MediaSelection.getInstance().hasSelection()) {
                    MediaSelection.getInstance().clear();
                }
                // The output path is the download directory followed by the item's path with its
                // extension stripped. withSuffix then derives the final name from that path and
                // "_MP3.mp3".
                String outputPath = DownloadDirs.getDownloadDir() + FileUtil.stripExtension(mediaItem.getPath2(), false);
                outputPath = DownloadDirs.withSuffix(outputPath, "_MP3.mp3");
                // The converter gets the source path, the output path, getDuration() and 1000.
                // The transition that follows is switched off with (0, 0).
                ActivityConvertToMp3.openVideoToMp3((BaseActivity) activity, mediaItem.getPath2(), outputPath, mediaItem.getDuration(), 1000);
                activity.overridePendingTransition(0, 0);
                break;
            }
            case R.string.edit_video: {
                openVideoEditor(activity);
                break;
            }
        }
    }

    private void openVideoEditor(Activity activity) {
        // If no gift entry is found, the method returns silently. For an installed app, up to
        // three launches are tried in turn: the custom action restricted to its package, then an
        // explicit component, then the package's launch intent. An app that is not installed gets
        // the gift dialog, or its link is opened when the entry is an external link.
        GiftQuery query = new GiftQuery("videomaker", "photo.video.maker.music.slideshow");
        GiftEntity giftEntity = (GiftEntity) AppWallManager.getInstance().getProvider().find(query);
        if (giftEntity == null) return;
        if (giftEntity.isInstalled()) {
            Intent intent = new Intent();
            intent.setAction("com.prisario.videomaker.edit.action");
            intent.putExtra("videomaker_extra_path", this.mediaItem.getPath2());
            intent.setPackage(giftEntity.getPackageName());
            try {
                ((BaseActivity)activity).startActivity(intent);
            } catch (Exception e) {
                try {
                    intent.setComponent(new ComponentName("photo.video.maker.music.slideshow", "com.prisario.videoeditor.activity.EditorActivity"));
                    // The action is cleared so that only the explicit component picks the target.
                    intent.setAction(null);
                    ((BaseActivity)activity).startActivity(intent);
                } catch (Exception ee) {
                    // This last fallback opens the package's default launch screen without the
                    // path extra.
                    Intent it = ((BaseActivity)activity).getPackageManager().getLaunchIntentForPackage(giftEntity.getPackageName());
                    ((BaseActivity)activity).startActivity(it);
                }
            }
        } else {
            if (!giftEntity.isExternalLink())
                GiftDialog.showGift(activity, giftEntity, null);
            else IntentUtils.openUrl(this.activity, giftEntity.getLink());
        }
    }

    /**
     * Uses the same query as openVideoEditor. A non-external entry passes the runner to
     * GiftDialog. A missing or external-link entry runs it at once, and a null runner is then
     * skipped.
     */
    private void openGiftOrRun(Activity activity, Runnable runner) {
        GiftQuery query = new GiftQuery("videomaker", "photo.video.maker.music.slideshow");
        GiftEntity giftEntity = (GiftEntity) AppWallManager.getInstance().getProvider().find(query);
        if (giftEntity != null && !giftEntity.isExternalLink())
            GiftDialog.showGift(activity, giftEntity, runner);
        else {
            if (runner != null) runner.run();
        }
    }
}
