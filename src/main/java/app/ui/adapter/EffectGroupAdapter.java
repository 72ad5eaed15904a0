/*
 * Shows a fixed grid of six sound effects below a caller-supplied view. Each effect has a Use
 * button that shows whether EqualizerManager's current effect has that id. Position 0 holds the
 * supplied view, and positions 1 to 6 map to list index position minus 1. Tapping Use either
 * switches to that effect or, when it is already in use, switches the sound effect off.
 * refreshUseStates then sends an "updateState" payload so every effect row rereads the manager
 * without a full rebind.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

import equalizer.EqualizerManager;
import app.theme.ThemeManager;
import util.ColorUtil;
import util.DensityUtil;
import util.DrawableUtils;
import util.ViewUtil;

public class EffectGroupAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private View footerView;
    private final List<EffectItem> effects;

    public EffectGroupAdapter(LayoutInflater layoutInflater, View footerView) {
        inflater = layoutInflater;
        this.footerView = footerView;
        // The list is built once and never changes, so the item count is always 7.
        this.effects = createEffects();
    }

    private static List<EffectItem> createEffects() {
        List<EffectItem> effects = new ArrayList<>();
        // The third argument is the effect id compared against EqualizerManager's current effect;
        // ids 0 to 5 follow list order.
        effects.add(new EffectItem(R.drawable.vector_sound_electronic_tube, R.string.equalizer_effect_electronic_tube, 0));
        effects.add(new EffectItem(R.drawable.vector_sound_3d_rotate, R.string.equalizer_effect_3d_rotate, 1));
        effects.add(new EffectItem(R.drawable.vector_sound_tone_low, R.string.equalizer_effect_tone_low, 2));
        effects.add(new EffectItem(R.drawable.vector_sound_surround_sound, R.string.equalizer_effect_surround_sound, 3));
        effects.add(new EffectItem(R.drawable.vector_sound_magic_sound, R.string.equalizer_effect_magic_sound, 4));
        effects.add(new EffectItem(R.drawable.vector_sound_live_treble, R.string.equalizer_effect_Live_treble, 5));
        return effects;
    }

    public void refreshUseStates() {
        // Starts at 1 to skip the supplied view; with six effects it covers positions 1 to 6.
        notifyItemRangeChanged(1, effects.size(), "updateState");
    }

    @Override
    public int getItemCount() {
        return effects.size() + 1;
    }

    // The first item is the supplied view (view type 2).
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 2;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 2) return;
        EffectHolder effectHolder = (EffectHolder) holder;
        // Shifted by one because position 0 is the supplied view; position 3 binds effects.get(2).
        effectHolder.bind(effects.get(position - 1));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            // Wraps the supplied view instance instead of inflating one.
            return new FooterHolder(footerView);
        } else {
            return new EffectHolder(inflater.inflate(R.layout.activity_effect_group_grid_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Only the first payload is checked; anything else goes to the default path, which calls
        // the full bind.
        if (holder.getItemViewType() != 2 && !payloads.isEmpty() && "updateState".equals(payloads.get(0))) {
            EffectHolder effectHolder = (EffectHolder) holder;
            effectHolder.updateUseState();
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }


    private static class EffectItem {
        int effectId;
        int iconRes;
        int nameRes;

        public EffectItem(int iconRes, int nameRes, int effectId) {
            this.iconRes = iconRes;
            this.nameRes = nameRes;
            this.effectId = effectId;
        }
    }

    private class EffectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView iconView;
        private final TextView nameView;
        private final TextView useButton;
        private EffectItem effect;

        public EffectHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.group_effect_item_icon);
            nameView = itemView.findViewById(R.id.group_effect_item_name);
            useButton = itemView.findViewById(R.id.group_effect_item_use);
            useButton.setOnClickListener(this);
            // Colours are read from the theme once per holder, so a theme change shows only on
            // newly created holders.
            int linkColor = ThemeManager.getInstance().getCurrentStyle().getLinkColor();
            int width = DensityUtil.dp2px(itemView.getContext(), 100.0f);
            int height = DensityUtil.dp2px(itemView.getContext(), 1.5f);
            ViewUtil.setBackground(useButton, ColorUtil.createSelectorDrawable(
                    DrawableUtils.createStrokeDrawable(width, height, linkColor, 0x1affffff),
                    DrawableUtils.createStrokeDrawable(width, height, 0x80ffffff, 0x1affffff),
                    null));
            // Text colour follows the button's selected state, matching the selector background.
            useButton.setTextColor(ColorUtil.createSelectedColorList(linkColor, 0x80ffffff));
        }

        public void bind(EffectItem effect) {
            this.effect = effect;
            iconView.setImageResource(effect.iconRes);
            nameView.setText(effect.nameRes);
            updateUseState();
        }


        public void updateUseState() {
            // Reads the manager on every call, so refreshUseStates can update rows without
            // rebinding them.
            boolean inUse = EqualizerManager.getInstance().getCurrentEffect().getId() == effect.effectId;
            useButton.setSelected(inUse);
            useButton.setText(inUse ? R.string.in_use : R.string.use);
        }

        @Override
        public void onClick(View v) {
            if (!useButton.isSelected()) {
                EqualizerManager.getInstance().setSoundEffect(effect.effectId, true);
            } else {
                // A tap on the in-use effect switches the sound effect off instead of reselecting
                // it.
                EqualizerManager.getInstance().setSoundEffectEnabled(false, true);
            }
            // Refreshes every effect row, not just this one, because the previously used effect's
            // button must also change.
            refreshUseStates();
        }
    }

    private class FooterHolder extends RecyclerView.ViewHolder {
        public FooterHolder(View itemView) {
            super(itemView);
        }
    }
}
