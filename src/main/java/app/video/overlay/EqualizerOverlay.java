/*
 * Builds an equalizer panel that sits over video playback and keeps it in step with the
 * EqualizerManager singleton. createView inflates the layout, wires the preset list, the band
 * list, the bass, virtualizer and left/right balance seek bars and the two switches, and seeds
 * them all from the manager. User input goes the other way: switch toggles go through
 * onSelectChanged, seek bar moves through onProgressChanged (deferred through DelayedTasks), and
 * preset and reverb choices through dialogs and a popup menu. Change events from elsewhere arrive
 * as EqualizerChangeEvent on MainThreadBus, to which the overlay is registered only between
 * onStart and onStop, and refreshState re-reads every value after a reset. Colors come from
 * ThemeManager calling back into interpretTag.
 */
package app.video.overlay;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.equalizer.Effect;
import com.prisario.mediaplayer.view.commen.SeekBar2;
import com.prisario.music.activity.video.VideoPlayActivity;
import com.prisario.mediaplayer.view.commen.RotateCircleView;
import com.prisario.music.view.SelectBox;
import com.prisario.music.view.recycle.SmoothLinearLayoutManager;

import media.player.hd.video.player.R;

import util.ColorUtil;
import util.DrawableUtils;
import util.ScreenUtil;
import util.ViewUtil;

import dialog.AlertDialogHelper;
import refresh.AppRefresher;

import video.dialog2.EffectPopupMenu;

import app.media.util2.DialogFactory;
import app.media.util2.VideoViewHelper;
import app.equalizer.ui.EqualizerDialogs;
import app.theme.TagInterpreter;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import app.ui.adapter.EffectAdapter;
import app.ui.adapter.EqualizerAdapter2;

import equalizer.BandConverter;
import equalizer.EqualizerManager;
import soundfx.EqualizerPreset;

import event.RotateEvent;

import mainthread.MainThreadBus;

import eventbus.Subscribe;

import task.DelayedTasks;

public class EqualizerOverlay extends BaseOverlay implements SelectBox.OnSelectChangedListener, SeekBar2.OnSeekListener,
        View.OnClickListener, TagInterpreter, EffectAdapter.EffectListener {

    /**
     * Horizontal list of per-band seek bars; each of its bars reports drags and progress to this
     * overlay as the seek listener.
     */
    private RecyclerView bandRecycler;
    private View rootView;
    private TextView reverbText;
    private View reverbLayout;
    private SelectBox equalizerBox;
    private SelectBox balanceBox;
    private EqualizerAdapter2 bandAdapter;
    private SeekBar2 bassSeekBar;
    private SeekBar2 virtualSeekBar;
    private SeekBar2 leftSeekBar;
    private SeekBar2 rightSeekBar;
    private NestedScrollView scrollView;
    /**
     * Horizontal preset list, scrolled so the current preset sits in the center whenever the
     * preset changes.
     */
    private RecyclerView effectRecycler;
    private EffectAdapter effectAdapter;
    private SmoothLinearLayoutManager effectLayoutManager;
    /**
     * Containers that are enabled or disabled as a group when the equalizer or balance is switched
     * on or off.
     */
    private View seekParent;
    private View bassParent;
    private View balanceParent;
    private View menuView;

    public EqualizerOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    /**
     * Builds a two-layer progress drawable: layer 0, tagged as the background id, is a rounded
     * shape in bgColor, and layer 1, tagged as the progress id, is a ClipDrawable clipped
     * horizontally from the start edge. The clipped layer wraps a state list that draws
     * secondColor while pressed and progressColor while selected. The ids let the seek bar find
     * which layer to clip by its progress level. secondAlph is passed as the first argument of
     * every createRoundDrawable call.
     */
    private Drawable createProgressDrawable(int bgColor, int progressColor,
            int secondColor, int secondAlph) {
        StateListDrawable seconddrawable = new StateListDrawable();
        seconddrawable.addState(ColorUtil.pressedState,
                DrawableUtils.createRoundDrawable(secondAlph, secondColor));
        seconddrawable.addState(ColorUtil.selectedState,
                DrawableUtils.createRoundDrawable(secondAlph, progressColor));

        ClipDrawable clipDrawable = new ClipDrawable(seconddrawable,
                Gravity.START, ClipDrawable.HORIZONTAL);
        Drawable[] drawables = new Drawable[2];
        drawables[0] = DrawableUtils.createRoundDrawable(secondAlph, bgColor);
        drawables[1] = clipDrawable;

        LayerDrawable drawable = new LayerDrawable(drawables);
        drawable.setId(0, android.R.id.background);
        drawable.setId(1, android.R.id.progress);
        return drawable;
    }

    /**
     * Keeps the scroll view from taking over a gesture while a seek bar is being dragged.
     */
    private void setParentInterceptDisabled(boolean disallowIntercept) {
        scrollView.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    /**
     * Narrows the panel only in landscape on screens at most 1000 px wide, to 15% of the width,
     * e.g. 960 px gives 144 px at full height. In every other case the layout params are left as
     * they are. The cast assumes the scroll view's parent is a LinearLayout.
     */
    private void adjustLayoutWidth(Configuration newConfig) {
        int width = ScreenUtil.getScreenWidth(activity);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && width <= 1000) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
            params.width = (int) (width * 0.15F);
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
            scrollView.setLayoutParams(params);
        }
    }

    /**
     * Undoes onStartTrackingTouch: once a drag ends, the band list and the scroll view may intercept
     * touches again.
     */
    @Override
    public void onStopTrackingTouch(SeekBar2 seekBar) {
        bandRecycler.requestDisallowInterceptTouchEvent(false);
        setParentInterceptDisabled(false);
    }

    /**
     * For the equalizer switch, only user changes are written to the manager. The effect list's
     * editability then follows what the manager reports after the write, not the raw selection.
     */
    @Override
    public void onSelectChanged(SelectBox box, boolean fromUser, boolean selected) {
        if (equalizerBox == box) {
            if (fromUser) {
                EqualizerManager.getInstance().setEnabled(selected, true);
                effectAdapter.setEditable(EqualizerManager.getInstance().isEnabled());
                effectAdapter.notifyDataSetChanged();
            }
        } else if (balanceBox == box) {
            leftSeekBar.setEnabled(selected);
            rightSeekBar.setEnabled(selected);
            ThemeManager.getInstance().applyInterpreter(balanceBox, this);
            if (fromUser) {
                EqualizerManager.getInstance().setBalanceEnabled(selected, true);
            }
            // The group state comes from the manager, and the switch is re-enabled afterwards in
            // case the group call reached it, so balance can still be turned back on.
            ViewUtil.setViewEnabled(balanceParent, EqualizerManager.getInstance().isBalanceEnabled());
            balanceBox.setEnabled(true);
        }
    }

    /**
     * The index is used directly as a position in the reverb name array, with no bounds check, so
     * an out-of-range index throws.
     */
    public void showReverbName(int index) {
        String[] array = activity.getResources().getStringArray(R.array.equalizer_free_verb);
        reverbText.setText(array[index]);
    }

    /**
     * Stored strengths and balances are fractions scaled by each bar's max of 1000 and truncated,
     * e.g. 0.3456 becomes 345.
     */
    public void refreshState() {
        bandAdapter.notifyDataSetChanged();
        bassSeekBar.setProgress((int) (EqualizerManager.getInstance().getBassStrength() * bassSeekBar.getMax()));
        virtualSeekBar.setProgress((int) (EqualizerManager.getInstance().getVirtualizerStrength() * virtualSeekBar.getMax()));
        balanceBox.setSelected(EqualizerManager.getInstance().isBalanceEnabled());
        leftSeekBar.setProgress((int) (EqualizerManager.getInstance().getLeftBalance() * leftSeekBar.getMax()));
        rightSeekBar.setProgress((int) (EqualizerManager.getInstance().getRightBalance() * rightSeekBar.getMax()));
        showReverbName(EqualizerManager.getInstance().getReverbIndex());
    }

    public void showResetDialog() {
        AlertDialogHelper.AlertDialogBuilder builder = DialogFactory.createDialogBuilder(activity);
        builder.title = activity.getString(R.string.equalizer_reset);
        builder.message = activity.getString(R.string.equalizer_reset_message);
        builder.positiveText = activity.getString(R.string.ok);
        builder.negativeText = activity.getString(R.string.cancel);
        // The manager is reset first, and refreshState then pulls the reset values back into the
        // views.
        builder.positiveListener = (dialog, which) -> {
            AppRefresher.refresh();
            EqualizerManager.getInstance().reset();
            refreshState();
        };
        // Any dismissal restores the player's fullscreen flags.
        builder.dismissListener = dialog -> VideoViewHelper.setFullscreenFlags(activity, true);
        AlertDialogHelper.show(activity, builder);
    }

    /**
     * Paired with onStopTrackingTouch, which lifts both blocks when the drag ends.
     */
    @Override
    public void onStartTrackingTouch(SeekBar2 seekBar) {
        bandRecycler.requestDisallowInterceptTouchEvent(true);
        setParentInterceptDisabled(true);
    }

    /**
     * The chosen effect is not used here; any selection just opens the preset chooser.
     */
    @Override
    public void onEffectSelected(Effect effect) {
        EqualizerDialogs.showPresetChooser(activity);
    }

    @Override
    public void onEffectLongClick(Effect effect) {
        EqualizerDialogs.showVideoEffectMenu(activity, effect);
    }

    /**
     * The width is recomputed from the current configuration on every show, which is also how
     * orientation changes take effect, because onConfigurationChanged hides and re-shows the
     * panel.
     */
    @Override
    public void show() {
        super.show();
        adjustLayoutWidth(activity.getResources().getConfiguration());
    }

    @Override
    public boolean interpretTag(ThemeStyle theme, Object tag, View view) {
        if ("theme_arrow".equals(tag)) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createStateList(theme.getLinkColor(), 0x66ffffff));
            return true;
        } else if ("video_equalizer_commen".equals(tag)) {
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createStateList(0xffffffff, 0x66ffffff));
            }
        }

        // The tint is picked from the view's current selected state, which is why the theme is
        // reapplied after every selection or enable change.
        if ("equalizerSelectBox".equals(tag)) {
            if (view instanceof SelectBox) {
                ImageViewCompat.setImageTintList((ImageView) view,
                        ColorUtil.createStateList(view.isSelected() ? theme.getLinkColor() : 0xffffffff,
                                0x66ffffff));
            }
            return true;
        }
        // Seek bars get a link-colored or grey thumb and a progress drawable with a translucent
        // white track, link-colored fill when selected and grey when pressed.
        if ("equalizerSeekBar".equals(tag)) {
            if (view instanceof SeekBar2) {
                ColorStateList list = ColorUtil.createStateList(theme.getLinkColor(), 0xff6f6f6f);
                ((SeekBar2) view).setThumbOverlayColor(list);
                Drawable drawable = createProgressDrawable(0x4dffffff, theme.getLinkColor(), 0xff6f6f6f, 50);
                ((SeekBar2) view).setProgressDrawable(drawable);
            }
            return true;
        }

        // The rotary indicator shows the plug-on image with a link-tinted overlay when selected,
        // and the plain plug otherwise. It starts in the default state.
        if ("equalizerRotateStepBar".equals(tag)) {
            if (view instanceof RotateCircleView) {
                Drawable onPlug = activity.getResources().getDrawable(R.drawable.equalizer_rotate_plug_on);
                Drawable indicatorPlug = activity.getResources().getDrawable(R.drawable.equalizer_rotate_plug_on_overlay);
                DrawableCompat.setTintList(indicatorPlug, ColorStateList.valueOf(theme.getLinkColor()));

                LayerDrawable indicatorPlugOn = new LayerDrawable(new Drawable[]{onPlug, indicatorPlug});
                Drawable indicatorPlugOff = activity.getResources().getDrawable(R.drawable.equalizer_rotate_plug);

                StateListDrawable indicatorDrawable = new StateListDrawable();
                indicatorDrawable.addState(ColorUtil.selectedState, indicatorPlugOn);
                indicatorDrawable.addState(ColorUtil.defaultState, indicatorPlugOff);
                indicatorDrawable.setState(ColorUtil.defaultState);
                ((RotateCircleView) view).setIndicatorDrawable(indicatorDrawable);
                ((RotateCircleView) view).setCircleProgressColor(theme.getLinkColor());
            }
            return true;
        }
        return false;
    }

    @Override
    protected View createView() {
        // Every field below is assigned here, so methods that use them, such as onEqualizerChanged
        // and refreshState, rely on this having run first.
        rootView = activity.getLayoutInflater().inflate(
                R.layout.layout_equalizer_view, null);
        scrollView = rootView.findViewById(R.id.equalizer_scroll_view);
        menuView = rootView.findViewById(R.id.equlizer_menu);
        equalizerBox = rootView.findViewById(R.id.equalizer_box);
        equalizerBox.setOnSelectChangedListener(this);
        balanceBox = rootView.findViewById(R.id.equalizer_balance_box);
        balanceBox.setOnSelectChangedListener(this);

        effectRecycler = rootView.findViewById(R.id.effect_recycler);
        effectLayoutManager = new SmoothLinearLayoutManager(activity);
        effectLayoutManager.setCenterScroll(true);
        effectLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        effectRecycler.setLayoutManager(effectLayoutManager);
        // The adapter is created from the current preset, with editing allowed only while the
        // equalizer is enabled.
        effectAdapter = new EffectAdapter(activity.getLayoutInflater(),
                EqualizerManager.getInstance().getCurrentPreset());
        effectRecycler.setAdapter(effectAdapter);
        effectAdapter.setListener(this);
        effectAdapter.setEditable(EqualizerManager.getInstance().isEnabled());
        effectAdapter.notifyDataSetChanged();

        bandRecycler = rootView.findViewById(R.id.equalizer_recycler);
        bandAdapter = new EqualizerAdapter2(activity.getLayoutInflater());
        bandAdapter.setBandCount(BandConverter.getBandCount());
        bandAdapter.setSeekListener(this);
        bandAdapter.setEnabled(EqualizerManager.getInstance().isEnabled());
        SmoothLinearLayoutManager layoutManager = new SmoothLinearLayoutManager(activity,
                LinearLayoutManager.HORIZONTAL, false);
        bandRecycler.setLayoutManager(layoutManager);
        bandRecycler.setAdapter(bandAdapter);
        layoutManager.attachToRecyclerView(bandRecycler);

        reverbText = rootView.findViewById(R.id.equalizer_reverb);
        reverbLayout = rootView.findViewById(R.id.equalizer_reverb_layout);
        reverbLayout.setOnClickListener(this);
        showReverbName(EqualizerManager.getInstance().getReverbIndex());

        seekParent = rootView.findViewById(R.id.equalizer_seek_parent);
        bassParent = rootView.findViewById(R.id.equalizer_bass_parent);
        balanceParent = rootView.findViewById(R.id.equalizer_balance_parent);

        bassSeekBar = rootView.findViewById(R.id.equalizer_bass_rotate);
        // All four bars use a max of 1000, so a stored fraction like 0.5 maps to progress 500, and
        // onProgressChanged divides by the same max.
        bassSeekBar.setMax(1000);
        bassSeekBar.setOnSeekBarChangeListener(this);

        virtualSeekBar = rootView.findViewById(R.id.equalizer_virtual_rotate);
        virtualSeekBar.setMax(1000);
        virtualSeekBar.setOnSeekBarChangeListener(this);

        bassSeekBar.setProgress((int) (EqualizerManager.getInstance().getBassStrength() * bassSeekBar.getMax()));
        virtualSeekBar.setProgress((int) (EqualizerManager.getInstance().getVirtualizerStrength() * virtualSeekBar.getMax()));

        leftSeekBar = rootView.findViewById(R.id.equalizer_left_rotate);
        leftSeekBar.setMax(1000);
        leftSeekBar.setOnSeekBarChangeListener(this);

        rightSeekBar = rootView.findViewById(R.id.equalizer_right_rotate);
        rightSeekBar.setMax(1000);
        rightSeekBar.setOnSeekBarChangeListener(this);

        leftSeekBar.setProgress((int) (EqualizerManager.getInstance().getLeftBalance() * leftSeekBar.getMax()));
        rightSeekBar.setProgress((int) (EqualizerManager.getInstance().getRightBalance() * rightSeekBar.getMax()));
        balanceBox.setSelected(EqualizerManager.getInstance().isBalanceEnabled());

        rootView.findViewById(R.id.eq_reset).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.eq_reset).setOnClickListener(this);
        rootView.findViewById(R.id.eq_back).setOnClickListener(this);
        rootView.findViewById(R.id.eq_outside).setOnClickListener(this);
        // Replays a change event through the bus handler so the preset scroll position and the
        // enabled state of the groups match the manager before the first display. This needs both
        // adapters and effectLayoutManager to exist already.
        onEqualizerChanged(new EqualizerPreset.EqualizerChangeEvent(true, true, false, true));
        // Applied last, so tags are styled from the final selected and enabled states.
        ThemeManager.getInstance().applyInterpreter(rootView, this);
        return rootView;
    }

    /**
     * Fully transparent, so the video stays visible around the panel.
     */
    @Override
    protected Drawable createBackground() {
        Drawable drawable = new ColorDrawable();
        ((ColorDrawable) drawable).setColor(0x00000000);
        return drawable;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.eq_back:
            case R.id.eq_outside:
                hide();
                break;
            case R.id.eq_reset:
                showResetDialog();
                break;
            case R.id.equalizer_reverb_layout:
                // The popup callback only updates the reverb label with the chosen index.
                new EffectPopupMenu(activity, index ->
                        EqualizerOverlay.this.showReverbName(index))
                        .showAt(reverbLayout);
                break;
            default:
                break;
        }
    }

    /**
     * Each flag in the event refreshes its own part of the panel, and several flags can be set at
     * once.
     */
    @Subscribe
    public void onEqualizerChanged(EqualizerPreset.EqualizerChangeEvent event) {
        EqualizerPreset presetInfo = EqualizerManager.getInstance().getCurrentPreset();
        if (event.isPresetChanged()) {
            // Subtracting 1 and adding it back means the scroll target equals getIndex(), e.g. an
            // index of 3 scrolls position 3 to the center.
            int curPos = presetInfo.getIndex() - 1;
            effectAdapter.notifyDataSetChanged();
            effectLayoutManager.scrollToCenter(effectRecycler, curPos + 1);
        }
        if (event.isEnabledChanged()) {
            boolean enable = EqualizerManager.getInstance().isEnabled();
            bandAdapter.setEnabled(enable);
            equalizerBox.setSelected(enable);
            ViewUtil.setViewEnabled(seekParent, enable);
            ViewUtil.setViewEnabled(bassParent, enable);
            ViewUtil.setViewEnabled(reverbLayout, enable);
            // The theme is reapplied because the switch and seek bar tints depend on the selected
            // and enabled states just changed.
            ThemeManager.getInstance().applyInterpreter(rootView, this);
        }

        if (event.isEffectChanged()) {
            if (effectAdapter != null) {
                effectAdapter.notifyDataSetChanged();
            }
        }
        if (event.isBandChanged()) {
            if (bandAdapter != null) {
                bandAdapter.resetAnimation();
            }
        }
    }

    @Override
    public void onProgressChanged(final SeekBar2 seekBar, final int progress, final boolean fromUser) {
        DelayedTasks.schedule("onRotateChange", new Runnable() {
            @Override
            public void run() {
                float value = (float) progress / seekBar.getMax();
                // Bass and virtualizer always pass true to the manager, while the balance setters
                // pass fromUser through.
                if (seekBar == bassSeekBar) {
                    EqualizerManager.getInstance().setBassStrength(value, true);
                } else if (seekBar == virtualSeekBar) {
                    EqualizerManager.getInstance().setVirtualizerStrength(value, true);
                } else if (seekBar == leftSeekBar) {
                    EqualizerManager.getInstance().setLeftBalance(value, fromUser);
                    // A RotateEvent is posted only when the manager reports that balance is
                    // currently applied.
                    if (EqualizerManager.getInstance().isBalanceApplied()) {
                        MainThreadBus.getInstance().post(new RotateEvent(0));
                    }
                } else if (seekBar == rightSeekBar) {
                    EqualizerManager.getInstance().setRightBalance(value, fromUser);
                    if (EqualizerManager.getInstance().isBalanceApplied()) {
                        MainThreadBus.getInstance().post(new RotateEvent(0));
                    }
                } else {
                    int index = (int) seekBar.getTag(R.id.seek_bar_index);
                    EqualizerPreset presetInfo = EqualizerManager.getInstance().getCurrentPreset();
                    if (fromUser) {
                        presetInfo.setBandLevel(index, BandConverter.toBandLevel(value));
                    }
                }
            }
        }, 100);
    }

    @Override
    protected boolean shouldSkipShow() {
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Bus events such as EqualizerChangeEvent reach onEqualizerChanged only while the overlay
        // is registered, between onStart and onStop.
        MainThreadBus.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        MainThreadBus.getInstance().unregister(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
            case Configuration.ORIENTATION_PORTRAIT:
                if (isShowing()) {
                    hide();
                    show();
                }
                break;
        }
    }
}
