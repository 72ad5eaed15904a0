/*
 * Shows an overlay panel for the current video's subtitle: which file is loaded, whether subtitles
 * show, and their color, size, alignment, text and background alpha, border, shadow and time
 * offset. onCreateContentView reads the MediaItem from the arguments, fills each control from
 * VideoPlayerPrefs, wires its listener and registers on MainThreadBus; onDestroyView unregisters.
 * Each style change writes VideoPlayerPrefs and posts a subtitle request event on the bus. Offset
 * changes are written to the MediaItem at once and queued for the database a second later through
 * SubtitleOffsetTask. Bus events for load results and media changes refresh the title and decide
 * whether the settings block shows.
 */
package video.dialog2;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;

import com.prisario.music.activity.base.BaseDialog;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.StepSeekBar;
import com.prisario.mediaplayer.view.SubtitleScrollView;
import com.prisario.mediaplayer.view.commen.ScrollColorSelectView;
import com.prisario.mediaplayer.view.commen.ScrollDrawableSelectView;
import com.prisario.mediaplayer.view.commen.SeekBar2;
import com.prisario.mediaplayer.view.commen.SingleSelectGroup;
import com.prisario.music.activity.ActivityLrcBrowser;
import com.prisario.music.activity.base.BaseOverlayDialog;
import com.prisario.music.activity.video.VideoPlayActivity;
import com.prisario.music.view.SelectBox;

import java.io.File;

import eventbus.Subscribe;
import event.VideoSubtitleEvent;
import app.media.util2.MediaHelper;
import app.media.util2.VideoPlayerPrefs;
import app.player.PlayerManager;
import app.subtitle.model.MediaSubtitlePair;
import app.subtitle.model.SubtitleInfoFactory;
import app.subtitle.model.SubtitleRequestFactory;
import task.DelayedTasks;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import util.ColorUtil;
import util.DrawableUtils;
import util.IntParser;
import util.ScreenUtil;
import mainthread.MainThreadBus;
import media.player.hd.video.player.R;
import subtitle2.SubtitleLoadHelper;

public class SubtitleSettingDialog extends BaseOverlayDialog implements View.OnClickListener, TextWatcher, ScrollColorSelectView.OnColorChangedListener, SelectBox.OnSelectChangedListener, SeekBar2.OnSeekListener, ScrollDrawableSelectView.OnDrawableChangedListener, SingleSelectGroup.OnSingleSelectListener {

    private View settingContainer;
    /**
     * Set from the "video" argument and replaced by each VideoSubtitleEvent. Its lyricPath holds
     * the subtitle file path and its lyricOffset the offset in ms.
     */
    private MediaItem mediaItem;
    private SelectBox selectBox;
    private SelectBox shadowBox;
    private SubtitleScrollView scrollView;
    private ScrollColorSelectView colorSelect;
    private SingleSelectGroup alignmentGroup;
    private ScrollDrawableSelectView backgroundSelect;
    private ScrollDrawableSelectView borderColorSelect;
    private SeekBar2 sizeSeekBar;
    private SeekBar2 alphaSeekBar;
    private TextView alphaSizeText;
    private SeekBar2 bgAlphaSeekBar;
    private TextView bgAlphaSizeText;
    private SeekBar2 borderSizeSeekBar;
    private TextView borderSizeText;
    private SeekBar2 shadowSizeSeekBar;
    private TextView shadowSizeText;
    private TextView scaleSizeText;
    private TextView titleView;
    private EditText offsetTimeEdit;

    /**
     * The item travels as a parcelable under "video", which onCreateContentView reads back.
     */
    public static SubtitleSettingDialog newInstance(MediaItem video) {
        SubtitleSettingDialog dialog = new SubtitleSettingDialog();
        Bundle args = new Bundle();
        args.putParcelable("video", video);
        dialog.setArguments(args);
        return dialog;
    }

    // The size seek bar starts at a subtitle size of 8.
    private int getSizeValue() {
        // With remembering off, the default size 16 gives progress 8. A stored size of 20 gives
        // 12.
        return (VideoPlayerPrefs.getInstance().isRememberSubtitle() ? VideoPlayerPrefs.getInstance().getSubtitleSize() : 16) - 8;
    }

    private Drawable createStepProgressDrawable() {
        int accent = ThemeManager.getInstance().getCurrentStyle().getLinkColor();
        return DrawableUtils.createProgressDrawable(Color.WHITE, accent, 8);
    }

    private int getBgAlphaPercent() {
        // The stored alpha is a fraction from 0 to 1, as the seek listener writes progress / 100.
        // For example, 0.6 becomes 60. Without remembered settings the result is 100.
        return VideoPlayerPrefs.getInstance().isRememberSubtitle() ? (int) (VideoPlayerPrefs.getInstance().getSubtitleBackgroundAlpha() * 100) : 100;
    }

    private int getBorderSizeValue() {
        // This is the size shown in the border label; the seek bar holds five times it, so the
        // default 10 puts the bar at 50 of 100.
        return VideoPlayerPrefs.getInstance().isRememberSubtitle() ? VideoPlayerPrefs.getInstance().getSubtitleBorderSize() : 10;
    }

    private int getShadowSizeValue() {
        // This is the size shown in the shadow label; the seek bar holds ten times it, so the
        // default 5 puts the bar at 50 of 100.
        return VideoPlayerPrefs.getInstance().isRememberSubtitle() ? VideoPlayerPrefs.getInstance().getSubtitleShadowSize() : 5;
    }

    private int getTextAlphaPercent() {
        // Uses the same fraction-to-percent rule as the background alpha: a stored 0.25 gives 25,
        // and the default is 100.
        return VideoPlayerPrefs.getInstance().isRememberSubtitle() ? (int) (VideoPlayerPrefs.getInstance().getSubtitleAlpha() * 100) : 100;
    }

    /**
     * The drawable is wrapped so a state tint list can be set on it: white in one state, the theme
     * link color in the other.
     */
    private Drawable getTintedDrawable(int resId) {
        int accent = ThemeManager.getInstance().getCurrentStyle().getLinkColor();
        Drawable drawable = DrawableCompat.wrap(activity.getResources().getDrawable(resId));
        DrawableCompat.setTintList(drawable, ColorUtil.createStateColors(Color.WHITE, accent));
        return drawable;
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return new ColorDrawable(-653061357);
    }

    private void updateSubtitleTitle() {
        // Returns early until onCreateContentView has found the title view; the rest of the method
        // also uses views found there.
        if (titleView == null) {
            return;
        }
        // The value from getLyricPath is used as the subtitle file path. The settings block and the
        // enable box show only while it is set. Without it, the scroll view wraps its content.
        if (mediaItem.getLyricPath() != null) {
            // Only the file name part of the path is shown in the title.
            File subtitle = new File(mediaItem.getLyricPath());
            titleView.setText(subtitle.getName());
            settingContainer.setVisibility(View.VISIBLE);
            updateScrollHeight(true);
            selectBox.setVisibility(View.VISIBLE);
        } else {
            titleView.setText(R.string.subtitle_none);
            settingContainer.setVisibility(View.GONE);
            updateScrollHeight(false);
            selectBox.setVisibility(View.GONE);
        }
    }

    private void setSubtitleOffset(int offsetMs) {
        // The offset is kept in milliseconds in the lyricOffset field. Nothing is posted or stored
        // unless the value actually changes.
        if (mediaItem.getLyricOffset() != offsetMs) {
            mediaItem.setLyricOffset(offsetMs);
            MainThreadBus.getInstance().post(SubtitleInfoFactory.create());
            int mediaId = mediaItem.getId();
            // The write is queued under the key "updateSubtitleOffset" with a 1000 ms delay. When
            // it runs, SubtitleOffsetTask passes the database update to the background executor.
            DelayedTasks.postDelayed("updateSubtitleOffset", new SubtitleOffsetTask(this, mediaId, offsetMs), 1000L);
        }
    }

    /**
     * Measures each of the four subtitle labels with its own paint and gives all of them the
     * widest width as their minimum, so the controls beside them start at one column.
     */
    private void equalizeLabelWidths(View container) {
        int[] labelIds = {
                R.id.subtitle_text_1,
                R.id.subtitle_text_2,
                R.id.subtitle_text_3,
                R.id.subtitle_text_4
        };
        TextView[] labels = new TextView[labelIds.length];
        int maxWidth = 0;
        for (int i = 0; i < labels.length; i++) {
            labels[i] = container.findViewById(labelIds[i]);
            maxWidth = (int) Math.max(maxWidth, labels[i].getPaint().measureText(labels[i].getText().toString()));
        }
        for (TextView label : labels) {
            label.setMinWidth(maxWidth);
        }
    }

    private void initTextAlphaControls() {
        // The bar runs from 0 to 100 as a percent. The listener stores progress / 100, so 45
        // becomes an alpha of 0.45.
        alphaSeekBar.setMax(100);
        alphaSeekBar.setProgress(getTextAlphaPercent());
        alphaSizeText.setText(getTextAlphaPercent() + "%");
        alphaSeekBar.setSpeedSeekBar(false);
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar2.OnSeekListener() {
            @Override
            public void onStartTrackingTouch(SeekBar2 seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromUser) {
                VideoPlayerPrefs.getInstance().setSubtitleAlpha(progress / 100f);
                alphaSizeText.setText(progress  + "%");
                MainThreadBus.getInstance().post(SubtitleRequestFactory.create());
            }

            @Override
            public void onStopTrackingTouch(SeekBar2 seekBar) {

            }
        });
    }

    /**
     * Appends the "s" unit. Once the edit has this dialog as its text watcher, this call fires
     * onTextChanged, which strips the "s" again before parsing.
     */
    private void setOffsetText(String value) {
        if (offsetTimeEdit != null) {
            offsetTimeEdit.setText(value + "s");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Reads the field as seconds with at most one decimal. A lone "-" or a leading "-." sets the
     * offset to 0.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = s.toString().trim();
        if (!TextUtils.isEmpty(text)) {
            // Lets a user who has just typed a minus sign keep typing without a parse; the offset
            // goes to 0 meanwhile.
            if ((text.startsWith("-") && text.length() == 1) || text.startsWith("-.")) {
                setSubtitleOffset(0);
                return;
            }
            if (text.endsWith("s")) {
                // Removes every "s", so "1.5s" becomes "1.5".
                text = text.replace("s", "");
            }
            boolean adjusted = false;
            // ".5" becomes "0.5", and "1.25" is cut below to "1.2". Either change is written back
            // with the "s" and the caret is put after the number. That rewrite fires this method
            // again with text that parses directly.
            if (text.startsWith(".")) {
                text = "0" + text;
                adjusted = true;
            }
            String[] parts = text.split("\\.");
            if (parts.length > 1 && parts[1].length() > 1) {
                parts[1] = parts[1].substring(0, 1);
                text = parts[0] + "." + parts[1];
                adjusted = true;
            }
            if (adjusted) {
                setOffsetText(text);
                offsetTimeEdit.setSelection(text.length());
            } else {
                // Converts seconds to milliseconds: "2.5" gives 2500. Results below zero, such as
                // a typed "-1.5", are not applied, and the current offset stays.
                int offsetMs = (int) (IntParser.parseFloat(text, -1f) * 1000f);
                if (offsetMs >= 0) {
                    setSubtitleOffset(offsetMs);
                }
            }
        } else {
            // An empty field counts as zero offset.
            setSubtitleOffset(0);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * With a subtitle loaded, the scroll view takes half the screen height. Otherwise it uses -2,
     * which is LayoutParams.WRAP_CONTENT.
     */
    public void updateScrollHeight(boolean subtitleExists) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
        params.height = subtitleExists ? (ScreenUtil.getScreenHeight(activity) / 2) : -2;
        scrollView.setLayoutParams(params);
    }

    @Override
    public boolean isToolbarVisible() {
        return ThemeManager.getInstance().getCurrentStyle().isToolbarVisible();
    }

    @Override
    public boolean interpretTag(ThemeStyle style, Object tag, View view) {
        // A view tagged "stepSeekBar" must be a StepSeekBar. It gets a white-to-link-color
        // progress and thumbs tinted the same way.
        if ("stepSeekBar".equals(tag)) {
            StepSeekBar seekBar = (StepSeekBar) view;
            seekBar.setProgressDrawable(createStepProgressDrawable());
            seekBar.setBackgroundThumbDrawable(getTintedDrawable(R.drawable.step_seek_bar_bg));
            seekBar.setStepThumbDrawable(getTintedDrawable(R.drawable.play_seekbar_thumb));
            return true;
        }
        // A view tagged "subtitleSelectBox" must be an ImageView. It is tinted with a selector
        // built from white, the link color and the hint color; other tags go to the base dialog.
        if ("subtitleSelectBox".equals(tag)) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createSelectorColors(Color.WHITE, style.getLinkColor(), style.getHintColor()));
            return true;
        }
        return super.interpretTag(style, tag, view);
    }

    @Override
    public int getDialogMode() {
        return 0;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // newInstance always sets this argument. mediaItem is used without a null check a few
        // lines below.
        if (getArguments() != null) {
            mediaItem = getArguments().getParcelable("video");
        }
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_layout_video_subtitle_setting, null);
        scrollView = (SubtitleScrollView) view.findViewById(R.id.scroll_view);
        scrollView.setOnClickListener(this);
        settingContainer = view.findViewById(R.id.subtitle_setting_container);
        colorSelect = (ScrollColorSelectView) view.findViewById(R.id.subtitle_color_select);
        sizeSeekBar = (SeekBar2) view.findViewById(R.id.subtitle_size_select);
        scaleSizeText = view.findViewById(R.id.subtitle_scale_size);
        offsetTimeEdit = view.findViewById(R.id.subtitle_offset_time);
        // Shows the stored offset in seconds, so 1500 ms appears as "1.5s".
        setOffsetText(String.valueOf(mediaItem.getLyricOffset() / 1000f));
        // Added only after the starting text is set, so filling the field does not run
        // onTextChanged or change the offset.
        offsetTimeEdit.addTextChangedListener(this);
        titleView = view.findViewById(R.id.subtitle_title);
        selectBox = (SelectBox) view.findViewById(R.id.subtitle_select_box);
        alignmentGroup = (SingleSelectGroup) view.findViewById(R.id.alignment_group);
        alignmentGroup.setOnSingleSelectListener(this);
        shadowBox = (SelectBox) view.findViewById(R.id.subtitle_shadow_box);
        alphaSeekBar = (SeekBar2) view.findViewById(R.id.subtitle_text_alpha_select);
        alphaSizeText = view.findViewById(R.id.subtitle_alpha_size);
        backgroundSelect = (ScrollDrawableSelectView) view.findViewById(R.id.subtitle_background_select);
        backgroundSelect.setType(0);
        backgroundSelect.setOnColorChangedListener(this);
        borderColorSelect = (ScrollDrawableSelectView) view.findViewById(R.id.subtitle_border_color_select);
        borderColorSelect.setType(1);
        borderColorSelect.setOnColorChangedListener(this);
        bgAlphaSeekBar = (SeekBar2) view.findViewById(R.id.subtitle_bg_alpha_select);
        bgAlphaSizeText = view.findViewById(R.id.subtitle_bg_alpha_size);
        borderSizeSeekBar = (SeekBar2) view.findViewById(R.id.subtitle_border_size_select);
        borderSizeText = view.findViewById(R.id.subtitle_border_size);
        shadowSizeSeekBar = (SeekBar2) view.findViewById(R.id.subtitle_shadow_size_select);
        shadowSizeText = view.findViewById(R.id.subtitle_shadow_size);
        // Calls the bus handler directly to set the title and the settings visibility for the
        // passed item, before this dialog is registered on the bus.
        onSelectMediaChanged(VideoSubtitleEvent.create(mediaItem));
        MainThreadBus.getInstance().register(this);
        colorSelect.setColor(VideoPlayerPrefs.getInstance().getSubtitleColor());
        alignmentGroup.setSelectIndex(VideoPlayerPrefs.getInstance().getSubtitleAlignment());
        backgroundSelect.setColor(VideoPlayerPrefs.getInstance().getSubtitleBackgroundColor());
        borderColorSelect.setColor(VideoPlayerPrefs.getInstance().getSubtitleBorderColor());
        colorSelect.setOnColorChangedListener(this);
        selectBox.setSelected(VideoPlayerPrefs.getInstance().isSubtitleEnable());
        selectBox.setOnSelectChangedListener(this);
        // Progress 0 to 56 maps to sizes 8 to 64. The label shows the size as a percent of 16,
        // using integer division. For example, progress 16 is size 24, shown as 150%.
        sizeSeekBar.setMax(56);
        sizeSeekBar.setProgress(getSizeValue());
        scaleSizeText.setText((getSizeValue() + 8) * 100 / 16 + "%");
        sizeSeekBar.setSpeedSeekBar(false);
        sizeSeekBar.setOnSeekBarChangeListener(this);
        initTextAlphaControls();
        initBgAlphaControls();
        initBorderSizeControls();
        initShadowControls();
        equalizeLabelWidths(view);
        view.findViewById(R.id.subtitle_download).setOnClickListener(this);
        view.findViewById(R.id.subtitle_local).setOnClickListener(this);
        view.findViewById(R.id.subtitle_offset_minus).setOnClickListener(this);
        view.findViewById(R.id.subtitle_offset_plus).setOnClickListener(this);
        view.findViewById(R.id.subtitle_container).setOnClickListener(this);
        view.findViewById(R.id.ll_container).setOnClickListener(this);
        SubtitleLoadHelper.loadSubtitle(mediaItem);
        ThemeManager.getInstance().applyInterpreter(view, this);
        return view;
    }

    @Override
    public void onStartTrackingTouch(SeekBar2 seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromUser) {
        // Adds back the 8 that getSizeValue took off, so the stored size and the label match the
        // starting state.
        int sizeValue = progress + 8;
        VideoPlayerPrefs.getInstance().setSubtitleSize(sizeValue);
        scaleSizeText.setText(sizeValue * 100 / 16 + "%");
        MainThreadBus.getInstance().post(SubtitleRequestFactory.create());
    }

    @Override
    public void onStopTrackingTouch(SeekBar2 seekBar) {

    }

    @Override
    public void onColorChanged(int color) {
        VideoPlayerPrefs.getInstance().setSubtitleColor(color);
        MainThreadBus.getInstance().post(SubtitleRequestFactory.create());
    }

    public void initShadowControls() {
        shadowBox.setSelected(VideoPlayerPrefs.getInstance().isSubtitleShadowEnable());
        shadowBox.setOnSelectChangedListener(new SelectBox.OnSelectChangedListener() {
            @Override
            public void onSelectChanged(SelectBox selectBox, boolean isByUser, boolean isSelected) {
                VideoPlayerPrefs.getInstance().setSubtitleShadowEnable(isSelected);
                MainThreadBus.getInstance().post(SubtitleRequestFactory.create());
            }
        });
        shadowSizeSeekBar.setMax(100);
        // Shadow size 0 to 10 is stored as progress × 10. Reading back divides by 10 using integer
        // division, so a drag to 37 stores and shows 3.
        shadowSizeSeekBar.setProgress(getShadowSizeValue() * 10);
        shadowSizeText.setText(getShadowSizeValue() + "");
        shadowSizeSeekBar.setSpeedSeekBar(false);
        shadowSizeSeekBar.setOnSeekBarChangeListener(new SeekBar2.OnSeekListener() {
            @Override
            public void onStartTrackingTouch(SeekBar2 seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromUser) {
                int shadowSize = progress / 10;
                VideoPlayerPrefs.getInstance().setSubtitleShadowSize(shadowSize);
                shadowSizeText.setText(shadowSize + "");
                MainThreadBus.getInstance().post(SubtitleRequestFactory.create());
            }

            @Override
            public void onStopTrackingTouch(SeekBar2 seekBar) {

            }
        });
    }

    /**
     * The background alpha follows the same percent-to-fraction rule as the text alpha, stored
     * through its own preference.
     */
    public void initBgAlphaControls() {
        bgAlphaSeekBar.setMax(100);
        bgAlphaSeekBar.setProgress(getBgAlphaPercent());
        bgAlphaSizeText.setText(getBgAlphaPercent() + "%");
        bgAlphaSeekBar.setSpeedSeekBar(false);
        bgAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar2.OnSeekListener() {
            @Override
            public void onStartTrackingTouch(SeekBar2 seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromUser) {
                VideoPlayerPrefs.getInstance().setSubtitleBackgroundAlpha(progress / 100f);
                bgAlphaSizeText.setText(progress + "%");
                MainThreadBus.getInstance().post(SubtitleRequestFactory.create());
            }

            @Override
            public void onStopTrackingTouch(SeekBar2 seekBar) {

            }
        });
    }

    public void initBorderSizeControls() {
        borderSizeSeekBar.setMax(100);
        // Border size 0 to 20 is stored as progress × 5. Reading back divides by 5 using integer
        // division, so 52 becomes 10.
        borderSizeSeekBar.setProgress(getBorderSizeValue() * 5);
        borderSizeText.setText(getBorderSizeValue() + "");
        borderSizeSeekBar.setSpeedSeekBar(false);
        borderSizeSeekBar.setOnSeekBarChangeListener(new SeekBar2.OnSeekListener() {
            @Override
            public void onStartTrackingTouch(SeekBar2 seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromUser) {
                int borderSize = progress / 5;
                VideoPlayerPrefs.getInstance().setSubtitleBorderSize(borderSize);
                borderSizeText.setText(borderSize + "");
                MainThreadBus.getInstance().post(SubtitleRequestFactory.create());
            }

            @Override
            public void onStopTrackingTouch(SeekBar2 seekBar) {

            }
        });
    }

    @Override
    public void onSingleSelect(ViewGroup viewGroup, View view, int selectIndex) {
        // Stores the selected index as it is. The same index is given back to setSelectIndex when
        // the panel next opens.
        VideoPlayerPrefs.getInstance().setSubtitleAlignment(selectIndex);
        MainThreadBus.getInstance().post(new SubtitleRequestFactory());
    }

    @Override
    public boolean interceptSelect(ViewGroup viewGroup, View view, int selectIndex) {
        return false;
    }

    @Override
    public void onSelectChanged(SelectBox selectBox, boolean isByUser, boolean isSelected) {
        VideoPlayerPrefs.getInstance().setSubtitleEnable(isSelected);
        MainThreadBus.getInstance().post(SubtitleRequestFactory.create());
    }

    // Type 0 is the background selector, any other type the border selector.
    @Override
    public void onDrawableChanged(int type, int color) {
        if (type == 0) {
            VideoPlayerPrefs.getInstance().setSubtitleBackgroundColor(color);
        } else {
            VideoPlayerPrefs.getInstance().setSubtitleBorderColor(color);
        }
        MainThreadBus.getInstance().post(new SubtitleRequestFactory());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Taps on the outer containers close the panel.
            case R.id.subtitle_container:
            case R.id.ll_container:
                dismiss();
                return;
            case R.id.subtitle_download:
                dismiss();
                // Fullscreen mode is set from whether the player is playing now. This has to
                // happen before the player is paused on the next line.
                if (activity instanceof VideoPlayActivity) {
                    ((VideoPlayActivity) activity).setFullscreenMode(PlayerManager.getInstance().isPlaying());
                }
                PlayerManager.getInstance().pauseOrStop(false);
                SubtitleDownloadDialog.newInstance(mediaItem)
                        .show(activity.getSupportFragmentManager(), null);
                return;
            case R.id.subtitle_local:
                // Each action that opens another dialog first dismisses this panel, then shows the
                // new dialog on the activity's fragment manager.
                dismiss();
                BaseDialog localDialog = MediaHelper.needsAllFilesAccess()
                        ? PlayDialog.newInstance()
                        : LocalSubtitleSearchDialog.newInstance(mediaItem);
                localDialog.show(activity.getSupportFragmentManager(), null);
                return;
            case R.id.subtitle_offset_minus: {
                // The buttons step by 100 ms and can go below zero: 0 goes to -100, shown as
                // "-0.1s".
                int offsetMs = mediaItem.getLyricOffset() - 100;
                setSubtitleOffset(offsetMs);
                // The text update runs onTextChanged again. A positive value there equals the
                // offset just set, so nothing new is queued. A negative value is skipped, so the
                // offset set above stays.
                setOffsetText(String.valueOf(offsetMs / 1000f));
                return;
            }
            case R.id.subtitle_offset_plus: {
                int offsetMs = mediaItem.getLyricOffset() + 100;
                setSubtitleOffset(offsetMs);
                setOffsetText(String.valueOf(offsetMs / 1000f));
                return;
            }
            default:
        }
    }

    @Subscribe
    public void onLyricFinished(ActivityLrcBrowser.LrcBrowserMarker event) {
        dismiss();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onCreateContentView, so bus handlers stop before the
        // views they touch are destroyed.
        MainThreadBus.getInstance().unregister(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onSubtitleLoadResult(MediaSubtitlePair subtitleResult) {
        // Only a result for this same media item that carries a subtitle is used. Its path is
        // stored in the lyricPath field that updateSubtitleTitle reads.
        if (IntParser.isEqual(mediaItem, subtitleResult.getMediaItem()) && subtitleResult.getSubtitle() != null) {
            mediaItem.setLyricPath(subtitleResult.getSubtitle().getName());
            updateSubtitleTitle();
        }
    }

    @Subscribe
    public void onSelectMediaChanged(VideoSubtitleEvent event) {
        // Replaces the item that the offset buttons and field edit. The offset text is not
        // refreshed here; only the title and visibility are.
        mediaItem = event.getItem();
        updateSubtitleTitle();
    }
}
