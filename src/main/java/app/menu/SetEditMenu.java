/*
 * Menu for items selected inside a set, offering one delete or remove entry and share. The set's
 * id picks the delete wording and the dialog type, and the popup is placed just above the anchor
 * view.
 */
package app.menu;

import android.view.View;

import com.prisario.music.activity.base.BaseDialog;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;

import dialog.BottomRecyclerDialog.MenuItem2;

import java.util.ArrayList;
import java.util.List;

import app.action.ActionSelection;
import app.dialog.CommonDialog;
import app.media.util.AppUtils;

import util.DensityUtil;

import video.dialog2.BaseMenu;

import media.player.hd.video.player.R;

public class SetEditMenu extends BaseMenu {
  private MediaSet mediaSet;
  private ArrayList items;

  public SetEditMenu(BaseActivity activity, MediaSet mediaSet, ArrayList items) {
    super(activity, false);
    this.mediaSet = mediaSet;
    this.items = items;
    initMenu();
  }

  @Override
  protected List buildItems() {
    ArrayList itemList = new ArrayList();
    // Positive ids, -11 and -2 get remove_from_list; every other id gets video_delete. For
    // example, id 3 shows remove and id -5 shows delete.
    itemList.add(
            MenuItem2.create(
                    mediaSet.getId() != -11
                            && mediaSet.getId() != -2
                            && mediaSet.getId() <= 0
                            ? R.string.video_delete
                            : R.string.remove_from_list
            )
    );
    itemList.add(MenuItem2.create(R.string.share));
    return itemList;
  }

  @Override
  protected void onItemSelected(MenuItem2 item) {
    closeMenu();
    BaseDialog dialog;
    switch (item.getTitleId()) {
        case R.string.remove_from_list:
          // Remove passes dialog type 2 with both the items and the set. Video delete below passes
          // type 1 with the items only.
          dialog = CommonDialog.newInstanceWithData(2, new ActionSelection().withItems(items).withSet(mediaSet));
          break;
          case R.string.share:
                // More than one item shares the whole list. Otherwise index 0 is shared alone,
                // which needs at least one item.
                boolean multiple = items.size() > 1;
                if (multiple) {
                  AppUtils.shareItemsQuick(activity, items);
                } else {
                  AppUtils.shareItem(activity, (MediaItem) items.get(0));
                }
          return;
        case R.string.video_delete:
          dialog = CommonDialog.newInstanceWithData(1, new ActionSelection().withItems(items));
          break;
        default:
          return;
    }

    dialog.show(((BaseActivity) activity).getSupportFragmentManager(), null);
  }

  @Override
  protected int getAnimStyle() {
    return R.style.EditMorePopupAnim;
  }

  @Override
  protected int[] getLocation(View v) {
    // X is pinned to 0, and y is raised by 10 px plus two 48 dp rows. If 48 dp converts to 144 px,
    // the offset is 10 + 288 = 298.
    int offset = 10 + 2 * DensityUtil.dp2px(activity, 48.0f);
    int[] location = new int[2];
    v.getLocationOnScreen(location);
    location[0] = 0;
    location[1] -= offset;
    return location;
  }
}
