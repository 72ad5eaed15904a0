/*
 * Shows the action menu for a single song and runs the chosen action. buildItems hides the
 * add-to-list, album, artist, artwork, ringtone and share rows when the item reports isSelected().
 * Effects, edit and delete always appear. onItemSelected dismisses the menu first, then opens a
 * dialog through the activity's support fragment manager, starts an activity, or hands work to
 * another helper. Album and artist lookups query the database on the background executor and
 * switch back with runOnUiThread before starting the next screen.
 */
package app.menu;

import com.prisario.music.activity.base.BaseDialog;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.JYEffectActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.music.ActivityAddToPlayList;
import com.prisario.music.model.image.artwork.ArtworkRequest;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

import app.action.ActionSelection;
import app.database.MediaDatabase;
import app.dialog.ArtworkManageDialog;
import app.dialog.CommonDialog;
import app.dialog.MusicDetailDialog;
import app.media.util.AppUtils;
import app.media.util2.RingtoneHelper;
import dialog.BottomRecyclerDialog.MenuItem2;
import executor.BackgroundExecutor;
import util.ClickUtils;

import media.player.hd.video.player.R;

import video.dialog2.BaseMenu;

public class MediaItemMenu extends BaseMenu {
    /**
     * Every row and action reads this song, so it must be set before the item list is built.
     */
    private MediaItem mediaItem;

    public MediaItemMenu(BaseActivity activity, MediaItem mediaItem) {
        super(activity, false);
        this.mediaItem = mediaItem;
        init();
    }

    @Override
    protected List buildItems() {
        List<MenuItem2> list = new ArrayList<>();
        // When the item is selected, the menu drops to the shortened list: effects, edit track
        // info and delete.
        if (!mediaItem.isSelected()) {
            list.add(MenuItem2.of(R.string.add_to_list));
        }
        list.add(MenuItem2.of(R.string.dlg_more_effect));
        if (!mediaItem.isSelected()) {
            list.add(MenuItem2.of(R.string.dlg_more_view_album));
            list.add(MenuItem2.of(R.string.dlg_more_view_artist));
        }
        list.add(MenuItem2.of(R.string.edit_track_info));
        if (!mediaItem.isSelected()) {
            list.add(MenuItem2.of(R.string.dlg_manage_artwork));
            list.add(MenuItem2.of(R.string.dlg_ringtone));
            list.add(MenuItem2.of(R.string.share));
        }
        list.add(MenuItem2.of(R.string.video_delete));
        return list;
    }

    @Override
    protected void onItemSelected(MenuItem2 item) {
        dismiss();
        switch (item.getId()) {
            case R.string.edit_track_info: {
                BaseDialog dlg = MusicDetailDialog.newInstance(mediaItem);
                // The cast relies on the activity being a BaseActivity, which the constructor's
                // parameter type guarantees.
                dlg.show(((BaseActivity) activity).getSupportFragmentManager(), null);
                return;
            }
            case R.string.dlg_manage_artwork: {
                BaseDialog dlg = ArtworkManageDialog
                        .newInstance(ArtworkRequest.createForItem(mediaItem));
                dlg.show(((BaseActivity) activity).getSupportFragmentManager(), null);
                return;
            }
            case R.string.dlg_more_effect: {
                AndroidUtil.start(activity, JYEffectActivity.class);
                return;
            }
            case R.string.video_delete: {
                // Passes mode 1 and an ActionSelection that holds only this song. The dialog
                // handles confirming the deletion.
                BaseDialog dlg = CommonDialog.newInstanceWithData(
                        1, new ActionSelection().withItem(mediaItem));
                dlg.show(((BaseActivity) activity).getSupportFragmentManager(), null);
                return;
            }
            case R.string.dlg_more_view_album: {
                BackgroundExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Builds a MediaSet from the id -5 and the song's album name.
                        // resolveMediaSet looks up the matching set from the database, which runs
                        // off the UI thread here.
                        MediaSet mediaSet = new MediaSet(-5);
                        mediaSet.setName(mediaItem.getAlbum());
                        final MediaSet album = MediaDatabase.resolveMediaSet(mediaSet);
                        // The screen is started through runOnUiThread because this code is still
                        // running on the executor thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ActivityAlbumMusic.start(activity, album);
                            }
                        });
                    }
                });
                return;
            }
            case R.string.dlg_more_view_artist: {
                BackgroundExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The same lookup as the album case, using the id -4 and the song's artist
                        // name.
                        MediaSet mediaSet = new MediaSet(-4);
                        mediaSet.setName(mediaItem.getArtist());
                        final MediaSet artist = MediaDatabase.resolveMediaSet(mediaSet);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ActivityAlbumMusic.start(activity, artist);
                            }
                        });
                    }
                });
                return;
            }
            case R.string.dlg_ringtone:
                // The ringtone is requested by the song's MediaStore id, not by the MediaItem
                // itself.
                RingtoneHelper.requestRingtone(activity, mediaItem.getMediaStoreId());
                return;
            case R.string.add_to_list:
                // The playlist picker opens only when ClickUtils.allowClick() returns true. A
                // rejected tap just returns after the menu has closed.
                if (ClickUtils.allowClick()) {
                    ActivityAddToPlayList.start(activity, mediaItem);
                }
                return;
            case R.string.share:
                // Delegates sharing of this song to AppUtils.shareItem with the current activity.
                AppUtils.shareItem(activity, mediaItem);
                return;
        }
    }
}
