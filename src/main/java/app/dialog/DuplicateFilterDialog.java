/*
 * Shows a bottom menu with two duplicate-filter choices and hands the chosen choice to the hosting
 * activity as a custom event.
 */
package app.dialog;

import com.prisario.music.activity.base.BaseActivity;

import dialog.BottomRecyclerDialog.MenuItem2;

import video.dialog2.BaseMenu;

import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

public class DuplicateFilterDialog extends BaseMenu {
    public DuplicateFilterDialog(BaseActivity baseActivity) {
        super(baseActivity, true);
    }

    @Override
    protected List createItems() {
        ArrayList items = new ArrayList();
        items.add(MenuItem2.create(R.string.video_duplicate_filter_1));
        items.add(MenuItem2.create(R.string.video_duplicate_filter_2));
        return items;
    }

    @Override
    protected void onItemClick(MenuItem2 menuItem2) {
        // The menu is dismissed first, and then the item's payload goes to the activity's
        // onCustomEvent, which decides what the filter does.
        dismiss();
        ((BaseActivity) this.context).onCustomEvent(menuItem2.getPayload());
    }
}
