/*
 * Builds the action menu for one media set, where the set's id decides which entries appear, and
 * carries out the chosen action. For example, id 2 gets rename, artwork, a shortcut when pinning
 * is supported, share and delete. Id 1 gets only the shortcut and share beyond the play entries,
 * and id -6 gets add-to-list, artwork, hide, the shortcut, share and video delete. Play, queue and
 * share query the set's items on the calling thread, while play-next and hide do their work
 * through AsyncRunner.
 */
package app.menu;

import com.prisario.music.activity.base.BaseDialog;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.music.ActivityAddToPlayList;
import com.prisario.music.model.image.artwork.ArtworkRequest;

import java.util.ArrayList;
import java.util.List;

import app.action.ActionSelection;
import app.audio.AudioController;
import app.database.AsyncRunner;
import app.database.MediaDatabase;
import app.dialog.ArtworkManageDialog;
import app.dialog.CommonDialog;
import app.dialog.NewPlaylistDialog;
import app.media.util.AppUtils;
import app.media.util.ShortcutUtil;
import app.player.PlayerManager;
import dialog.BottomRecyclerDialog.MenuItem2;

import util.ClickUtils;
import util.ToastUtil;

import androidx.core.content.pm.ShortcutManagerCompat;

import video.dialog2.SetMenuBase;

import media.player.hd.video.player.R;

public class SetActionMenu extends SetMenuBase {
  private MediaSet mediaSet;

  /**
   * mediaSet must be set before initMenu, because buildItems reads its id.
   */
  public SetActionMenu(BaseActivity activity, MediaSet mediaSet) {
    super(activity, false);
    this.mediaSet = mediaSet;
    initMenu();
  }

  @Override
  protected List buildItems() {
    List items = new ArrayList();
    items.add(MenuItem2.create(R.string.operation_play));
    items.add(MenuItem2.create(R.string.play_next));
    items.add(MenuItem2.create(R.string.add_to_queue));
    // Only ids above 1 can be renamed or deleted as lists, so id 1 gets neither.
    if (mediaSet.getId() > 1) {
      items.add(MenuItem2.create(R.string.list_rename));
    }
    if (mediaSet.getId() == -5
          || mediaSet.getId() == -6
          || mediaSet.getId() == -4
          || mediaSet.getId() == -8
          || mediaSet.getId() == -3
          || mediaSet.getId() == -2
          || mediaSet.getId() == -11
    ) {
      items.add(MenuItem2.create(R.string.add_to_list));
    }
    if (mediaSet.getId() == -5
          || mediaSet.getId() == -6
          || mediaSet.getId() == -4
          || mediaSet.getId() == -8
          || mediaSet.getId() > 1
    ) {
      items.add(MenuItem2.create(R.string.dlg_manage_artwork));
    }
    if (mediaSet.getId() == -6) {
      items.add(MenuItem2.create(R.string.hide_from_list));
    }

    // The id test alone is not enough; ShortcutManagerCompat.isRequestPinShortcutSupported(activity) must also return true.
    if ((mediaSet.getId() == -5
              || mediaSet.getId() == -3
              || mediaSet.getId() == -2
              || mediaSet.getId() == -11
              || mediaSet.getId() == -6
              || mediaSet.getId() == -4
              || mediaSet.getId() == -8
              || mediaSet.getId() >= 1)
          && ShortcutManagerCompat.isRequestPinShortcutSupported(activity)
    ) {
      items.add(MenuItem2.create(R.string.add_to_home_screen));
    }
    // The threshold here is above 0, so id 1 can be shared even though it cannot be renamed.
    if (mediaSet.getId() == -5
          || mediaSet.getId() == -6
          || mediaSet.getId() == -4
          || mediaSet.getId() == -8
          || mediaSet.getId() > 0
    ) {
      items.add(MenuItem2.create(R.string.share));
    }
    if (mediaSet.getId() > 1) {
      items.add(MenuItem2.create(R.string.list_delete));
    }
    // The same four ids that offer artwork management, minus positive ids, get the video delete
    // entry.
    if (mediaSet.getId() == -5
          || mediaSet.getId() == -6
          || mediaSet.getId() == -4
          || mediaSet.getId() == -8) {
      items.add(MenuItem2.create(R.string.video_delete));
    }
    return items;
  }

  @Override
  protected void onItemSelected(MenuItem2 item) {
    closeMenu();
    BaseDialog dialog;
    switch (item.getTitleId()) {
        case R.string.add_to_home_screen:
          ShortcutUtil.addToHomeScreen(activity, mediaSet);
    return;
        case R.string.add_to_list:
          // The playlist picker opens only when ClickUtils.canClick() returns true.
          if (ClickUtils.canClick()) {
                  ActivityAddToPlayList.startWithMediaSet(activity, mediaSet);
          }
    return;
        case R.string.add_to_queue:
          // The last argument is true exactly when the set id is negative. An empty result shows a
          // toast instead of enqueueing.
          List items = MediaDatabase.queryItemsInSet(0, mediaSet, mediaSet.getId() < 0);
          if (items.isEmpty()) {
                  ToastUtil.show(activity, R.string.list_is_empty);
          } else {
                  // add_to_queue calls enqueueLast, while play_next below calls enqueueNext.
                  PlayerManager.getInstance().enqueueLast(activity, items, 0);
          }
    return;
        case R.string.dlg_manage_artwork:
          dialog = ArtworkManageDialog.newInstance(ArtworkRequest.createForSet(mediaSet));
          dialog.show(((BaseActivity) activity).getSupportFragmentManager(), null);
    return;
        case R.string.hide_from_list:
          // Marks the set through updateSet(mediaSet, true), then removes its music by the set's
          // name, off the calling thread.
          Runnable hideTask = new Runnable() {
      @Override
      public void run() {
        MediaDatabase.updateSet(mediaSet, true);
        AudioController.getInstance().removeMusicInFolder(mediaSet.getName());
      }
    };
          AsyncRunner.execute2(hideTask);
    return;
        case R.string.list_delete:
        case R.string.video_delete:
          // Both delete entries open the same CommonDialog, type 3, with a selection holding only
          // the set.
          dialog = CommonDialog.newInstanceWithData(3, new ActionSelection().withSet(mediaSet));
          dialog.show(((BaseActivity) activity).getSupportFragmentManager(), null);
    return;
        case R.string.list_rename:
          dialog = NewPlaylistDialog.newInstanceForSet(mediaSet, 1, 0);
          dialog.show(((BaseActivity) activity).getSupportFragmentManager(), null);
    return;
        case R.string.operation_play:
          List playItems = MediaDatabase.queryItemsInSet(0, mediaSet, mediaSet.getId() < 0);
          if (playItems.isEmpty()) {
                  ToastUtil.show(activity, R.string.list_is_empty);
          } else {
                  PlayerManager.getInstance().playFromList(playItems, 0, 2);
          }
    return;
        case R.string.play_next:
          // Unlike the other play actions, this one queries inside the background task and has no
          // empty-list check.
          Runnable play = new Runnable() {
      @Override
      public void run() {
        List items = MediaDatabase.queryItemsInSet(0, mediaSet, mediaSet.getId() < 0);
        PlayerManager.getInstance().enqueueNext(activity, items, 0);
      }
    };
          AsyncRunner.execute2(play);
    return;
        case R.string.share:
          List shareItems = MediaDatabase.queryItemsInSet(0, mediaSet, mediaSet.getId() < 0);
          if (shareItems.isEmpty()) {
                  ToastUtil.show(activity, R.string.list_is_empty);
          } else {
                  AppUtils.shareItemsQuick(activity, shareItems);
          }
    // The share case falls through into default, which only returns.
    default:
      return;
    }
  }
}
