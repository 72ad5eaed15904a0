/*
 * Lets the user configure the status-bar lyric overlay, reading the current values from the
 * LyricSettings object returned by RenreVikManager and writing each change back through the
 * manager. bindView looks up the views, registers the listeners and then calls
 * updateViewsForEnabled and refreshSeekBars to show the stored state. Sliders map between a 0..max
 * progress and a 0..1 ratio, and list dialogs map their row index to a stored code and back.
 * Turning the overlay on needs the overlay permission, so onEnableClick, onRestart and onResume
 * keep the switch and the manager's window state in step with that permission.
 */
package com.prisario.music.activity;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.ColorPickerAdapter;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceItemView;
import com.prisario.music.view.SeekBar;

import list.decoration.SpacingItemDecoration;

import app.renrevik.RenreVikManager;
import app.renrevik.LyricSettings;

import dialog.AlertDialogHelper;
import refresh.AppRefresher;
import app.ui.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

import permission.PermissionUtils;

import app.theme.ThemeManager;
import app.theme.ThemeStyle;

import app.media.util2.DialogFactory;
import app.media.util2.ToolbarThemer;

import util.ArrayUtils;
import util.DensityUtil;
import util.DrawableUtils;
import util.StatusBarUtil;
import util.ViewUtil;

public class ActivityStatusBarLyrics extends BaseActivity implements SeekBar.SeekBarChangeListener {
	private Toolbar toolbar;
	private LinearLayoutManager layoutManager;
	private RecyclerView colorList;
	private LyricSettings settings;
    /**
     * Palette of ARGB colors for the picker. Entry 0 is overwritten in bindView with the theme
     * link color, and because the array is static that overwrite is shared by every instance of
     * the activity.
     */
    public static final int[] colors = new int[]{
			0xff0000ff,
			0xff00c535,
			0xff026fc4,
			0xff3e6bff,
			0xff9153ff,
			0xffe9a900,
			0xfff33a00,
			0xffff1181,
			0xffe30000,
			0xFF000000};
	private PreferenceItemView showPausedItem, clickableItem, enableItem;
	private PreferenceItemView contentItem, gravityItem;
	private SeekBar xSeek, ySeek, widthSeek, fontSizeSeek, alphaSeek;
	private ScrollView scrollView;
	private ColorPickerAdapter colorAdapter;
	private ViewGroup primaryContainer, secondaryContainer, tertiaryContainer;
	
	/**
	 * Callback for the permission request made in onRestart. Only a grant turns the overlay on; a
	 * denial leaves the current state unchanged.
	 */
	private void onOverlayPermissionResult(boolean granted) {
		if (granted) {
			updateViewsForEnabled(true);
			RenreVikManager.getInstance().setWindowShown(true);
		}
	}
	
	/**
	 * Dialog row 0 is the title and row 1 is the lyric, so row 1 stores 0 and row 0 stores 1.
	 * showContentDialog and updateContentTips use the same mapping.
	 */
	private void onContentSelected(AdapterView<?> parent, View view, int position, long id) {
		AppRefresher.refresh();
		int val = position == 1 ? 0 : 1;
		RenreVikManager.getInstance().setLyricMode(val);
		updateContentTips(val);
	}
	
	/**
	 * Row 0 stores START|CENTER_VERTICAL and any other row stores CENTER, so updateGravityTips and
	 * showGravityDialog only test for CENTER.
	 */
	private void onGravitySelected(AdapterView<?> parent, View view, int position, long id) {
		AppRefresher.refresh();
		int val = (position == 0 ? Gravity.START | Gravity.CENTER_VERTICAL : Gravity.CENTER);
		RenreVikManager.getInstance().setGravity(val);
		updateGravityTips(val);
	}
	
	/**
	 * After the manager resets its values, the sliders and color selection are re-read from
	 * settings so that they show the new values.
	 */
	private void onResetConfirmed(DialogInterface dialog, int which) {
		AppRefresher.refresh();
		RenreVikManager.getInstance().refresh();
		refreshSeekBars();
	}
	
	/**
	 * The enable item itself is skipped so that it stays clickable while everything else is greyed
	 * out. The toolbar menu (reset) is hidden when the overlay is disabled, and the toolbar is
	 * re-themed when it is shown again.
	 */
	private void updateViewsForEnabled(boolean enabled) {
		enableItem.setSelected(enabled);
		for (int i = 0; i < primaryContainer.getChildCount(); i++) {
			View child = primaryContainer.getChildAt(i);
			if (child != enableItem) {
				ViewUtil.setEnabled(child, enabled);
			}
		}
		ViewUtil.setEnabled(secondaryContainer, enabled);
		ViewUtil.setEnabled(tertiaryContainer, enabled);
		for (int i = 0; i < toolbar.getMenu().size(); i++) {
			toolbar.getMenu().getItem(i).setVisible(enabled);
		}
		if (enabled) {
			ToolbarThemer.apply(toolbar, ThemeManager.getInstance().getCurrentStyle());
		}
	}
	
	private void updateContentTips(int val) {
		contentItem.setTips(val == 0 ? R.string.sbar_lyric_content_lyric : R.string.sbar_lyric_content_title);
	}
	
	private void updateGravityTips(int val) {
		gravityItem.setTips(val == Gravity.CENTER ? R.string.sbar_lyric_gravity_center : R.string.sbar_lyric_gravity_left);
	}
	
	/**
	 * Converts each stored ratio to a slider position as ratio × max, truncated by the int cast.
	 * For example, with a max of 100 a width ratio of 0.375 gives 37. onProgressChanged does the
	 * reverse.
	 */
	private void refreshSeekBars() {
		xSeek.setProgress((int) (settings.getHorizontalRatio() * xSeek.getMax()));
		ySeek.setProgress((int) (settings.getVerticalRatio() * ySeek.getMax()));
		widthSeek.setProgress((int) (settings.getWidthRatio() * widthSeek.getMax()));
		fontSizeSeek.setProgress((int) (settings.getTextSize() * fontSizeSeek.getMax()));
		alphaSeek.setProgress((int) (settings.getAlpha() * alphaSeek.getMax()));
		colorAdapter.setSelectedColor(settings.getColor());
		// Scrolls the color row only when the saved color gives a non-negative palette index. The
		// scroll is posted so that it runs after the list has laid out its items.
		int index = ArrayUtils.indexOf(colors, settings.getColor());
		if (index >= 0) {
			colorList.post(new Runnable() {
				@Override
				public void run() {
					layoutManager.scrollToPositionWithOffset(index, 0);
				}
			});
		}
	}
	
	private void showContentDialog() {
		List<String> options = new ArrayList<>();
		options.add(getString(R.string.sbar_lyric_content_title));
		options.add(getString(R.string.sbar_lyric_content_lyric));
		DialogHelper.DialogConfig dlg = DialogFactory.createListConfig(this);
		dlg.title = getString(R.string.sbar_lyric_content);
		dlg.items = options;
		int val = settings.getContent();
		// Stored content 0 (lyric) checks row 1 and anything else checks row 0, which is the
		// reverse of onContentSelected.
		dlg.checkedIndex = val == 0 ? 1 : 0;
		dlg.itemClickListener = (parent, view, position, id) ->
			onContentSelected(parent, view, position, id);
		DialogHelper.show(this, dlg);
	}
	
	private void showGravityDialog() {
		List<String> options = new ArrayList<>();
		options.add(getString(R.string.sbar_lyric_gravity_left));
		options.add(getString(R.string.sbar_lyric_gravity_center));
		DialogHelper.DialogConfig dlg = DialogFactory.createListConfig(this);
		dlg.title = getString(R.string.sbar_lyric_gravity);
		dlg.items = options;
		int val = settings.getGravity();
		dlg.checkedIndex = (val == Gravity.CENTER ? 1 : 0);
		dlg.itemClickListener = (parent, view, position, id) ->
			onGravitySelected(parent, view, position, id);
		DialogHelper.show(this, dlg);
	}
	
	private void showResetDialog() {
		AlertDialogHelper.AlertDialogBuilder builder = DialogFactory.createAlertBuilder(this);
		builder.title = getString(R.string.sbar_lyric_reset);
		builder.message = getString(R.string.sbar_lyric_reset_msg);
		builder.positiveText = getString(R.string.confirm);
		builder.negativeText = getString(R.string.cancel);
		builder.positiveListener = (dialog, which) ->
			onResetConfirmed(dialog, which);
		AlertDialogHelper.show(this, builder);
	}
	
	@Override
	public boolean interpretTag(ThemeStyle style, Object tag, View view) {
		if ("seekBar".equals(tag)) {
			int radius = DensityUtil.dpToPx(view.getContext(), 3);
			int progressColor = style.getLinkColor();
			int backColor = style.isToolbarVisible() ? 0x1a000000 : 0x26ffffff;
			SeekBar seekBar = (SeekBar) view;
			seekBar.setThumbColor(progressColor);
			seekBar.setProgressDrawable(DrawableUtils.createProgressDrawable(backColor, progressColor, radius));
			return true;
		}
		if ("settingContent".equals(tag)) {
			view.setBackgroundColor(style.isToolbarVisible() ? 0xfff5f5f5 : 0x00000000);
			return true;
		}
		if ("settingGroup".equals(tag)) {
			int color = style.isToolbarVisible() ? 0xffffffff : 0x0fffffff;
			ViewUtil.setBackground(view,
				DrawableUtils.createGroupBackground(DensityUtil.dpToPx(view.getContext(), 6), color));
			return true;
		}
		return super.interpretTag(style, tag, view);
	}
	
	@Override
	protected void bindView(View view, Bundle savedInstanceState) {
		StatusBarUtil.fitStatusBarSpace(findViewById(R.id.status_bar_space));
		toolbar = findViewById(R.id.toolbar);
		toolbar.setNavigationOnClickListener(v -> onNavigationClick(v));
		toolbar.setOnMenuItemClickListener(item -> onMenuItemClick(item));
		scrollView = findViewById(R.id.setting_scroll_view);
		settings = RenreVikManager.getInstance().getStyle();
		// init views
		primaryContainer = findViewById(R.id.preference_sbar_lyric_container_1);
		secondaryContainer = findViewById(R.id.preference_sbar_lyric_container_2);
		tertiaryContainer = findViewById(R.id.preference_sbar_lyric_container_3);
		enableItem = findViewById(R.id.preference_sbar_lyric_enable);
		clickableItem = findViewById(R.id.preference_sbar_lyric_clickable);
		gravityItem = findViewById(R.id.preference_sbar_lyric_gravity);
		contentItem = findViewById(R.id.preference_sbar_lyric_content);
		showPausedItem = findViewById(R.id.preference_sbar_lyric_show_paused);
		showPausedItem.setSelected(settings.isLyricVisible());
		showPausedItem.setOnClickListener(v -> onShowPausedClick(v));
		clickableItem.setSelected(settings.isBold());
		clickableItem.setOnClickListener(v -> onClickableClick(v));
		enableItem.setOnClickListener(v -> onEnableClick(v));
		// The preference-change callback writes the same setBold value as the click handler.
		clickableItem.setOnPreferenceChangedListener((v, val) ->
			applyClickable(v, val));
		updateGravityTips(settings.getGravity());
		gravityItem.setOnClickListener(v -> onGravityClick(v));
		updateContentTips(settings.getContent());
		contentItem.setOnClickListener(v -> onContentClick(v));
		xSeek = findViewById(R.id.sbar_lyric_x_seek);
		xSeek.setOnSeekBarChangeListener(this);
		ySeek = findViewById(R.id.sbar_lyric_y_seek);
		ySeek.setOnSeekBarChangeListener(this);
		widthSeek = findViewById(R.id.sbar_lyric_width_seek);
		widthSeek.setOnSeekBarChangeListener(this);
		fontSizeSeek = findViewById(R.id.sbar_lyric_font_size_seek);
		fontSizeSeek.setOnSeekBarChangeListener(this);
		alphaSeek = findViewById(R.id.sbar_lyric_alpha_seek);
		alphaSeek.setOnSeekBarChangeListener(this);
		colorList = findViewById(R.id.sbar_lyric_color_list);
		layoutManager = new LinearLayoutManager(this,
			LinearLayoutManager.HORIZONTAL, false);
		colorList.setLayoutManager(layoutManager);
		// the first color follows the current theme
		colors[0] = ThemeManager.getInstance().getCurrentStyle().getLinkColor();
		colorAdapter = new ColorPickerAdapter(this, colors);
		colorList.setAdapter(colorAdapter);
		colorList.setHasFixedSize(true);
		colorList.addItemDecoration(
			new SpacingItemDecoration(DensityUtil.dpToPx(this, 8)));
		colorAdapter.setColorClickListener((val, view1, position) ->
			onColorSelected((Integer) val, view1, position));
		updateViewsForEnabled(settings.isEnabled());
		refreshSeekBars();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_status_bar_lyrics;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (ySeek != null) {
			int y = (int) (settings.getVerticalRatio() * ySeek.getMax());
			ySeek.setProgress(y);
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		PermissionUtils.requestPermission(this,
			12305, granted ->
				onOverlayPermissionResult(granted));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 如果已开启但未授权，则关掉
		if (settings.isEnabled() &&
			!PermissionUtils.hasOverlayPermission(this)) {
			updateViewsForEnabled(false);
			RenreVikManager.getInstance().setWindowShown(false);
		}
	}

	private void onContentClick(View view) {
		showContentDialog();
	}

	private void onColorSelected(Integer val, View view1, int position) {
		RenreVikManager.getInstance().setColor(val);
		colorAdapter.setSelectedColor(val);
	}

	private void onGravityClick(View view) {
		showGravityDialog();
	}

	private static void applyClickable(PreferenceItemView v, boolean val) {
		RenreVikManager.getInstance().setBold(val);
	}

	/**
	 * When the overlay is on, this turns it off. When it is off and the permission is already
	 * held, it turns it on. Otherwise it only requests the permission and returns; enabling then
	 * happens through onRestart once the user comes back.
	 */
	private void onEnableClick(View view) {
		boolean val = false;
		if (!settings.isEnabled()) {
			if (!PermissionUtils.hasOverlayPermission(this)) {
				PermissionUtils.requestOverlayPermission(this,
					getResources().getString(R.string.float_window_permission_tip),
					12305);
				return;
			}
			val = true;
		}
		updateViewsForEnabled(val);
		RenreVikManager.getInstance().setWindowShown(val);
	}

	/**
	 * The new value is read back from settings after the write, so the toggle shows what the
	 * manager actually stored.
	 */
	private void onClickableClick(View view) {
		RenreVikManager.getInstance().setBold(!settings.isBold());
		clickableItem.setSelected(settings.isBold());
	}

	private void onShowPausedClick(View view) {
		RenreVikManager.getInstance().setLyricVisible(!settings.isLyricVisible());
		showPausedItem.setSelected(settings.isLyricVisible());
	}

	private void onNavigationClick(View view) {
		onBackPressed();
	}

	private boolean onMenuItemClick(MenuItem item) {
		if (item.getItemId() == R.id.menu_reset) {
			showResetDialog();
		}
		// Returns false even after handling the reset item.
		return false;
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Lets the ScrollView intercept touches again once the drag ends.
		scrollView.requestDisallowInterceptTouchEvent(false);
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Stops the ScrollView from taking over the gesture while a slider is being dragged, so
		// vertical finger drift does not scroll the page.
		scrollView.requestDisallowInterceptTouchEvent(true);
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only user drags are written back. This means the setProgress calls in refreshSeekBars do
		// not echo values into the manager.
		if (fromUser) {
			// Progress becomes a 0..1 ratio, for example 30 of a max of 100 gives 0.3. The slider
			// is identified by reference comparison.
			float ratio = progress / (float) seekBar.getMax();
			if (seekBar == xSeek) {
				RenreVikManager.getInstance().setHorizontalRatio(ratio);
			} else if (seekBar == ySeek) {
				RenreVikManager.getInstance().setVerticalRatio(ratio);
			} else if (seekBar == widthSeek) {
				RenreVikManager.getInstance().setWidthRatio(ratio);
			} else if (seekBar == fontSizeSeek) {
				RenreVikManager.getInstance().setTextSize(ratio);
			} else if (seekBar == alphaSeek) {
				RenreVikManager.getInstance().setAlpha(ratio);
			}
		}
	}
}
