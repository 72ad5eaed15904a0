/*
 * Settings dialog for lyric text size, color, alignment, typeface style, auto-scroll, the desktop
 * lyric toggle and a link to the timing adjust dialog. Each control stores its value in
 * MusicPreferences and posts a LyricDisplayOptions event to AudioController, with one true flag
 * marking what changed, in the order size, color, auto-scroll, align, style. show2 opens the
 * dialog under the tag "DialogLyricSetting" with a TimestampError argument, and updateIfShowing
 * finds it by that tag to switch sections between timed and untimed lyrics. The dialog registers
 * with RennoVioManager when its view is built and unregisters in onDestroy, and it learns of
 * desktop visibility through setDeskSelectVisible.
 */
package app.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;

import musicevent.MusicChangedEvent;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialogFragment;
import com.prisario.music.view.ColorSelectView;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.SelectBox;

import app.audio.AudioController;
import eventbus.Subscribe;
import group.ToggleGroup;
import lyric.model.LyricText;
import app.player.PlayerManager;
import app.media.util2.MusicPreferences;
import app.theme.ThemeColorUtil;
import app.theme.ThemeStyle;

import lyricsettings.LyricDisplayOptions;

import media.player.hd.video.player.R;

import util.ColorUtil;
import util.DensityUtil;
import util.DrawableUtils;
import util.ToastUtil;
import util.ViewUtil;

import app.lrc.RennoVioManager;

import app.permission.PermissionCallback;
import permission.PermissionUtils;

public class DialogLyricSetting extends BaseDialogFragment implements ColorSelectView.OnColorChangedListener, SeekBar.SeekBarChangeListener, View.OnClickListener, RennoVioManager.Listener {
    /**
     * Root view that updateVisibility works on; until onCreateContentView sets it,
     * updateVisibility does nothing.
     */
    private View contentView;
    /**
     * Size slider whose progress is the text size minus 14. With max 8, progress 0 to 8 covers
     * sizes 14 to 22.
     */
    private SeekBar seekBar;
    private TextView adjustText;
    /**
     * Its activated state mirrors whether desktop lyrics are shown, and it is set only through
     * ViewUtil.setActivated.
     */
    private View deskSelectView;

    /**
     * The result is whether the lyric is timed (mode 0); null gives false. The lookup tag must match the
     * one show2 uses. When no dialog is showing, only the result is computed.
     */
    public static boolean updateIfShowing(BaseActivity activity, LyricText lyric) {
        boolean timed = lyric != null && lyric.getMode() == 0;
        DialogLyricSetting dialog = (DialogLyricSetting) activity.getSupportFragmentManager().findFragmentByTag("DialogLyricSetting");
        if (dialog != null) {
            dialog.updateVisibility(timed);
        }
        return timed;
    }

    /**
     * Runs on every selection change without checking fromUser. It shows an on or off toast,
     * stores "lyric_auto_scroll" and posts the auto-scroll flag.
     */
    private void onAutoScrollChanged(SelectBox selectBox, boolean fromUser, boolean selected) {
        ToastUtil.showToast(this.activity, selected ? R.string.lyric_auto_scroll_on : R.string.lyric_auto_scroll_off);
        MusicPreferences.getInstance().putBoolean("lyric_auto_scroll", selected);
        AudioController.getInstance().post(new LyricDisplayOptions(false, false, true, false, false));
    }

    /**
     * Stores the selected index under "lyric_align", posts the align flag and returns true to the
     * ToggleGroup.
     */
    private static boolean onAlignChanged(View v, int newValue) {
        MusicPreferences.getInstance().putInt("lyric_align", newValue);
        AudioController.getInstance().post(new LyricDisplayOptions(false, false, false, true, false));
        return true;
    }

    /**
     * Same pattern as alignment, using "lyric_style" and the last flag.
     */
    private static boolean onStyleChanged(View v, int newValue) {
        MusicPreferences.getInstance().putInt("lyric_style", newValue);
        AudioController.getInstance().post(new LyricDisplayOptions(false, false, false, false, true));
        return true;
    }

    /**
     * Timed lyrics (true) show the color and adjust sections and hide auto-scroll; untimed lyrics
     * show only auto-scroll of the three.
     */
    private void updateVisibility(boolean timed) {
        if (this.contentView != null) {
            ViewUtil.setVisible(this.contentView.findViewById(R.id.lyric_auto_scroll_layout), !timed);
            ViewUtil.setVisible(this.contentView.findViewById(R.id.lyric_color_layout), timed);
            ViewUtil.setVisible(this.contentView.findViewById(R.id.lyric_adjust_settings), timed);
        }
    }

    /**
     * Offsets are milliseconds shown as seconds: -250 gives "-0.25s", 2000 gives "+2.0s" and 0
     * gives the normal text. Nothing happens before adjustText is bound.
     */
    private void updateOffsetLabel(int offset) {
        if (this.adjustText != null) {
            if (offset == 0) {
                this.adjustText.setText(R.string.lrc_time_normal);
            } else if (offset < 0) {
                this.adjustText.setText((offset / 1000.0f) + "s");
            } else {
                this.adjustText.setText("+" + (offset / 1000.0f) + "s");
            }
        }
    }

    /**
     * Writes and posts only when the size differs from the stored one, so repeating the same size
     * posts no event.
     */
    private static void saveLyricSize(int size) {
        if (size != MusicPreferences.getInstance().getLyricTextSize()) {
            MusicPreferences.getInstance().setLyricTextSize(size);
            AudioController.getInstance().post(new LyricDisplayOptions(true, false, false, false, false));
        }
    }

    /**
     * TimestampError reaches updateVisibility unchanged in onCreateContentView, so true shows the
     * timed sections and false the auto-scroll one.
     */
    public static void show2(BaseActivity activity, boolean isError) {
        DialogLyricSetting dialogLyricSetting = new DialogLyricSetting();
        Bundle bundle = new Bundle();
        bundle.putBoolean("TimestampError", isError);
        dialogLyricSetting.setArguments(bundle);
        dialogLyricSetting.show(activity.getSupportFragmentManager(), "DialogLyricSetting");
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar2) {
        // Ends the scrolling span that onStartTrackingTouch began when the drag started.
        setScrolling(false);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar2) {
        // A drag on the slider marks the dialog as scrolling until onStopTrackingTouch clears it.
        setScrolling(true);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar2, int progress, boolean fromUser) {
        // Only user changes save here; the minus and plus buttons set progress in code and save
        // explicitly in onClick.
        if (fromUser) {
            // progress 0 stands for text size 14
            saveLyricSize(progress + 14);
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.contentView = inflater.inflate(R.layout.dialog_lyric_setting, null);
        this.contentView.findViewById(R.id.lyric_size_minus).setOnClickListener(this);
        this.contentView.findViewById(R.id.lyric_size_plus).setOnClickListener(this);
        this.seekBar = (SeekBar) contentView.findViewById(R.id.lyric_seek_bar);
        // A stored size of 18 puts the slider at progress 4.
        int lyricTextSize = MusicPreferences.getInstance().getLyricTextSize();
        seekBar.setMax(8);
        seekBar.setProgress(lyricTextSize - 14);
        seekBar.setOnSeekBarChangeListener(this);
        ColorSelectView colorSelectView = (ColorSelectView) contentView.findViewById(R.id.lyric_color_select);
        colorSelectView.setColor(MusicPreferences.getInstance().getLyricColor());
        colorSelectView.setOnColorChangedListener(this);
        deskSelectView = contentView.findViewById(R.id.lyric_desk_select);
        deskSelectView.setOnClickListener(this);
        SelectBox selectBox = (SelectBox) contentView.findViewById(R.id.lyric_auto_scroll_select);
        selectBox.setSelected(MusicPreferences.getInstance().getBoolean("lyric_auto_scroll", false));
        selectBox.setOnSelectChangedListener((box, fromUser, selected) -> onAutoScrollChanged(box, fromUser, selected));
        adjustText = (TextView) contentView.findViewById(R.id.lyric_adjust_text);
        contentView.findViewById(R.id.lyric_adjust_settings).setOnClickListener(this);
        // Both ToggleGroups bind within the same layout and are told apart by the tags
        // "alignButton" and "typefaceButton". Alignment defaults to 1 and style to 0.
        LinearLayout layout = contentView.findViewById(R.id.lyric_align_layout);
        int align = MusicPreferences.getInstance().getInt("lyric_align", 1);
        ToggleGroup alignGroup = new ToggleGroup();
        alignGroup.bind(layout, "alignButton");
        alignGroup.select(align);
        alignGroup.setOnSelectListener((v, i) -> onAlignChanged(v, i));
        int style = MusicPreferences.getInstance().getInt("lyric_style", 0);
        ToggleGroup styleGroup = new ToggleGroup();
        styleGroup.bind(layout, "typefaceButton");
        styleGroup.select(style);
        styleGroup.setOnSelectListener((v, i) -> onStyleChanged(v, i));
        // The desk toggle starts from the stored desktop lyrics preference.
        ViewUtil.setActivated(deskSelectView, MusicPreferences.getInstance().isShowDesktopLyrics());
        // getArguments is dereferenced directly; show2 always sets the Bundle with TimestampError.
        updateVisibility(getArguments().getBoolean("TimestampError"));
        // Calls the event handler directly to seed the offset label from the current item.
        onMusicChanged(MusicChangedEvent.create(PlayerManager.getInstance().getCurrentItem()));
        // Paired with removeListener in onDestroy.
        RennoVioManager.getInstance().addListener(this);
        return contentView;
    }

    /**
     * Listener callback that mirrors desktop lyric visibility on the toggle; it is ignored before
     * the view exists.
     */
    @Override
    public void setDeskSelectVisible(boolean visible) {
        if (this.deskSelectView != null) {
            ViewUtil.setActivated(deskSelectView, visible);
        }
    }

    @Override
    public void onColorChanged(int color) {
        MusicPreferences.getInstance().setLyricColor(color);
        AudioController.getInstance().post(new LyricDisplayOptions(false, true, false, false, false));
    }

    @Override
    public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
        // The seek bar gets a progress drawable built from the icon and link colors with argument
        // 8, plus a link-colored thumb. The select box and both toggle button kinds share a tint
        // list of weak, link and strong colors chosen by system bar visibility. The size buttons
        // use the divider color and the same color at alpha 102 out of 255.
        if ("lyricSettingsSeek".equals(tag)) {
            SeekBar seekBar2 = (SeekBar) view;
            seekBar2.setProgressDrawable(DrawableUtils.createProgressDrawable(themeStyle.getIconColor(), themeStyle.getLinkColor(), 8));
            seekBar2.setThumbColor(themeStyle.getLinkColor());
            return true;
        } else if ("dialogSelectBox".equals(tag)) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createTintList(ThemeColorUtil.getWeakTint(themeStyle.isSystemBarVisible()), themeStyle.getLinkColor(), ThemeColorUtil.getStrongTint(themeStyle.isSystemBarVisible())));
            return true;
        } else if ("alignButton".equals(tag)) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createTintList(ThemeColorUtil.getWeakTint(themeStyle.isSystemBarVisible()), themeStyle.getLinkColor(), ThemeColorUtil.getStrongTint(themeStyle.isSystemBarVisible())));
            ViewUtil.setBackground(view, DrawableUtils.createStateDrawable(Color.TRANSPARENT, themeStyle.getIconColor()));
            return true;
        } else if ("typefaceButton".equals(tag)) {
            ((TextView) view).setTextColor(ColorUtil.createTintList(ThemeColorUtil.getWeakTint(themeStyle.isSystemBarVisible()), themeStyle.getLinkColor(), ThemeColorUtil.getStrongTint(themeStyle.isSystemBarVisible())));
            ViewUtil.setBackground(view, DrawableUtils.createButtonDrawable(Color.TRANSPARENT, themeStyle.getIconColor(), DensityUtil.dpToPx(view.getContext(), 4.0f)));
            return true;
        } else if ("dialogSizeBtn".equals(tag)) {
            int dividerColor = themeStyle.getDividerColor();
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createSizeTint(dividerColor, ColorUtils.setAlphaComponent(dividerColor, 102)));
            return true;
        } else {
            return super.interpretTag(themeStyle, tag, view);
        }
    }

    @Override
    public void onClick(View view) {
        // On an inactive toggle, a missing overlay permission is requested with code 15; otherwise
        // desktop lyrics are shown. On an active toggle they are hidden. The click itself never
        // changes the toggle's activated state.
        if (view.getId() == R.id.lyric_desk_select) {
            if (!view.isActivated()) {
                if (!PermissionUtils.hasOverlayPermission(getContext())) {
                    PermissionUtils.requestOverlayPermission(this.activity, this.activity.getString(R.string.float_window_permission_tip), 15);
                    return;
                } else {
                    RennoVioManager.getInstance().setShown(true);
                    return;
                }
            }
            RennoVioManager.getInstance().setShown(false);
        } else if (view.getId() == R.id.lyric_adjust_settings) {
            // This dialog closes before the adjust dialog opens on the same fragment manager
            // without a tag.
            dismiss();
            DialogLyricAdjust.newInstance().show(getFragmentManager(), (String) null);
        } else {
            // Minus and plus move one step inside 0 to max and save progress plus 14. At progress
            // 8 plus does nothing; at progress 3 minus gives size 16.
            int progress;
            if (view.getId() == R.id.lyric_size_minus) {
                progress = this.seekBar.getProgress();
                if (progress <= 0) {
                    return;
                }
                progress--;
            } else if (view.getId() == R.id.lyric_size_plus) {
                progress = this.seekBar.getProgress();
                if (progress >= this.seekBar.getMax()) {
                    return;
                }
                progress++;
            } else {
                return;
            }
            this.seekBar.setProgress(progress);
            // saveLyricSize is called directly; its equality check makes a repeat with the same
            // size a no-op.
            saveLyricSize(progress + 14);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown so no listener callback reaches a destroyed dialog.
        RennoVioManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent event) {
        // Refreshes the offset label from the newly playing item.
        updateOffsetLabel(event.getItem().getLyricOffset());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume with the same code 15 as the overlay request in onClick; a granted
        // result shows desktop lyrics.
        PermissionUtils.requestPermission(this.activity, 15, new PermissionCallback() {

            @Override
            public void onResult(boolean isGranted) {
                if (isGranted) {
                    RennoVioManager.getInstance().setShown(true);
                }
            }
        });
    }
}
