/*
 * Shows one seek bar per equalizer band, with progress read from EqualizerManager's current preset
 * and a label from BandConverter. Partial updates use string payloads. "updateState" only
 * reapplies the enabled flag, while "updateAnimation" and any unknown or missing payload rebind
 * the band. All bars share one OnSeekListener and store their band index as a tag, so the listener
 * can tell which band moved.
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

public class EqualizerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private SeekBar2.OnSeekListener seekBarListener;
    /**
     * Band count, 5 until setCount is called.
     */
    private int count = 5;
    /**
     * One flag per band position; bind indexes it by position, so positions must stay below 10.
     */
    private final boolean[] resetFlags = new boolean[10];
    private boolean enabled;
    private LayoutInflater inflater;

    public EqualizerAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
        Arrays.fill(resetFlags, true);
    }

    public int getItemCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
        notifyDataSetChanged();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Partial update that keeps progress as it is and only toggles the enabled state.
        notifyItemRangeChanged(0, getItemCount(), "updateState");
    }

    public void setSeekBarListener(SeekBar2.OnSeekListener seekBarListener) {
        this.seekBarListener = seekBarListener;
    }

    public void resetAnimation() {
        // Flags every band, then rebinds each one through the "updateAnimation" payload.
        Arrays.fill(resetFlags, true);
        notifyItemRangeChanged(0, getItemCount(), "updateAnimation");
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EqualizerAdapter.BandHolder bandHolder = (EqualizerAdapter.BandHolder) holder;
        bandHolder.bind();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BandHolder(inflater.inflate(R.layout.include_equalizer_seekbar, parent, false));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        if (!payloads.isEmpty()) {
            Object data = payloads.get(0);
            if ("updateAnimation".equals(data)) {
                onBindViewHolder(holder, position);
                return;
            } else if ("updateState".equals(data)) {
                ((BandHolder) holder).updateEnabled();
                return;
            }
        }
        onBindViewHolder(holder, position);
    }


    private class BandHolder extends RecyclerView.ViewHolder {
        private SeekBar2 seekBar;
        private TextView label;

        public BandHolder(View itemView) {
            super(itemView);
            seekBar = itemView.findViewById(R.id.equalizer_item_seek);
            label = itemView.findViewById(R.id.equalizer_item_text);
            // The listener is read when the holder is created, so setSeekBarListener must come
            // before rows are laid out; later calls don't reach existing holders.
            seekBar.setOnSeekBarChangeListener(seekBarListener);
            seekBar.setTextOffsets(-15, 15);
            int linkColor = ThemeManager.getInstance().getCurrentStyle().getLinkColor();
            seekBar.setThumbOverlayColor(ColorUtil.createEnabledColorList(linkColor, 0xff6f6f6f));
            seekBar.setProgressDrawable(createProgressDrawable(0xff0b1016, linkColor, 0xff6f6f6f, 50));
        }

        private Drawable createProgressDrawable(int backgroundColor, int onColor, int offColor, int radius) {
            StateListDrawable select = new StateListDrawable();
            float cornerRadius = radius;
            // Disabled and enabled fills use offColor and onColor, so the progress colour follows
            // setEnabled.
            select.addState(ColorUtil.STATE_DISABLED, DrawableUtils.createRoundDrawable(cornerRadius, offColor));
            select.addState(ColorUtil.STATE_ENABLED, DrawableUtils.createRoundDrawable(cornerRadius, onColor));
            LayerDrawable ld = new LayerDrawable(new Drawable[]{DrawableUtils.createRoundDrawable(cornerRadius, backgroundColor), select});
            // These ids let the seek bar find its track and progress layers inside the
            // LayerDrawable.
            ld.setId(0, android.R.id.background);
            ld.setId(1, android.R.id.progress);
            return ld;
        }

        public void updateEnabled() {
            seekBar.setEnabled(enabled);
            label.setEnabled(enabled);
        }

        public void bind() {
            // Uses the holder's adapter position, which equals the bind position during a normal
            // bind.
            int position = getAdapterPosition();
            // The band level becomes a fraction scaled to the bar; a fraction of 0.5 on a max of
            // 100 gives 50, truncated toward zero.
            int progress = (int) (BandConverter.levelToFraction(EqualizerManager.getInstance().getCurrentPreset().getBandLevel(position)) * seekBar.getMax());
            if (resetFlags[position]) {
                seekBar.setProgress(progress);
                // Cleared after the first set, so only resetAnimation raises the flag again.
                resetFlags[position] = false;
            } else {
                seekBar.setProgress(progress);
            }
            // The tag lets the shared listener map this bar back to its band.
            seekBar.setTag(R.id.seek_bar_index, position);
            label.setText(BandConverter.getBandLabel(position));
            updateEnabled();
        }
    }
}
