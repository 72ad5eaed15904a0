/*
 * Builds one seek bar row per equalizer band; the band count is set from outside and defaults to
 * 5. Each full bind reads the band's level from the current preset, turns it into seek bar
 * progress and labels the row. A per-band flag makes the first bind after creation or
 * resetAnimation animate the bar, and later binds jump straight to the value. setEnabled only
 * toggles the rows' enabled state through the "updateState" payload, while resetAnimation rebinds
 * every row through "updateAnimation".
 */
package app.ui.adapter;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.view.commen.SeekBar2;

import java.util.Arrays;
import java.util.List;

import media.player.hd.video.player.R;

import equalizer.BandConverter;
import equalizer.EqualizerManager;
import app.theme.ThemeManager;
import util.ColorUtil;
import util.DrawableUtils;

public class EqualizerAdapter2 extends RecyclerView.Adapter {

    // Bands whose next bind should animate the seek bar.
    private final boolean[] animated;
    private int bandCount = 5;
    private boolean enabled;
    private SeekBar2.OnSeekListener seekListener;

    private LayoutInflater inflater;

    public EqualizerAdapter2(LayoutInflater inflater) {
        // Ten flags indexed by adapter position; all start true, so the first bind of each band
        // animates.
        this.animated = new boolean[10];
        this.inflater = inflater;
        Arrays.fill(this.animated, true);
    }

    @Override
    public int getItemCount() {
        return this.bandCount;
    }

    public void setBandCount(int bandCount) {
        this.bandCount = bandCount;
        notifyDataSetChanged();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyItemRangeChanged(0, getItemCount(), "updateState");
    }

    public void setSeekListener(SeekBar2.OnSeekListener seekListener) {
        this.seekListener = seekListener;
    }

    public void resetAnimation() {
        Arrays.fill(this.animated, true);
        notifyItemRangeChanged(0, getItemCount(), "updateAnimation");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BandViewHolder) holder).bind();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BandViewHolder(inflater.inflate(R.layout.include_equalizer_seekbar_outside_video, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        if (!payloads.isEmpty()) {
            Object payload = payloads.get(0);
            if ("updateAnimation".equals(payload)) {
                onBindViewHolder(holder, position);
                return;
            } else if ("updateState".equals(payload)) {
                ((BandViewHolder) holder).updateEnabled();
                return;
            }
        }
        onBindViewHolder(holder, position);
    }

    private class BandViewHolder extends RecyclerView.ViewHolder {

        private SeekBar2 seekBar;
        private TextView label;

        public BandViewHolder(View itemView) {
            super(itemView);
            seekBar = (SeekBar2) itemView.findViewById(R.id.equalizer_item_seek);
            seekBar.setClickDirectly(false);
            label = (TextView) itemView.findViewById(R.id.equalizer_item_text);
            // The listener is read once per holder, so setSeekListener must be called before rows
            // are created; later calls do not reach existing holders.
            this.seekBar.setOnSeekBarChangeListener(seekListener);
            this.seekBar.setTextOffsets(-15, 15);
            // Theme colors are also read here, so rows keep the style that was current when they
            // were created.
            int linkColor = ThemeManager.getInstance().getCurrentStyle().getLinkColor();
            this.seekBar.setThumbOverlayColor(ColorUtil.createStateColor(linkColor, 0xFF6F6F6F));
            this.seekBar.setProgressDrawable(createProgressDrawable(0x4DFFFFFF, linkColor, 0xFF6F6F6F, 50));
        }

        private Drawable createProgressDrawable(int backgroundColor, int onColor, int offColor, int radius) {
            StateListDrawable fill = new StateListDrawable();
            fill.addState(ColorUtil.STATE_DISABLED, DrawableUtils.createRoundDrawable(radius, offColor));
            fill.addState(ColorUtil.STATE_ENABLED, DrawableUtils.createRoundDrawable(radius, onColor));
            LayerDrawable drawable = new LayerDrawable(new Drawable[]{
                    DrawableUtils.createRoundDrawable(radius, backgroundColor),
                    fill
            });
            // Tags the layers with the platform background and progress ids. The fill layer
            // switches between the on and off colors with the enabled state.
            drawable.setId(0, android.R.id.background);
            drawable.setId(1, android.R.id.progress);
            return drawable;
        }

        public void updateEnabled() {
            seekBar.setEnabled(enabled);
            label.setEnabled(enabled);
        }

        public void bind() {
            int position = getAdapterPosition();
            // Progress is the bar maximum scaled by the level's fraction: with a maximum of 100
            // and a fraction of 0.5, the bar is set to 50.
            int progress = (int) (seekBar.getMax() * BandConverter.levelToFraction(
                    EqualizerManager.getInstance().getCurrentPreset().getBandLevel(position)));
            if (animated[position]) {
                seekBar.animateProgress(progress, true);
                // Cleared after animating so that ordinary rebinds, such as those from scrolling,
                // don't replay the animation.
                animated[position] = false;
            } else {
                seekBar.setProgress(progress);
            }
            // Stores the band index on the bar so that code handling seek events can tell which
            // band the bar belongs to.
            this.seekBar.setTag(R.id.seek_bar_index, position);
            label.setText(BandConverter.getBandLabel(position));
            updateEnabled();
        }

    }

}
