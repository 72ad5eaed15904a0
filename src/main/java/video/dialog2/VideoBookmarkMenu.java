/*
 * Popup menu for one video bookmark with rename and delete entries, drawn with its own background,
 * white 14sp item text and custom placement. It extends SetMenuBase and overrides item styling,
 * the entry list, click handling, the background and showPopup. Rename hands the bookmark to
 * VideoDialogs. Delete removes it through MediaDatabase and then posts a BookmarkChangedEvent on
 * the main-thread bus so that listeners can react.
 */
package video.dialog2;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.VideoBookmark;
import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.database.MediaDatabase;
import app.theme.ThemeStyle;
import dialog.BottomRecyclerDialog.MenuItem2;
import event.BookmarkChangedEvent;
import mainthread.MainThreadBus;
import util.DensityUtil;

import media.player.hd.video.player.R;

public class VideoBookmarkMenu extends SetMenuBase {
    private VideoBookmark bookmark;

    public VideoBookmarkMenu(BaseActivity baseActivity, VideoBookmark bookmark) {
        super(baseActivity, false);
        this.bookmark = bookmark;
        init();
    }

    @Override
    protected void bindItemText(TextView textView, MenuItem2 menuItem2, ThemeStyle style) {
        // Base styling runs first, so the colour, size and margin set below win over the theme
        // style.
        super.bindItemText(textView, menuItem2, style);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        // The cast assumes the text view sits in a LinearLayout. The 10dp margin is converted to
        // pixels for the current density.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.leftMargin = DensityUtil.dp2px(activity, 10f);
        textView.setLayoutParams(layoutParams);
    }

    @Override
    protected List createItems() {
        List menuItem2s = new ArrayList();
        menuItem2s.add(MenuItem2.create(R.string.rename));
        menuItem2s.add(MenuItem2.create(R.string.video_delete));
        return menuItem2s;
    }

    @Override
    protected void onItemClicked(MenuItem2 menuItem2) {
        popupWindow.dismiss();
        switch (menuItem2.getTitleRes()) {
            case R.string.rename: {
                VideoDialogs.showRenameBookmarkDialog((BaseActivity) activity, bookmark);
                break;
            }
            case R.string.video_delete: {
                MediaDatabase.deleteBookmark(bookmark);
                // The event carries code 0 and the bookmark, and it is posted after the delete
                // call.
                MainThreadBus.getInstance().post(BookmarkChangedEvent.create(0, bookmark));
                break;
            }
        }
    }

    @Override
    protected Drawable getBackground() {
        // Replaces the base menu's background with the bookmark dialog drawable.
        return activity.getResources().getDrawable(R.drawable.video_bookmark_dialog_bg);
    }

    @Override
    protected void showPopup(View view) {
        int[] locations = getLocation(view);
        int margin = DensityUtil.dp2px(activity, 8f);
        // This is true for any landscape orientation, whatever the device.
        boolean tabletLand = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // The window goes 8dp left of the anchor's x and, in portrait, 8dp above its y. In
        // landscape, y is used unchanged. Where 8dp is 24px and the anchor is at (300, 900),
        // portrait gives (276, 876) and landscape gives (276, 900).
        popupWindow.showAtLocation(view, getGravity(), locations[0] - margin, tabletLand ? locations[1] : locations[1] - margin);
    }
}
