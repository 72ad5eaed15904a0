/*
 * Overflow popup for media items. Its rows depend on which fields the constructor set, and each
 * click closes the popup before acting. With a set, a click shares the selected items, shows their
 * details or adds them to a list; without one, it opens the selection, sort, view and security
 * screens. Sort and view clicks open a second popup at the same anchor.
 */
package video.dialog2;

import android.content.Intent;
import android.graphics.Color;
import android.widget.ImageView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.music.ActivityAddToPlayList;
import com.prisario.music.activity.video.SecuritySettingActivity;
import com.prisario.music.activity.video.VideoEditActivity;

import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

import app.media.util.AppUtils;
import app.media.util.ClickThrottle;
import app.media.util2.VideoCacheConfig;
import app.menu.MediaSetSortMenu;
import app.theme.ThemeStyle;
import dialog.BottomRecyclerDialog.MenuItem2;
import popup.PopupMenu;
import util.ListUtil;
import util.ToastUtil;

/**
 * One class for two menus. Built with a set and items, it acts on a selection of media items (the
 * items field is that selection, not the menu rows). Built with a media type and a flag, it is the
 * menu of the private list: mediaType 0 selects the video screens and menus; any other value
 * selects the generic editor and sort menu.
 */
public class VideoItemMenu extends BaseMenu {

    /**
     * Null in the media-type form, which is how createItems tells the two forms apart.
     */
    private MediaSet mediaSet;
    /**
     * Null in the media-type form; the share, info and add rows that read it appear only when a
     * set is given.
     */
    private List items;
    private int mediaType;
    /**
     * 0 makes the select row show a tip instead of opening the editor.
     */
    private int privateFlag;

    public VideoItemMenu(BaseActivity activity, MediaSet mediaSet, List items) {
        // Fields read by createItems are set before init() runs.
        super(activity, false);
        this.mediaSet = mediaSet;
        this.items = items;
        init();
    }

    public VideoItemMenu(BaseActivity baseActivity, int mediaType, int privateFlag) {
        super(baseActivity, false);
        this.mediaType = mediaType;
        this.privateFlag = privateFlag;
        init();
    }

    @Override
    protected void bindItemIcon(ImageView imageView, MenuItem2 menuItem2, ThemeStyle themeStyle) {
        super.bindItemIcon(imageView, menuItem2, themeStyle);
        // Icons are white on flat themes and a fixed colour on all others.
        imageView.setColorFilter(themeStyle.isFlat() ? Color.WHITE : 0xFF737373);
    }

    @Override
    protected List createItems() {
        List items = new ArrayList();
        // Without a set this is the private list's menu.
        if (mediaSet == null) {
            items.add(MenuItem2.create(R.string.main_menu_select));
            items.add(MenuItem2.createSubmenu(R.string.sort_by));
            // Only mediaType 0 offers the view-as row.
            if (mediaType == 0) {
                items.add(MenuItem2.create(R.string.view_as));
            }
            items.add(MenuItem2.create(R.string.security_settings));
            return items;
        }
        items.add(MenuItem2.create(R.string.share));
        items.add(MenuItem2.create(R.string.video_info));
        // The add-to-list row is left out for the set with id -14.
        if (mediaSet.getId() != -14) {
            items.add(MenuItem2.create(R.string.add_to_list));
        }
        return items;
    }

    @Override
    protected void onItemClicked(MenuItem2 item) {
        popupWindow.dismiss();
        PopupMenu menu;
        switch (item.getId()) {
            case R.string.add_to_list:
                // An empty selection shows a toast. Otherwise ClickThrottle decides whether the
                // add-to-playlist screen opens, and a refused click does nothing.
                if (items.isEmpty()) {
                    ToastUtil.showToast(activity, R.string.select_musics_empty);
                    return;
                } else if (ClickThrottle.allowClick()) {
                    ActivityAddToPlayList.startWithItems(activity, items);
                    return;
                } else {
                    return;
                }
            case R.string.share:
                if (ListUtil.size(items) == 0) {
                    return;
                }
                // One item uses the single-item share; several use the batch share.
                if (items.size() == 1) {
                    AppUtils.shareItem(activity, (MediaItem) items.get(0));
                    return;
                } else {
                    AppUtils.shareItemsQuick(activity, items);
                    return;
                }
            // One item opens the info dialog; more than one opens the details dialog with a copy
            // of the selection.
            case R.string.video_info:
                (items.size() == 1 ? VideoInfoDialog.newInstance((MediaItem) items.get(0)) : VideoDetailsDialog.newInstance(new ArrayList<>(items)))
                        .show(((BaseActivity) activity).getSupportFragmentManager(), null);
                return;
            case R.string.main_menu_select: {
                // nothing to select when the private list is empty
                if (privateFlag == 0) {
                    ToastUtil.showText(activity, activity.getResources().getString(R.string.no_video_file_tips_private));
                    return;
                }
                // mediaType 0 opens the video editor. Other types open the generic editor, which
                // gets a set with id -14 under the "set" extra.
                if (mediaType == 0) {
                    VideoEditActivity.start(activity, new MediaSet(-14));
                } else {
                    Intent intent = new Intent(activity, ActivityEdit.class);
                    intent.putExtra("set", new MediaSet(-14));
                    activity.startActivity(intent);
                }
                return;
            }
            case R.string.security_settings: {
                Intent intent = new Intent(activity, SecuritySettingActivity.class);
                // The result returns to the activity under VideoCacheConfig.requestCodeDelete.
                activity.startActivityForResult(intent, VideoCacheConfig.requestCodeDelete);
                return;
            }
            case R.string.sort_by: {
                // mediaType 0 uses the video sort popup; other types use the generic set sort menu
                // for the set with id -14. Either one is shown at this menu's anchor.
                if (mediaType == 0) {
                    menu = new SortDialog((BaseActivity) activity);
                } else {
                    menu = new MediaSetSortMenu((BaseActivity) activity, new MediaSet(-14));
                }
                menu.show(anchor);
                return;
            }
            case R.string.view_as: {
                menu = new ViewAsMenu((BaseActivity) activity);
                menu.show(anchor);
                return;
            }
            default:
                return;
        }
    }
}
