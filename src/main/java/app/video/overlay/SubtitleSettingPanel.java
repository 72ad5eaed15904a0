/*
 * Builds and drives the subtitle settings overlay of the video player: it inflates the layout,
 * loads each control from VideoPlayerPrefs, and on each style change writes the pref back and
 * posts a request event on MainThreadBus so the subtitle is redrawn. The timing offset lives on
 * the current media item in milliseconds. The edit box, the plus and minus buttons and their
 * hold-to-repeat runnables all funnel into setSubtitleOffset, which posts an info event and
 * schedules a SubtitleSyncTask to persist the value. onStart loads the current item and registers
 * the panel on the bus, and onStop unregisters it. While registered, track-change and
 * subtitle-load events keep the title, visibility and layout in step; refreshSubtitleInfo does
 * nothing until createView has found the views.
 */
package app.video.overlay;

import android.content.res.Configuration;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;

import com.prisario.music.activity.base.BaseDialog;
import com.prisario.mediaplayer.view.commen.SeekBar2;
import com.prisario.music.activity.ActivityLrcBrowser;

import util.ColorUtil;
import util.DensityUtil;
import util.DrawableUtils;
import util.IntParser;
import util.ScreenUtil;

import video.dialog2.LocalSubtitleSearchDialog;
import video.dialog2.PlayDialog;
import video.dialog2.SubtitleDownloadDialog;

import musicevent.MusicChangedEvent;

import eventbus.Subscribe;

import mainthread.MainThreadBus;

import media.player.hd.video.player.R;

import app.player.PlayerManager;

import app.subtitle.model.MediaSubtitlePair;
import app.subtitle.model.SubtitleInfoFactory;
import app.subtitle.model.SubtitleRequestFactory;

import task.DelayedTasks;

import app.theme.TagInterpreter;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;

import app.media.util2.MediaHelper;
import app.media.util2.ScreenUtils;
import app.media.util2.VideoPlayerPrefs;

public class SubtitleSettingPanel extends BaseOverlay implements View.OnClickListener, View.OnTouchListener, TagInterpreter, com.prisario.mediaplayer.view.commen.ScrollColorSelectView.OnColorChangedListener, com.prisario.music.view.SelectBox.OnSelectChangedListener, com.prisario.mediaplayer.view.commen.SeekBar2.OnSeekListener, TextWatcher, com.prisario.mediaplayer.view.commen.SingleSelectGroup.OnSingleSelectListener, com.prisario.mediaplayer.view.commen.ScrollDrawableSelectView.OnDrawableChangedListener {
    private com.prisario.mediaplayer.view.SubtitleScrollView scrollView;
    private android.widget.EditText offsetTimeEdit;
    private android.widget.TextView titleText;
    private android.view.View settingContainer;
    private android.view.View subtitleContainer;
    private com.prisario.music.view.SelectBox subtitleSelectBox;
    private com.prisario.music.view.SelectBox shadowSelectBox;
    private com.prisario.mediaplayer.view.commen.ScrollColorSelectView colorSelect;
    /**
     * The media item whose subtitle is being edited; its lyric offset holds the timing shift in
     * milliseconds. It is replaced on every track-change event and must be set before createView,
     * which reads its offset.
     */
    private com.prisario.mediaplayer.entity.MediaItem mediaItem;
    private com.prisario.mediaplayer.view.commen.ScrollDrawableSelectView backgroundSelect;
    private com.prisario.mediaplayer.view.commen.ScrollDrawableSelectView borderColorSelect;
    private com.prisario.mediaplayer.view.commen.SingleSelectGroup alignmentGroup;
    private com.prisario.mediaplayer.view.commen.SeekBar2 sizeSeekBar;
    private com.prisario.mediaplayer.view.commen.SeekBar2 textAlphaSeekBar, bgAlphaSeekBar, borderSizeSeekBar, shadowSizeSeekBar;
    private android.widget.TextView scaleText,textAlphaText,bgAlphaSizeText, borderSizeText, shadowSizeText;
    /**
     * Main-looper handler on which the hold-to-repeat runnables for the offset buttons are posted
     * and cancelled.
     */
    private android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
    private boolean touching;
    /**
     * Time of the last ACTION_DOWN on an offset button; onTouch compares it with the release time
     * to tell a tap from a hold.
     */
    private long pressTime;
    // Repeats the offset step every 100 ms while the plus button is held.
    private java.lang.Runnable plusRepeater = new java.lang.Runnable() {

        @Override
        public void run() {
            incrementOffset();
            handler.postDelayed(this, 100);
        }
    };
    // Repeats the offset step every 100 ms while the minus button is held.
    private java.lang.Runnable minusRepeater = new java.lang.Runnable() {

        @Override
        public void run() {
            decrementOffset();
            handler.postDelayed(this, 100);
        }
    };

    public SubtitleSettingPanel(com.prisario.music.activity.video.VideoPlayActivity context) {
        super(context);
    }

    /**
     * The value read by getLyricOffset and written by setLyricOffset is used as the subtitle offset
     * in milliseconds. One step is 100 ms, shown as 0.1 s. A step that would go below -9,999,000
     * ms (-9999.0 s) is dropped, not clamped.
     */
    private void decrementOffset() {
        int newSubtitleOffset = mediaItem.getLyricOffset() - 100;
        if (newSubtitleOffset < -9999000) {
            return;
        }
        setSubtitleOffset(newSubtitleOffset);
        setOffsetText(String.valueOf(newSubtitleOffset / 1000.0f));
        // setOffsetText fires onTextChanged, which parses the new text back to the same value and
        // finds nothing to change; the cursor is then moved to the end of the rewritten text. For
        // example -300 ms becomes -0.3f, shown as "-0.3s".
        offsetTimeEdit.setSelection(offsetTimeEdit.length());
    }

    /**
     * The size bar starts at 0 for size 8, so progress is size minus 8; a stored size of 16 gives
     * progress 8, which the scale label shows as 100%.
     */
    private int getSizeProgress() {
        return VideoPlayerPrefs.getInstance().getSubtitleSize() - 8;
    }

    private android.graphics.drawable.Drawable buildProgressDrawable() {
        // -0x1 is the ARGB int 0xFFFFFFFF, opaque white, paired here with the theme link color.
        int selectedColor = -0x1;
        int baseColor = ThemeManager.getInstance().getCurrentStyle().getLinkColor();
        return DrawableUtils.createProgressDrawable(selectedColor, baseColor, 8);
    }

    private int getBgAlphaPercent() {
        // Background alpha is stored as a 0..1 float and the bar runs 0..100, so the value is
        // scaled and truncated: 0.555 gives 55.
        return (int) (VideoPlayerPrefs.getInstance().getSubtitleBackgroundAlpha() * 100);
    }

    private int getBorderSizeValue() {
        // Returned unscaled; initBorderControls multiplies it by 5 to place it on the 0..100 bar.
        return VideoPlayerPrefs.getInstance().getSubtitleBorderSize();
    }

    private int getShadowSizeValue() {
        // Returned unscaled; initShadowControls multiplies it by 10 to place it on the 0..100 bar.
        return VideoPlayerPrefs.getInstance().getSubtitleShadowSize();
    }

    private int getAlphaPercent() {
        return (int) (VideoPlayerPrefs.getInstance().getSubtitleAlpha() * 100);
    }

    /**
     * Builds a thumb drawable whose tint list is made from white and the current theme link color.
     * DrawableCompat.wrap is applied first so the tint list takes effect on all API levels.
     */
    private android.graphics.drawable.Drawable tintDrawable(int resId) {
        int baseColor = android.graphics.Color.WHITE;
        int selectedColor = ThemeManager.getInstance().getCurrentStyle().getLinkColor();
        android.graphics.drawable.Drawable drawable = activity.getResources().getDrawable(resId);
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(drawable, ColorUtil.createTintList(baseColor, selectedColor));
        return drawable;
    }

    private void incrementOffset() {
        // Adds one 100 ms step; a step that would pass +9,999,000 ms (9999.0 s) is dropped, so
        // from 9,998,950 ms nothing happens rather than clamping to the limit.
        int newSubtitleOffset = mediaItem.getLyricOffset() + 100;
        if (newSubtitleOffset > 9999000) {
            return;
        }
        setSubtitleOffset(newSubtitleOffset);
        setOffsetText(String.valueOf(newSubtitleOffset / 1000.0f));
        offsetTimeEdit.setSelection(offsetTimeEdit.length());
    }

    private void refreshSubtitleInfo() {
        // Returns until createView has found the views, since this is also reached from onStart
        // and bus events.
        if (titleText == null) {
            return;
        }

        // A subtitle counts as present when the item has a lyric path or a key. The title shows
        // the path's file name, such as "movie.srt" from a full path, otherwise the key; with
        // neither, the title shows the no-subtitle string, the settings block is hidden and the
        // panel is laid out for the no-subtitle case.
        if (mediaItem.getLyricPath() != null || mediaItem.getKey() != null) {
            if (mediaItem.getLyricPath() != null) {
                java.io.File file = new java.io.File(mediaItem.getLyricPath());
                titleText.setText(file.getName());
            } else if (mediaItem.getKey() != null) {
                titleText.setText(mediaItem.getKey());
            }
            settingContainer.setVisibility(android.view.View.VISIBLE);
            updateLayoutParams(true);
        } else {
            updateLayoutParams(false);
            titleText.setText(R.string.subtitle_none);
            settingContainer.setVisibility(android.view.View.GONE);
        }
        // The enable box is offered only when there is a subtitle to toggle.
        subtitleSelectBox.setVisibility(mediaItem.getLyricPath() != null || mediaItem.getKey() != null ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    private void setSubtitleOffset(int newSubtitleOffset) {
        // Equal values are ignored, which stops the text watcher from reposting when setOffsetText
        // echoes a value that is already applied.
        if (mediaItem.getLyricOffset() != newSubtitleOffset) {
            mediaItem.setLyricOffset(newSubtitleOffset);
            MainThreadBus.getInstance().post(SubtitleInfoFactory.create());
            int id = mediaItem.getId();
            // Persistence goes to SubtitleSyncTask, which DelayedTasks runs under the key
            // "updateSubtitleOffset" after 1000 ms; the id and offset are captured now, so a later
            // track change does not alter what gets written.
            DelayedTasks.runDelayed("updateSubtitleOffset", new SubtitleSyncTask(this, id, newSubtitleOffset), 1000);

        }
    }

    /**
     * Measures the text of the four row labels with each label's own paint and gives all of them
     * the widest width as their minimum, so the controls beside them line up. Widths of 80, 95,
     * 120 and 110 px all become 120 px.
     */
    private void equalizeLabelWidths(android.view.View view) {
        int[] labelIds = new int[]{R.id.subtitle_text_1, R.id.subtitle_text_2, R.id.subtitle_text_3, R.id.subtitle_text_4};
        android.widget.TextView[] labels = new android.widget.TextView[4];
        int maxLabelWidth = 0;
        for (int index = 0; index < labels.length; index++) {
            labels[index] = (android.widget.TextView) view.findViewById(labelIds[index]);
            float labelWidth = labels[index].getPaint().measureText(labels[index].getText().toString());
            maxLabelWidth = (int) Math.max(maxLabelWidth, labelWidth);
        }
        for (int index = 0; index < labels.length; index++) {
            labels[index].setMinWidth(maxLabelWidth);
        }
    }

    /**
     * The text alpha bar maps the 0..1 float pref to 0..100; each change stores progress / 100f,
     * updates the percent label and posts a request event so the subtitle is redrawn.
     */
    private void initTextAlphaControls() {
        textAlphaSeekBar.setMax(100);
        textAlphaSeekBar.setProgress(getAlphaPercent());
        textAlphaText.setText(getAlphaPercent() + "%");
        textAlphaSeekBar.setSpeedSeekBar(false);
        textAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar2.OnSeekListener() {
            @Override
            public void onStartTrackingTouch(SeekBar2 seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromUser) {
                VideoPlayerPrefs.getInstance().setSubtitleAlpha(progress / 100f);
                textAlphaText.setText(progress + "%");
                MainThreadBus.getInstance().post(SubtitleRequestFactory.create());
            }

            @Override
            public void onStopTrackingTouch(SeekBar2 seekBar) {
            }

        });

    }

    /**
     * Adds the seconds suffix. Because the panel is this edit's TextWatcher, every call re-enters
     * onTextChanged, which strips the trailing s before parsing.
     */
    private void setOffsetText(java.lang.String text) {
        if (offsetTimeEdit != null) {
            offsetTimeEdit.setText(text + "s");
        }
    }

    @Override
    public void onStartTrackingTouch(com.prisario.mediaplayer.view.commen.SeekBar2 seekBar) {
    }

    /**
     * Only the subtitle enable box reports here; the shadow box has its own listener set in
     * initShadowControls.
     */
    @Override
    public void onSelectChanged(com.prisario.music.view.SelectBox selectBox, boolean fromUser, boolean selected) {
        VideoPlayerPrefs.getInstance().setSubtitleEnable(selected);
        MainThreadBus.getInstance().post(SubtitleRequestFactory.create());
    }

    @Override
    public void onDrawableChanged(int type, int color) {
        if (type == 0) {
            VideoPlayerPrefs.getInstance().setSubtitleBackgroundColor(color);
        } else {
            VideoPlayerPrefs.getInstance().setSubtitleBorderColor(color);
        }
        MainThreadBus.getInstance().post(new SubtitleRequestFactory());
    }

    public void applyBackground() {
        int orientation = activity.getResources().getConfiguration().orientation;
        boolean landscape = orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        android.graphics.drawable.Drawable background = activity.getResources().getDrawable(landscape ? R.drawable.video_play_more_shape_lr : R.drawable.video_play_more_bg);
        scrollView.setBackground(background);
    }

    public void initShadowControls (){
        // The shadow box and size bar get their own listeners instead of the panel's. Shadow size
        // runs 0..10 on a 0..100 bar: a stored 3 shows at progress 30, and progress 45 stores 4 by
        // integer division.
        shadowSelectBox.setSelected(VideoPlayerPrefs.getInstance().isSubtitleShadowEnable());
        shadowSelectBox.setOnSelectChangedListener(new com.prisario.music.view.SelectBox.OnSelectChangedListener() {
            @Override
            public void onSelectChanged(com.prisario.music.view.SelectBox selectBox, boolean fromUser, boolean selected) {
                VideoPlayerPrefs.getInstance().setSubtitleShadowEnable(selected);
                MainThreadBus.getInstance().post(SubtitleRequestFactory.create());
            }
        });
        shadowSizeSeekBar.setMax(100);
        shadowSizeSeekBar.setProgress(getShadowSizeValue() * 10);
        shadowSizeText.setText(getShadowSizeValue() + "");
        shadowSizeSeekBar.setSpeedSeekBar(false);
        shadowSizeSeekBar.setOnSeekBarChangeListener(new com.prisario.mediaplayer.view.commen.SeekBar2.OnSeekListener() {

            @Override
            public void onProgressChanged(com.prisario.mediaplayer.view.commen.SeekBar2 seekBar, int progress, boolean fromUser) {
                VideoPlayerPrefs.getInstance().setSubtitleShadowSize(progress / 10);
                int borderSizeValue = progress / 10;
                shadowSizeText.setText(borderSizeValue + "");
                MainThreadBus.getInstance().post(SubtitleRequestFactory.create());
            }

            @Override
            public void onStartTrackingTouch(com.prisario.mediaplayer.view.commen.SeekBar2 seekBar) {

            }

            @Override
            public void onStopTrackingTouch(com.prisario.mediaplayer.view.commen.SeekBar2 seekBar) {

            }
        });
    }

    @Override
    public void onStopTrackingTouch(com.prisario.mediaplayer.view.commen.SeekBar2 seekBar) {
    }

    public void initBgAlphaControls(){
        // Same mapping as text alpha, for the subtitle background: progress 40 stores 0.4f and
        // shows "40%".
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

    @Override
    public void onColorChanged(int color) {
        VideoPlayerPrefs.getInstance().setSubtitleColor(color);
        MainThreadBus.getInstance().post(SubtitleRequestFactory.create());
    }

    public void initBorderControls() {
        // Border size runs 0..20 on a 0..100 bar in steps of 5: a stored 4 shows at progress 20,
        // and progress 37 stores 7 by integer division.
        borderSizeSeekBar.setMax(100);
        borderSizeSeekBar.setProgress(getBorderSizeValue() * 5);
        borderSizeText.setText(getBorderSizeValue() + "");
        borderSizeSeekBar.setSpeedSeekBar(false);
        borderSizeSeekBar.setOnSeekBarChangeListener(new SeekBar2.OnSeekListener() {
            @Override
            public void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromUser) {
                VideoPlayerPrefs.getInstance().setSubtitleBorderSize(progress / 5);
                int borderSizeValue = progress / 5;
                borderSizeText.setText(borderSizeValue + "");
                MainThreadBus.getInstance().post(SubtitleRequestFactory.create());
            }

            @Override
            public void onStartTrackingTouch(SeekBar2 seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar2 seekBar) {

            }

        });
    }

    @Override
    public void afterTextChanged(android.text.Editable s) {
    }

    @Override
    public void beforeTextChanged(java.lang.CharSequence s, int start, int count, int after) {
    }

    public void updateLayoutParams(boolean hasSubtitle) {
        boolean landscape = ScreenUtil.isLandscape(this.activity.getResources().getConfiguration());
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.scrollView.getLayoutParams();
        FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) this.subtitleContainer.getLayoutParams();
        int padding = landscape ? 0 : DensityUtil.dp2px(this.activity, 20.0f);
        if (hasSubtitle) {

            // With a subtitle loaded, the panel sits at the top. Without one, it sits at the bottom.
            containerParams.gravity = Gravity.TOP;
            // Landscape uses 60% of the screen width,
            // so 2400 px gives 1440 px. In portrait with a subtitle, the height is half the screen
            // width, so 1080 px gives 540 px.
            layoutParams.width = landscape ? (int) (ScreenUtil.getScreenWidth(this.activity) * 0.6f) : ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = !landscape ? (ScreenUtil.getScreenWidth(this.activity) / 2) : ViewGroup.LayoutParams.MATCH_PARENT;
            this.scrollView.setPadding(0, padding, 0, 0);
        } else {
            containerParams.gravity = Gravity.BOTTOM;
            layoutParams.width = landscape ? (int) (ScreenUtil.getScreenWidth(this.activity) * 0.6f) : ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = !landscape ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
            // Without a subtitle in portrait, the bottom padding equals the navigation bar height
            // so the last rows are not hidden behind it.
            this.scrollView.setPadding(0, padding, 0, landscape ? 0 : ScreenUtils.getNavigationBarHeight(this.activity));
        }
        // Setting the params again makes the scroll view request a new layout with the changed
        // size.
        this.scrollView.setLayoutParams(layoutParams);
    }


    /**
     * Called by ThemeManager.applyInterpreter for tagged views; returning true marks the view as
     * styled here. "stepSeekBar" views get the progress drawable and two tinted thumbs,
     * "subtitleSelectBox" image views get a tint list built from white and the theme link and hint
     * colors, and any other tag returns false.
     */
    @Override
    public boolean interpretTag(ThemeStyle themeStyle, java.lang.Object tag, android.view.View view) {
        if ("stepSeekBar".equals(tag)) {
            com.prisario.mediaplayer.view.StepSeekBar seekBar = (com.prisario.mediaplayer.view.StepSeekBar) view;
            seekBar.setProgressDrawable(buildProgressDrawable());
            seekBar.setBackgroundThumbDrawable(tintDrawable(R.drawable.step_seek_bar_bg));
            seekBar.setStepThumbDrawable(tintDrawable(R.drawable.play_seekbar_thumb));
            return true;
        } else if (!"subtitleSelectBox".equals(tag)) {
            return false;
        } else {
            android.widget.ImageView imageView = (android.widget.ImageView) view;
            int baseColor = android.graphics.Color.WHITE;
            ImageViewCompat.setImageTintList(imageView, ColorUtil.createStateTintList(baseColor, themeStyle.getLinkColor(), themeStyle.getHintColor()));
            return true;
        }
    }

    @Override
    protected android.view.View createView() {
        // Order matters here: mediaItem must already be set, since its offset is read below; the
        // offset text is set before the watcher is added, so the first value is not parsed back;
        // and onMusicChanged runs only after the title, settings container and enable box are
        // found, because refreshSubtitleInfo uses them.
        android.view.View view = activity.getLayoutInflater().inflate(R.layout.layout_video_overlay_subtitle_setting, null);
        settingContainer = view.findViewById(R.id.subtitle_setting_container);
        subtitleContainer = view.findViewById(R.id.subtitle_container);
        scrollView = (com.prisario.mediaplayer.view.SubtitleScrollView) view.findViewById(R.id.scroll_view);
        applyBackground();
        scrollView.setOnClickListener(this);
        view.findViewById(R.id.ll_subtitle_root).setOnClickListener(this);

        colorSelect = (com.prisario.mediaplayer.view.commen.ScrollColorSelectView) view.findViewById(R.id.subtitle_color_select);
        sizeSeekBar = (com.prisario.mediaplayer.view.commen.SeekBar2) view.findViewById(R.id.subtitle_size_select);
        scaleText = (android.widget.TextView) view.findViewById(R.id.subtitle_scale_size);
        textAlphaSeekBar = (SeekBar2) view.findViewById(R.id.subtitle_text_alpha_select);
        textAlphaText = view.findViewById(R.id.subtitle_alpha_size);
        backgroundSelect = (com.prisario.mediaplayer.view.commen.ScrollDrawableSelectView) view.findViewById(R.id.subtitle_background_select);
        backgroundSelect.setType(0);
        backgroundSelect.setOnColorChangedListener(this);
        borderColorSelect = (com.prisario.mediaplayer.view.commen.ScrollDrawableSelectView) view.findViewById(R.id.subtitle_border_color_select);
        borderColorSelect.setType(1);
        borderColorSelect.setOnColorChangedListener(this);
        bgAlphaSeekBar = (com.prisario.mediaplayer.view.commen.SeekBar2) view.findViewById(R.id.subtitle_bg_alpha_select);
        bgAlphaSizeText = (android.widget.TextView) view.findViewById(R.id.subtitle_bg_alpha_size);
        borderSizeSeekBar = (com.prisario.mediaplayer.view.commen.SeekBar2) view.findViewById(R.id.subtitle_border_size_select);
        borderSizeText = (android.widget.TextView) view.findViewById(R.id.subtitle_border_size);
        shadowSizeSeekBar = (com.prisario.mediaplayer.view.commen.SeekBar2) view.findViewById(R.id.subtitle_shadow_size_select);
        shadowSizeText = view.findViewById(R.id.subtitle_shadow_size);

        offsetTimeEdit = view.findViewById(R.id.subtitle_offset_time);
        setOffsetText(String.valueOf(mediaItem.getLyricOffset() / 1000.0f));
        offsetTimeEdit.addTextChangedListener(this);

        titleText = view.findViewById(R.id.subtitle_title);
        subtitleSelectBox = view.findViewById(R.id.subtitle_select_box);
        alignmentGroup = view.findViewById(R.id.alignment_group);
        alignmentGroup.setOnSingleSelectListener(this);
        shadowSelectBox = view.findViewById(R.id.subtitle_shadow_box);

        onMusicChanged(MusicChangedEvent.create(PlayerManager.getInstance().getCurrentItem()));
        colorSelect.setColor(VideoPlayerPrefs.getInstance().getSubtitleColor());
        alignmentGroup.setSelectIndex(VideoPlayerPrefs.getInstance().getSubtitleAlignment());

        backgroundSelect.setColor(VideoPlayerPrefs.getInstance().getSubtitleBackgroundColor());
        borderColorSelect.setColor(VideoPlayerPrefs.getInstance().getSubtitleBorderColor());
        colorSelect.setOnColorChangedListener(this);
        subtitleSelectBox.setSelected(VideoPlayerPrefs.getInstance().isSubtitleEnable());
        subtitleSelectBox.setOnSelectChangedListener(this);

        // Size ranges from 8 to 64, the bar's 0..56 plus 8.
        sizeSeekBar.setMax(56);
        sizeSeekBar.setProgress(getSizeProgress());
        // A size of 16 is shown as 100%, so a stored size of 24 reads 24 * 100 / 16 = 150%.
        scaleText.setText((getSizeProgress() + 8) * 100 / 16 + "%");
        sizeSeekBar.setSpeedSeekBar(false);
        sizeSeekBar.setOnSeekBarChangeListener(this);
        initTextAlphaControls();
        initBgAlphaControls();
        initBorderControls();
        initShadowControls();
        equalizeLabelWidths(view);

        view.findViewById(R.id.subtitle_download).setOnClickListener(this);
        view.findViewById(R.id.subtitle_local).setOnClickListener(this);
        view.findViewById(R.id.subtitle_offset_minus).setOnTouchListener(this);
        view.findViewById(R.id.subtitle_offset_plus).setOnTouchListener(this);
        subtitleContainer.setOnClickListener(this);

        // Theme tags are applied last, once every view is found and set up.
        ThemeManager.getInstance().applyInterpreter(view, this);
        return view;
    }

    @Override
    public void hide() {
        super.hide();
        java.lang.String offsetText = offsetTimeEdit.getText().toString().trim();
        // An empty field or a lone minus sign, both of which onTextChanged treats as 0 ms, is put
        // back to "0s" on hide so the text matches the applied offset.
        if (android.text.TextUtils.isEmpty(offsetText) || offsetText.startsWith("-") && offsetText.length() == 1) {
            setOffsetText("0");
        }
    }

    @Override
    protected android.graphics.drawable.Drawable createBackground() {
        return null;
    }

    @Override
    protected int getLayoutHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void onClick(android.view.View v) {
        int id = v.getId();
        switch (id) {
            case R.id.subtitle_download:
                // Before the download dialog opens, fullscreen mode is set from whether playback
                // was running, playback is paused or stopped, and the panel is hidden.
                activity.setFullscreenMode(PlayerManager.getInstance().isPlaying());
                PlayerManager.getInstance().pauseOrStop(false);
                hide();
                BaseDialog dialog = SubtitleDownloadDialog.newInstance(mediaItem);
                dialog.show(activity.getSupportFragmentManager(), null);
                break;
            case R.id.subtitle_local:

                // When all-files access is needed, PlayDialog is shown instead of the local
                // search; this case returns without hiding the panel.
                if (MediaHelper.needsAllFilesAccess()) {
                    PlayDialog.newInstance().show(activity.getSupportFragmentManager(), null);
                } else {
                      LocalSubtitleSearchDialog.newInstance(mediaItem).show(activity.getSupportFragmentManager(), null);

                }

                return;
            case R.id.subtitle_offset_minus:
                decrementOffset();
                break;
            case R.id.subtitle_offset_plus:
                incrementOffset();
                break;
            // Taps on the outer container, the root layout or the scroll view close the panel.
            case R.id.subtitle_container:
            case R.id.ll_subtitle_root:
            case R.id.scroll_view:
                hide();
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onLyricFinished(ActivityLrcBrowser.LrcBrowserMarker lrcBrowserMarker) {
        hide();
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent musicChangedEvent) {
        mediaItem = musicChangedEvent.getItem();
        refreshSubtitleInfo();
    }

    @Subscribe
    public void onSubtitleLoadResult(MediaSubtitlePair subtitleLoadResult) {
        // A result counts only if IntParser.isEqual matches it to the current item and it carries
        // a subtitle; that subtitle's name is stored as the lyric path, and the title then shows
        // its file name.
        if (IntParser.isEqual(mediaItem, subtitleLoadResult.getMediaItem()) && subtitleLoadResult.getSubtitle() != null) {
            mediaItem.setLyricPath(subtitleLoadResult.getSubtitle().getName());
            refreshSubtitleInfo();
        }
    }

    @Override
    public void onTextChanged(java.lang.CharSequence s, int start, int before, int count) {
        // Parses the typed seconds into a millisecond offset. Empty input, a lone "-" and "-." all
        // apply 0 ms without touching the text, so a negative value can still be typed.
        java.lang.String inputText = s.toString().trim();
        if (!android.text.TextUtils.isEmpty(inputText)) {
            if (inputText.startsWith("-") && inputText.length() == 1 || inputText.startsWith("-.")) {
                setSubtitleOffset(0);
                return;
            }
            boolean needUpdateText = false;
            // Removes the s suffix added by setOffsetText; replace drops every s, not only the
            // last one.
            if (inputText.endsWith("s")) {
                inputText = inputText.replace("s", "");
            }
            // A leading dot gets a zero, so ".5" becomes "0.5" and the field is rewritten.
            if (inputText.startsWith(".")) {
                inputText = "0" + inputText;
                needUpdateText = true;
            }
            java.lang.String[] parts = inputText.split("\\.");
            // Only one decimal digit is kept: "1.25" becomes "1.2".
            if (parts.length > 1 && parts[1].length() > 1) {
                parts[1] = parts[1].substring(0, 1);
                inputText = parts[0] + "." + parts[1];
                needUpdateText = true;
            }
            // Seconds become milliseconds: "1.2" gives 1200.
            int newSubtitleOffset = (int) (IntParser.parseFloat(inputText, -1) * 1000);
            // Values outside ±9999.0 s are rewritten to the limit instead of being applied;
            // "12000" gives 12,000,000 ms, so the text becomes "9999.0".
            if (newSubtitleOffset > 9999000) {
                inputText = "9999.0";
                needUpdateText = true;
            } else if (newSubtitleOffset < -9999000) {
                inputText = "-9999.0";
                needUpdateText = true;
            }
            // When the text was rewritten, the offset is not applied here; setOffsetText re-enters
            // this method with the corrected text, which then parses cleanly and is applied. So
            // "1.25s" ends as "1.2s" and 1200 ms.
            if (needUpdateText) {
                setOffsetText(inputText);
                offsetTimeEdit.setSelection(inputText.length());
            } else {
                setSubtitleOffset(newSubtitleOffset);
            }
            return;
        }
        setSubtitleOffset(0);
    }

    @Override
    public boolean onTouch(android.view.View v, android.view.MotionEvent event) {
        // ACTION_DOWN starts a 500 ms timer for the repeater. ACTION_UP or ACTION_CANCEL cancels
        // it and adds one step only when the release comes within 500 ms, because after that the
        // repeater has already stepped. A 1.2 s hold steps at 500, 600 ... 1100 ms, seven times,
        // with none added on release; a 300 ms tap steps once on release.
        int action = event.getAction();
        if (action != android.view.MotionEvent.ACTION_DOWN) {
            if (action != android.view.MotionEvent.ACTION_UP && action != android.view.MotionEvent.ACTION_CANCEL) {
                return false;
            }
            touching = false;
            // A quick tap steps once; a long press is handled by the repeaters.
            boolean isShortPress = System.currentTimeMillis() - pressTime < 500;
            if (v.getId() == R.id.subtitle_offset_minus) {
                if (isShortPress) {
                    decrementOffset();
                }
                handler.removeCallbacks(minusRepeater);
                return true;
            }
            if (v.getId() == R.id.subtitle_offset_plus) {
                if (isShortPress) {
                    incrementOffset();
                }
                handler.removeCallbacks(plusRepeater);
                return true;
            }
        } else {
            // Returning true for the down event keeps the rest of the gesture coming to this
            // listener.
            pressTime = System.currentTimeMillis();
            touching = true;
            if (v.getId() == R.id.subtitle_offset_minus) {
                handler.postDelayed(minusRepeater, 500);
                return true;
            }
            if (v.getId() == R.id.subtitle_offset_plus) {
                handler.postDelayed(plusRepeater, 500);
                return true;
            }
        }
        return true;
    }

    @Override
    public void onProgressChanged(com.prisario.mediaplayer.view.commen.SeekBar2 seekBar, int progress, boolean fromUser) {
        // Reached only from the size bar, the one control given this panel as its seek listener.
        // Progress 0..56 becomes size 8..64; size 40 shows 40 * 100 / 16 = 250%.
        int subtitleSize = progress + 8;
        VideoPlayerPrefs.getInstance().setSubtitleSize(subtitleSize);
        scaleText.setText(subtitleSize * 100 / 16 + "%");
        MainThreadBus.getInstance().post(SubtitleRequestFactory.create());
    }

    @Override
    public boolean interceptSelect(android.view.ViewGroup viewGroup, android.view.View view, int position) {
        return false;
    }

    @Override
    protected boolean shouldSkipShow() {
        return true;
    }

    @Override
    public void onStart() {
        // The current player item is loaded before the panel registers for bus events.
        onMusicChanged(MusicChangedEvent.create(PlayerManager.getInstance().getCurrentItem()));
        MainThreadBus.getInstance().register(this);
    }

    @Override
    public void onStop() {
        MainThreadBus.getInstance().unregister(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isShowing()) {
            hide();
            show();
        }
    }

    @Override
    public void onSingleSelect(ViewGroup container, View view, int position) {
        // The selected index is stored directly as the alignment pref, and createView restores the
        // same index from it.
        VideoPlayerPrefs.getInstance().setSubtitleAlignment(position);
        MainThreadBus.getInstance().post(new SubtitleRequestFactory());
    }
}
