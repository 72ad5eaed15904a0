package video.dialog2;

import android.content.Intent;
import android.graphics.Color;
import android.widget.ImageView;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.video.SecuritySettingActivity;
import com.prisario.music.activity.video.VideoEditActivity;

import java.util.ArrayList;
import java.util.List;

import app.media.util2.VideoCacheConfig;
import app.menu.MediaSetSortMenu;
import app.theme.ThemeStyle;
import dialog.BottomRecyclerDialog.MenuItem2;
import popup.PopupMenu;

import media.player.hd.video.player.R;

import util.ToastUtil;

/**
 * Menu for the private list. mediaType 0 selects the video screens and menus; any other value
 * selects the generic editor and sort menu.
 */
public class VideoItemMenu extends BaseMenu {
    private int mediaType;
    private int privateFlag;

    public VideoItemMenu(BaseActivity baseActivity, int mediaType, int privateFlag) {
        super(baseActivity, false);
        this.mediaType = mediaType;
        this.privateFlag = privateFlag;
        init();
    }

    @Override
    protected void bindItemIcon(ImageView imageView, MenuItem2 menuItem2, ThemeStyle themeStyle) {
        super.bindItemIcon(imageView, menuItem2, themeStyle);
        // Icons are tinted white on flat themes and mid grey (0xFF737373) on the rest.
        imageView.setColorFilter(themeStyle.isFlat() ? Color.WHITE : 0xFF737373);
    }

    @Override
    protected List createItems() {
        List menuItem2s = new ArrayList();
        menuItem2s.add(MenuItem2.create(R.string.main_menu_select));
        menuItem2s.add(MenuItem2.createSubmenu(R.string.sort_by));
        // "View as" is offered only for mediaType 0, matching the view_as case below.
        if (mediaType == 0) {
            menuItem2s.add(MenuItem2.create(R.string.view_as));
        }
        menuItem2s.add(MenuItem2.create(R.string.security_settings));
        return menuItem2s;
    }

    @Override
    protected void onItemClicked(MenuItem2 menuItem2) {
        popupWindow.dismiss();
        PopupMenu menu;
        switch (menuItem2.getTitleRes()) {
            case R.string.main_menu_select: {
                // nothing to select when the private list is empty
                if (privateFlag == 0) {
                    ToastUtil.showText(activity, ((BaseActivity) activity).getResources().getString(R.string.no_video_file_tips_private));
                    return;
                }
                if (mediaType == 0) {
                    // Both branches edit the same set, -14. Only the screen that opens differs.
                    VideoEditActivity.start(activity, new MediaSet(-14));
                } else {
                    Intent intent = new Intent(activity, ActivityEdit.class);
                    intent.putExtra("set", new MediaSet(-14));
                    ((BaseActivity) activity).startActivity(intent);
                }
                break;
            }
            case R.string.security_settings: {
                Intent intent = new Intent(activity, SecuritySettingActivity.class);
                ((BaseActivity) activity).startActivityForResult(intent, VideoCacheConfig.requestCodeDelete);
                break;
            }
            case R.string.sort_by: {
                // The sort popup follows the same mediaType split as selection.
                if (mediaType == 0) {
                    menu = new SortDialog((BaseActivity) activity);
                } else {
                    menu = new MediaSetSortMenu((BaseActivity) activity, new MediaSet(-14));
                }
                menu.show(anchor);
                break;
            }
            case R.string.view_as: {
                menu = new ViewAsMenu((BaseActivity) activity);
                menu.show(anchor);
                break;
            }
        }
    }
}
