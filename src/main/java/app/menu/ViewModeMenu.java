/*
 * Lets the user switch a view between list and grid. The preference is keyed by the int passed to
 * the constructor. buildItems checks the row matching the stored mode, 0 for list and 1 for grid.
 * onItemSelected maps the tapped row back to that mode and saves it. The change is announced as a
 * SetViewChangedEvent through AudioController.
 */
package app.menu;

import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

import app.audio.AudioController;
import event.SetViewChangedEvent;
import app.media.util2.MusicPreferences;
import dialog.BottomRecyclerDialog.MenuItem2;
import video.dialog2.SetMenuBase;

public class ViewModeMenu extends SetMenuBase {
    /**
     * Selects which view's mode is read and written. The same key goes into the preference and the
     * event.
     */
    private int key;

    /**
     * The constructor is package-private, so only classes in app.menu can create this menu.
     */
    ViewModeMenu(BaseActivity activity, int key) {
        super(activity, false);
        this.key = key;
        init();
    }

    private void setViewMode(int viewMode) {
        MusicPreferences.getInstance().setViewAs(key, viewMode);
        AudioController.getInstance().notifyEvent(new SetViewChangedEvent(key, viewMode));
    }

    @Override
    protected List buildItems() {
        int viewMode = MusicPreferences.getInstance().getViewAs(key);

        List<MenuItem2> list = new ArrayList<>();
        list.add(MenuItem2.header(R.string.view_as));
        // Any stored value other than 0 or 1 leaves both rows unchecked.
        list.add(MenuItem2.checkable(R.string.view_as_list, viewMode == 0));
        list.add(MenuItem2.checkable(R.string.view_as_grid, viewMode == 1));
        return list;
    }

    @Override
    protected void onItemSelected(MenuItem2 item) {
        dismiss();
        // -1 marks "no mode chosen". The header row or any unknown id leaves it at -1, and nothing
        // is saved or announced.
        int viewMode = -1;
        switch (item.getId()) {
            case R.string.view_as_list:
                viewMode = 0;
                break;
            case R.string.view_as_grid:
                viewMode = 1;
                break;
        }
        if (viewMode != -1) {
            setViewMode(viewMode);
        }
    }
}
