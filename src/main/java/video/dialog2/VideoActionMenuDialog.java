/*
 * Bottom list menu for one video with a single entry, video info. Choosing it dismisses the menu
 * and opens VideoInfoDialog for the item read from the arguments. The menu title is the video's
 * title.
 */
package video.dialog2;

import android.os.Bundle;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;

import dialog.BottomRecyclerDialog;
import dialog.ThemedBottomListDialog;

import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

public class VideoActionMenuDialog extends ThemedBottomListDialog {
    private MediaItem mediaItem;

    public static VideoActionMenuDialog newInstance(MediaItem mediaItem) {
        VideoActionMenuDialog dialog = new VideoActionMenuDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("mediaItem", mediaItem);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected List getMenuItems() {
        List menuItems = new ArrayList<>();
        menuItems.add(BottomRecyclerDialog.MenuItem2.create(R.string.video_info, R.drawable.ic_bottom_menu_details));
        return menuItems;
    }

    @Override
    protected void onItemClick(BottomRecyclerDialog.MenuItem2 item) {
        dismiss();
        // Items are matched by their text resource, so a new menu entry needs a case with the same
        // string id.
        switch (item.getTextRes()) {
            case R.string.video_info:
                VideoInfoDialog.newInstance(mediaItem).show(((BaseActivity)activity).getSupportFragmentManager(),null);
                break;
        }
    }

    @Override
    public void readArguments(Bundle arguments) {
        mediaItem = arguments.getParcelable("mediaItem");
    }

    @Override
    protected String getTitle() {
        // Reads mediaItem, which readArguments sets, so it depends on that having run first.
        return mediaItem.getTitle2();
    }
}
