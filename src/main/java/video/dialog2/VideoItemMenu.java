package video.dialog2;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.music.ActivityAddToPlayList;

import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

import app.media.util.AppUtils;
import app.media.util.ClickThrottle;
import dialog.BottomRecyclerDialog.MenuItem2;
import util.ListUtil;
import util.ToastUtil;

/**
 * Actions on a selection of media items. The items field is that selection, not the menu rows.
 */
public class VideoItemMenu extends BaseMenu {

    private MediaSet mediaSet;
    private List items;

    public VideoItemMenu(BaseActivity activity, MediaSet mediaSet, List items) {
        super(activity, false);
        this.mediaSet = mediaSet;
        this.items = items;
        init();
    }

    @Override
    protected List createItems() {
        List items = new ArrayList();
        items.add(MenuItem2.create(R.string.share));
        items.add(MenuItem2.create(R.string.video_info));
        // A set with id -14 gets no add-to-list entry.
        if (mediaSet.getId() != -14) {
            items.add(MenuItem2.create(R.string.add_to_list));
        }
        return items;
    }

    @Override
    protected void onItemClicked(MenuItem2 item) {
        // Dismissed first, so every branch, including early returns, leaves the popup closed.
        popupWindow.dismiss();
        switch (item.getId()) {
            case R.string.add_to_list:
                // An empty selection shows a toast. ClickThrottle silently drops rapid repeat
                // clicks.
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
                // One item is shared alone. Several are shared as a batch.
                if (items.size() == 1) {
                    AppUtils.shareItem(activity, (MediaItem) items.get(0));
                    return;
                } else {
                    AppUtils.shareItemsQuick(activity, items);
                    return;
                }
            // One item opens the info dialog. Any other count, including zero, opens the details
            // dialog on a copy of the list.
            case R.string.video_info:
                (items.size() == 1 ? VideoInfoDialog.newInstance((MediaItem) items.get(0)) : VideoDetailsDialog.newInstance(new ArrayList<>(items)))
                        .show(((BaseActivity) activity).getSupportFragmentManager(), null);
                return;
            default:
                return;
        }
    }
}
