/*
 * Shows a checked menu for choosing the video list layout and stores the choice. The stored
 * display style maps 0 to grid, 1 to list and 2 to full title. createMenuItems marks the matching
 * row as checked, and onMenuItemClick saves a new style and posts a LayoutChangeEvent carrying it
 * on the main-thread bus.
 */
package video.dialog2;

import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

import app.media.util2.VideoPlayerPrefs;
import event.LayoutChangeEvent;
import mainthread.MainThreadBus;
import dialog.BottomRecyclerDialog.MenuItem2;

public class ViewAsMenu extends BaseMenu {

	public ViewAsMenu(BaseActivity activity) {
		super(activity, true);
	}

	@Override
	protected List<? extends MenuItem2> createMenuItems() {
		int style = VideoPlayerPrefs.getInstance().getVideoDisplayStyle();
		List<MenuItem2> list = new ArrayList<>();
		list.add(MenuItem2.createHeader(R.string.view_as));
		// A style outside 0 to 2 adds no options, so only the header is shown.
		switch (style) {
			case 0:
				list.add(MenuItem2.createChecked(R.string.view_as_list, false));
				list.add(MenuItem2.createChecked(R.string.view_as_grid, true));
				list.add(MenuItem2.createChecked(R.string.view_as_full_title, false));
				break;
			case 1:
				list.add(MenuItem2.createChecked(R.string.view_as_list, true));
				list.add(MenuItem2.createChecked(R.string.view_as_grid, false));
				list.add(MenuItem2.createChecked(R.string.view_as_full_title, false));
				break;
			case 2:
				list.add(MenuItem2.createChecked(R.string.view_as_list, false));
				list.add(MenuItem2.createChecked(R.string.view_as_grid, false));
				list.add(MenuItem2.createChecked(R.string.view_as_full_title, true));
				break;
		}
		return list;
	}

	@Override
	protected void onMenuItemClick(MenuItem2 item) {
		popupWindow.dismiss();
		int style = VideoPlayerPrefs.getInstance().getVideoDisplayStyle();
		// Reading the style first lets each case skip both the save and the event when the tapped
		// layout is already active; for example, tapping list while the style is 1 only closes the
		// popup.
		switch (item.getId()) {
			case R.string.view_as_list: {
				if (style != 1) {
					VideoPlayerPrefs.getInstance().setVideoDisplayStyle(1);
					MainThreadBus.getInstance().post(new LayoutChangeEvent(1, 1, false));
				}
				break;
			}
			case R.string.view_as_grid: {
				if (style != 0) {
					VideoPlayerPrefs.getInstance().setVideoDisplayStyle(0);
					MainThreadBus.getInstance().post(new LayoutChangeEvent(1, 0, false));
				}
				break;
			}
			case R.string.view_as_full_title: {
				if (style != 2) {
					VideoPlayerPrefs.getInstance().setVideoDisplayStyle(2);
					MainThreadBus.getInstance().post(new LayoutChangeEvent(1, 2, false));
				}
				break;
			}
		}
	}
}
