/*
 * Shows a horizontal list of fifteen preset lyric color pairs and applies the tapped one to a
 * LyricView and two color SeekBars. Each preset holds two slider positions on a 0..100 scale and
 * derives its colors from the controller's CURRENT_COLORS and NORMAL_COLORS gradients, so a preset
 * and the same slider position give the same color. The selected index is shared between the panel
 * and its view holders. A tap stores it in MusicPreferences and applies the preset,
 * syncSelectedIndex reads it back, and restoreSelection also reapplies it and scrolls to it.
 */
package rennovio.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.model.lrc.view.LyricView;
import com.prisario.music.view.SeekBar;

import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

import lrc.ColorGradientDrawable;
import lrc.ColorUtils;

import app.media.util2.MusicPreferences;

public class ColorPresetPanel {
    private LyricView lyricView;
    private SeekBar normalColorBar;
    private SeekBar currentColorBar;
    private PresetAdapter adapter;
    /**
     * -1 means no preset is selected. Any value outside 0..size-1 is ignored by restoreSelection
     * and leaves every check mark hidden.
     */
    private int selectedIndex = -1;
    /**
     * Raw list of PresetColor, built once in the constructor and cast on each read.
     */
    private List presets;
    private LinearLayoutManager layoutManager;

    public ColorPresetPanel(Context context, RecyclerView recyclerView, LyricView lyricView, SeekBar currentColorBar, SeekBar normalColorBar) {
        presets = createPresets();
        this.lyricView = lyricView;
        this.currentColorBar = currentColorBar;
        this.normalColorBar = normalColorBar;
        // Orientation 0 is horizontal, and the items are not reversed.
        this.layoutManager = new LinearLayoutManager(context, 0, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new PresetAdapter(LayoutInflater.from(context));
        // The ids are the positions, which stay stable because the preset list is only built in
        // the constructor and never changed.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Each pair is (normal progress, current progress) on the 0..100 slider scale, and the
     * PresetColor constructor turns both into colors.
     */
    private List createPresets() {
        List presetColors = new ArrayList();
        presetColors.add(new PresetColor(19, 28));
        presetColors.add(new PresetColor(46, 100));
        presetColors.add(new PresetColor(52, 10));
        presetColors.add(new PresetColor(87, 32));
        presetColors.add(new PresetColor(17, 13));
        presetColors.add(new PresetColor(33, 4));
        presetColors.add(new PresetColor(16, 38));
        presetColors.add(new PresetColor(42, 100));
        presetColors.add(new PresetColor(70, 100));
        presetColors.add(new PresetColor(53, 28));
        presetColors.add(new PresetColor(96, 51));
        presetColors.add(new PresetColor(32, 37));
        presetColors.add(new PresetColor(16, 100));
        presetColors.add(new PresetColor(33, 92));
        presetColors.add(new PresetColor(84, 12));
        return presetColors;
    }

    /**
     * Sets both text colors, then moves both sliders to the preset's positions and tints their
     * thumbs, so the custom tab shows the preset's values. It stores no preference itself.
     */
    private void applyPreset(PresetColor preset) {
        this.lyricView.setNormalTextColor(preset.normalColor);
        this.lyricView.setCurrentTextColor(preset.currentColor);
        this.currentColorBar.setProgress(preset.currentProgress);
        this.normalColorBar.setProgress(preset.normalProgress);
        this.currentColorBar.setThumbOverlayColor(preset.currentColor);
        this.normalColorBar.setThumbOverlayColor(preset.normalColor);
    }

    /**
     * Reloads the stored index first. Only a valid index reapplies the preset and scrolls its item
     * to the start of the list, while -1 just refreshes the check marks.
     */
    public void restoreSelection() {
        syncSelectedIndex();
        if (selectedIndex >= 0 && selectedIndex < presets.size()) {
            applyPreset((PresetColor) presets.get(selectedIndex));
            layoutManager.scrollToPositionWithOffset(selectedIndex, 0);
        }
    }

    public void syncSelectedIndex() {
        this.selectedIndex = MusicPreferences.getInstance().getRennoVioPresetColorPosition();
        // A full refresh is needed because both the previously selected item and the new one must
        // rebind their check mark.
        adapter.notifyDataSetChanged();
    }

    private class PresetAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;

        public void bindItem(PresetViewHolder holder, int position) {
            // Each bind passes the position too, so the holder can compare it with selectedIndex
            // and report it on click.
            holder.bind((PresetColor) presets.get(position), position);
        }

        @Override
        public int getItemCount() {
            return presets.size();
        }

        @Override
        public long getItemId(int position) {
            // Position as id matches setHasStableIds(true) for this fixed list.
            return (long) position;
        }

        public PresetAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public PresetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The parent is only used for layout params; RecyclerView attaches the view itself.
            return new PresetViewHolder(inflater.inflate(R.layout.layout_desk_lrc_preset_color_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((PresetViewHolder) holder, position);
        }
    }

    private class PresetColor {
        public int normalColor;
        public int currentColor;
        public int normalProgress;
        public int currentProgress;

        public PresetColor(int normalProgress, int currentProgress) {
            this.normalProgress = normalProgress;
            this.currentProgress = currentProgress;
            // The progress becomes a fraction along the gradient; for example a normalProgress of
            // 46 samples NORMAL_COLORS at 0.46 and a currentProgress of 100 samples the end of
            // CURRENT_COLORS.
            this.normalColor = ColorUtils.getColorAt(RennoVioController.NORMAL_COLORS, normalProgress / 100.0f);
            this.currentColor = ColorUtils.getColorAt(RennoVioController.CURRENT_COLORS, currentProgress / 100.0f);
        }
    }

    private class PresetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView checkMark;
        private ImageView colorPreview;
        private PresetColor preset;
        private int position;

        public PresetViewHolder(View itemView) {
            super(itemView);
            this.colorPreview = itemView.findViewById(R.id.itemImage);
            // The check mark uses the checkbox id from the Material library's resources, not one
            // from the app.
            this.checkMark = itemView.findViewById(com.google.android.material.R.id.checkbox);
            itemView.setOnClickListener(this);
        }

        public void bind(PresetColor preset, int position) {
            // Holder views are reused, so preset and position are replaced on every bind and
            // onClick always acts on the item last bound here.
            this.preset = preset;
            this.position = position;
            colorPreview.setImageDrawable(new ColorGradientDrawable(preset.currentColor, preset.normalColor));
            // Only the item at selectedIndex shows the mark.
            checkMark.setVisibility(selectedIndex == position ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            // Updates the field and the stored position, applies the colors, then redraws every
            // item so the old check mark disappears and the new one appears.
            selectedIndex = position;
            MusicPreferences.getInstance().setRennoVioPresetColorPosition(position);
            applyPreset(preset);
            adapter.notifyDataSetChanged();
        }
    }
}
