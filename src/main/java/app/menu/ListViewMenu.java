/*
 * Builds the overflow menu for a list screen and acts on the chosen entry. The listType value
 * decides which entries appear: view-as for -5, -4 and -8, sort-by for those plus -6, and drive
 * mode, equalizer and settings always. A selection closes the menu first, then opens an activity,
 * plays, or shows a follow-up popup anchored at the menu's anchor.
 */
package app.menu;

import android.graphics.Color;
import android.widget.ImageView;

import com.prisario.music.activity.ActivityDriveMode;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.music.SettingActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.video.ThemeActivity;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

import app.media.util.AdManager;
import app.media.util.MediaSetUtil;
import app.player.PlayerManager;
import app.theme.ThemeStyle;

import dialog.BottomRecyclerDialog.MenuItem2;
import popup.PopupMenu;

import video.dialog2.BaseMenu;

import media.player.hd.video.player.R;

public class ListViewMenu extends BaseMenu {
  private int listType;

  /**
   * listType must be assigned before initMenu, because buildItems reads it.
   */
  public ListViewMenu(BaseActivity activity, int listType) {
    super(activity, false);
    this.listType = listType;
    initMenu();
  }

  @Override
  protected void setupIcon(ImageView btn, MenuItem2 item, ThemeStyle style) {
    super.setupIcon(btn, item, style);
    // Flat themes tint the icon white; other themes use a fixed grey.
    btn.setColorFilter(style.isFlat() ? Color.WHITE : 0xff737373);
  }

  @Override
  protected List buildItems() {
    ArrayList items = new ArrayList();
    if (listType == -5 || listType == -4 || listType == -8) {
      items.add(MenuItem2.createSubmenu(R.string.view_as));
    }

    if (listType == -5 || listType == -4 || listType == -8 || listType == -6) {
      items.add(MenuItem2.createSubmenu(R.string.sort_by));
    }

    items.add(MenuItem2.create(R.string.drive_mode));
    items.add(MenuItem2.create(R.string.equalizer));
    items.add(MenuItem2.create(R.string.video_left_menu_setting));
    return items;
  }

  @Override
  protected void onItemSelected(MenuItem2 item) {
    closeMenu();
    PopupMenu dialog;
    switch (item.getTitleId()) {
        case R.string.drive_mode:
          ActivityDriveMode.open(activity);
    return;
        case R.string.equalizer:
          // The equalizer opens only from the AdManager.showVideoInterstitialWithCallback callback.
          AdManager.showVideoInterstitialWithCallback(activity, true, new Runnable() {
      @Override
      public void run() {
        AndroidUtil.start(activity, ActivityEqualizer.class);
      }
    });
    return;
        case R.string.shuffle_all:
          PlayerManager.getInstance().playSet(MediaSetUtil.allMusicSet(activity, 0), null, 0);
    return;
        case R.string.sort_by:
          // The sort popup depends on listType: -5 songs, -4 artists, -8 genres, -6 folders. Any
          // other type returns without showing anything.
          if (listType == -5) {
      dialog = new SongSortMenu((BaseActivity) activity);
    } else if (listType == -4) {
      dialog = new ArtistSortMenu((BaseActivity) activity);
    } else if (listType == -8) {
      dialog = new GenreSortMenu((BaseActivity) activity);
    } else {
      if (listType != -6) {
          return;
      }

      dialog = new FolderSortMenu((BaseActivity) activity);
    }
          dialog.show(anchor);
    return;
        case R.string.video_left_menu_setting:
          AndroidUtil.start(activity, SettingActivity.class);
    return;
        case R.string.video_left_menu_theme:
          ThemeActivity.start(activity);
    return;
        case R.string.view_as:
          // The view-mode popup receives listType so it can apply to this list.
          dialog = new ViewModeMenu((BaseActivity) activity, listType);
          dialog.show(anchor);
          break;
    default:
      break;
    }
  }
}
