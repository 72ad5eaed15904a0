/*
 * Builds the overflow menu for a video list and runs the action chosen from it. The items depend
 * on the shown set: the set with id -2 gets a remove-recent entry in place of refresh. Each click
 * closes the popup first. It then starts an activity, posts an event on the main-thread bus, shows
 * a dialog or a nested menu at the same anchor, or loads play history on a background thread and
 * starts playback back on the main thread.
 */
package video.dialog2;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.video.ThemeActivity;
import com.prisario.music.activity.video.VideoEditActivity;
import com.prisario.music.activity.video.VideoSettingsActivity;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

import app.action.ActionSelection;
import app.database.MediaDatabase;
import app.dialog.CommonDialog;
import app.media.util.AdManager;
import app.media.util.MediaSetUtil;
import app.media.util2.MediaPlayHelper;
import event.RefreshEvent;
import executor.BackgroundExecutor;
import mainthread.MainThreadBus;
import dialog.BottomRecyclerDialog.MenuItem2;
import tool.MainThreadRunner;
import util.ToastUtil;

public class VideoListMenu extends BaseMenu {

	private MediaSet mediaSet;

	/**
	 * mediaSet is assigned before initMenu because createMenuItems reads it; building the items
	 * before the assignment would meet a null field.
	 */
	public VideoListMenu(BaseActivity activity, MediaSet mediaSet) {
		super(activity, false);
		this.mediaSet = mediaSet;
		initMenu();
	}

	@Override
	protected List<? extends MenuItem2> createMenuItems() {
		List<MenuItem2> list = new ArrayList<>();
		list.add(MenuItem2.create(R.string.select));
		// Refresh and remove-recent exclude each other: id -2 shows only remove-recent and any
		// other id shows only refresh, so the list always has five entries.
		if (mediaSet.getId() != -2) {
			list.add(MenuItem2.create(R.string.video_menu_refresh));
		}
		list.add(MenuItem2.createWithArrow(R.string.view_as));
		if (mediaSet.getId() == -2) {
			list.add(MenuItem2.create(R.string.video_menu_remove_recent));
		}
		list.add(MenuItem2.create(R.string.equalizer));
		list.add(MenuItem2.create(R.string.slidingmenu_setting));
		return list;
	}

	@Override
	protected void onMenuItemClick(MenuItem2 item) {
		popupWindow.dismiss();
		switch (item.getId()) {
			case R.string.select: {
				VideoEditActivity.start(activity, mediaSet);
				break;
			}
			case R.string.slidingmenu_setting: {
				AndroidUtil.start(activity, VideoSettingsActivity.class);
				break;
			}
			case R.string.video_menu_refresh:
				MainThreadBus.getInstance().post(new RefreshEvent());
				break;
			case R.string.video_menu_remove_recent:
				// Shows a CommonDialog holding the recent-play set from
				// MediaSetUtil.recentPlaySet, with a null fragment tag.
				CommonDialog.newInstanceWithData(4,
								new ActionSelection().withSet(MediaSetUtil.recentPlaySet(activity, 1)))
						.show(((BaseActivity) activity).getSupportFragmentManager(), null);

				break;
			case R.string.video_menu_last_play: {
				// Both database queries run on the background executor, and their results are used
				// only inside the runnable posted back to the main thread.
				BackgroundExecutor.getExecutor().execute(new Runnable() {
					@Override
					public void run() {
						List<MediaItem> historyItems = MediaDatabase.queryItemsInSet(1, new MediaSet(-9), false);
						List<MediaItem> recentlyVideoItems = MediaDatabase.queryItemsInSet(1, new MediaSet(-2), false);

						MainThreadRunner.getInstance().runOnMainThread(new Runnable() {
							@Override
							public void run() {
								// With no recent video there is nothing to play, so only a toast
								// is shown.
								if (recentlyVideoItems.isEmpty()) {
									ToastUtil.show(activity, R.string.none_last_play_video);
								} else {
									// Play within the history list when it contains the most recent video
									if (!historyItems.isEmpty() && historyItems.contains(recentlyVideoItems.get(0))) {
										MediaPlayHelper.playAndSync(activity, historyItems, recentlyVideoItems.get(0));
									} else {
										// In the fallback the recent list itself becomes the
										// queue, still starting at its first item.
										MediaPlayHelper.playAndSync(activity, recentlyVideoItems, recentlyVideoItems.get(0));
									}
								}
							}
						});
					}
				});
				break;
			}
			case R.string.sort_by: {
				// The nested menus open at this menu's anchor; this menu's popup was already
				// dismissed above.
				new SortDialog((BaseActivity) activity).show(anchor);
				break;
			}
			case R.string.view_as: {
				new ViewAsMenu((BaseActivity) activity).show(anchor);
				break;
			}
			case R.string.video_left_menu_theme:
				ThemeActivity.start(activity);
				break;
			case R.string.equalizer:
				// The equalizer activity is started from the callback Runnable passed to
				// AdManager, not directly.
				AdManager.showVideoInterstitialWithCallback(activity, false, new Runnable() {
					@Override
					public void run() {
						AndroidUtil.start(activity, ActivityEqualizer.class);
					}
				});
				break;
		}
	}
}
