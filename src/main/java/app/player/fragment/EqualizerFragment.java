/*
 * Equalizer page of the player: an on/off box, a preset selector and a horizontal list of band
 * seek bars. User input goes out to EqualizerManager, with setEnabled from the box and
 * setBandLevel from the bars. The changes come back as EqualizerChangeEvent, and
 * onEqualizerChanged uses them to redraw the preset label and icon, the enabled look and the bar
 * animation. onResume replays such an event so the views match the manager when the page returns.
 * The touch-tracking callbacks stop the horizontal recycler from scrolling while a bar is dragged.
 */
package app.player.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.view.commen.SeekBar2;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.view.EqualizerToggleButton2;
import com.prisario.music.view.SelectBox;
import com.prisario.music.view.recycle.SmoothLinearLayoutManager;

import equalizer.BandConverter;
import equalizer.EqualizerManager;
import soundfx.EqualizerPreset;

import app.equalizer.ui.EqualizerDialogs;
import app.equalizer.ui.EqualizerPopup;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import app.ui.adapter.EqualizerAdapter;

import eventbus.Subscribe;

import media.player.hd.video.player.R;

import util.ViewUtil;

public class EqualizerFragment extends BaseFragment implements View.OnClickListener, SeekBar2.OnSeekListener, SelectBox.OnSelectChangedListener {
    private SelectBox toggleBox;
    private ImageView typeImage;
    private ImageView typeArrow;
    private TextView typeText;
    private View typeLayout;
    private RecyclerView equalizerRecycler;
    private EqualizerAdapter equalizerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_play_equalizer;
    }

    @Override
    public boolean interpretTag(ThemeStyle style, Object tag, View view) {
        if (!"equalizerSelectBox".equals(tag)) {
            return super.interpretTag(style, tag, view);
        }
        ((EqualizerToggleButton2) view).setSelectColor(style.getLinkColor());
        return true;
    }

    @Override
    protected void initView(View view, LayoutInflater layoutInflater, Bundle bundle) {
        SelectBox selectBox = view.findViewById(R.id.equalizer_toggle);
        toggleBox = selectBox;
        selectBox.setOnSelectChangedListener(this);
        typeText = view.findViewById(R.id.equalizer_type_text);
        ImageView imageView = view.findViewById(R.id.equalizer_type_image);
        typeImage = imageView;
        imageView.setOnClickListener(this);
        typeArrow = view.findViewById(R.id.equalizer_type_arrow);
        View findViewById = view.findViewById(R.id.equalizer_type_layout);
        typeLayout = findViewById;
        findViewById.setOnClickListener(this);
        RecyclerView recyclerView = view.findViewById(R.id.equalizer_recycler);
        equalizerRecycler = recyclerView;
        EqualizerAdapter equalizerAdapter2 = new EqualizerAdapter(getLayoutInflater());
        equalizerAdapter = equalizerAdapter2;
        // One adapter row per band reported by BandConverter, with this fragment as the listener
        // for every bar.
        equalizerAdapter2.setCount(BandConverter.getBandCount());
        equalizerAdapter.setSeekBarListener(this);
        equalizerAdapter.setEnabled(EqualizerManager.getInstance().isEnabled());
        // Orientation 0 is LinearLayoutManager's horizontal layout, with no reversal.
        SmoothLinearLayoutManager smoothLinearLayoutManager = new SmoothLinearLayoutManager(this.activity, 0, false);
        recyclerView.setLayoutManager(smoothLinearLayoutManager);
        recyclerView.setAdapter(equalizerAdapter);
        smoothLinearLayoutManager.attachToRecyclerView(equalizerRecycler);
    }

    @Override
    public void onClick(View view) {
        EqualizerPopup equalizerPopup;
        switch (view.getId()) {
            case R.id.equalizer_type_image:
                EqualizerPreset currentPreset = EqualizerManager.getInstance().getCurrentPreset();
                // A preset index of 0 opens the preset chooser dialog instead. Any other index,
                // and any tap on the type layout, shows the popup anchored to typeLayout.
                if (currentPreset.getIndex() != 0) {
                    equalizerPopup = new EqualizerPopup((BaseActivity) this.activity);
                    break;
                } else {
                    EqualizerDialogs.showPresetChooser(this.activity);
                    return;
                }
            case R.id.equalizer_type_layout:
                equalizerPopup = new EqualizerPopup((BaseActivity) this.activity);
                break;
            default:
                return;
        }
        equalizerPopup.show(typeLayout);
    }

    @Subscribe
    public void onEqualizerChanged(EqualizerPreset.EqualizerChangeEvent equalizerChangeEvent) {
        EqualizerPreset currentPreset = EqualizerManager.getInstance().getCurrentPreset();
        if (equalizerChangeEvent.isPresetChanged()) {
            typeText.setText(currentPreset.getCurrentEffect().getName());
            // Clears any link-colour tint left by an earlier index-0 preset before a built-in icon
            // is shown.
            typeImage.setColorFilter(-1);
            // The preset index is shifted down by one: index 1 uses effectIcons[0] and index 3
            // uses effectIcons[2]. Index 0 becomes -1 and shows the save icon in the link colour.
            // Indices past the icon table show the generic defined-effect icon.
            int index = currentPreset.getIndex() - 1;
            if (index >= 0 && index < EqualizerPopup.effectIcons.length) {
                typeImage.setImageResource(EqualizerPopup.effectIcons[index]);
            } else if (index == -1) {
                typeImage.setImageResource(R.drawable.vector_equalizer_save);
                typeImage.setColorFilter(ThemeManager.getInstance().getCurrentStyle().getLinkColor());
            } else {
                typeImage.setImageResource(R.drawable.vector_effect_defined);
            }
        }
        if (equalizerChangeEvent.isEnabledChanged()) {
            updateEnabledState();
        }
        // The adapter null check covers events that arrive before initView has built it.
        if (equalizerChangeEvent.isBandChanged() && equalizerAdapter != null) {
            equalizerAdapter.resetAnimation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A synthetic event that runs onEqualizerChanged against the current manager state on
        // every resume.
        onEqualizerChanged(new EqualizerPreset.EqualizerChangeEvent(true, true, false, true));
    }

    @Override
    public void onSelectChanged(SelectBox selectBox, boolean fromUser, boolean selected) {
        // Acts only when fromUser is true. Changes reported with fromUser false never write the enabled state
        // back to the manager.
        if (fromUser) {
            EqualizerManager.getInstance().setEnabled(selected, true);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar2 seekBar2) {
        // Stops the horizontal recycler from taking over the drag while a band bar is tracked.
        // onStopTrackingTouch releases it again.
        equalizerRecycler.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar2 seekBar2) {
        equalizerRecycler.requestDisallowInterceptTouchEvent(false);
    }

    /**
     * Pushes the manager's enabled flag to the adapter and the toggle. When off, the type icon,
     * the arrow and the equalizer background all take -8355712. When on, the icon takes the link
     * colour for preset index 0 and -1 otherwise, matching onEqualizerChanged.
     */
    public void updateEnabledState() {
        boolean isEnabled = EqualizerManager.getInstance().isEnabled();
        this.equalizerAdapter.setEnabled(isEnabled);
        toggleBox.setSelected(isEnabled);
        int backgroundColor = -1;
        if (!isEnabled) {
            typeImage.setColorFilter(-8355712);
        } else if (EqualizerManager.getInstance().getCurrentPreset().getIndex() == 0) {
            typeImage.setColorFilter(ThemeManager.getInstance().getCurrentStyle().getLinkColor());
        } else {
            typeImage.setColorFilter(-1);
        }
        typeArrow.setColorFilter(isEnabled ? -1 : -8355712);
        // Looked up from rootView on each call, so this must run only after the view has been
        // created.
        View equalizerView = rootView.findViewById(R.id.equalizer_view);
        if (!isEnabled) {
            backgroundColor = -8355712;
        }
        equalizerView.setBackgroundColor(backgroundColor);
        // Disabling the type layout and the seek parent blocks preset and band input while the
        // equalizer is off.
        ViewUtil.setViewEnabled(typeLayout, isEnabled);
        ViewUtil.setViewEnabled(rootView.findViewById(R.id.equalizer_seek_parent), isEnabled);
    }

    @Override
    public void onProgressChanged(SeekBar2 seekBar2, int progress, boolean fromUser) {
        if (fromUser) {
            // Only user drags write levels. The band comes from the bar's seek_bar_index tag, and
            // progress is turned into a fraction of max before BandConverter maps it: progress 30
            // of max 60 gives 0.5. The float casts stop the division from truncating to 0.
            EqualizerManager.getInstance().getCurrentPreset().setBandLevel(((Integer) seekBar2.getTag(R.id.seek_bar_index)).intValue(), BandConverter.toBandLevel(((float) progress) / ((float) seekBar2.getMax())));
        }
    }
}
