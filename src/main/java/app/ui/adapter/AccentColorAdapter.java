/*
 * Backs a grid of accent colour swatches followed by one extra custom-colour entry. A single
 * selectedIndex is shared by both holder types. Palette taps set it to their position, select()
 * sets it from a colour lookup, and -1 makes the custom entry show as selected. After each change
 * the whole list is redrawn so only one check mark stays visible. Choices reach the caller only
 * through the AccentColorListener given to setListener.
 */
package app.ui.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import media.player.hd.video.player.R;

import util.ArrayUtils;
import util.ViewUtil;

public class AccentColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private final int[] colors;
    private AccentColorListener listener;
    /**
     * Index into colors of the checked swatch; -1 means no palette colour is checked, which binds
     * the custom entry as selected instead.
     */
    private int selectedIndex = -1;

    public AccentColorAdapter(LayoutInflater inflater, int[] colors) {
        this.inflater = inflater;
        this.colors = colors;
    }

    public void setListener(AccentColorListener listener) {
        this.listener = listener;
    }

    public interface AccentColorListener {
        void onAccentColorSelected(int color);

        void onCustomColorClick();
    }

    @Override
    public int getItemCount() {
        // One extra slot for the custom entry; with 8 colours there are 9 items and position 8 is
        // the custom one.
        return colors.length + 1;
    }

    // The last item is the custom colour entry (view type 2).
    @Override
    public int getItemViewType(int position) {
        int itemCount = getItemCount();
        if (position == itemCount - 1) {
            return 2;
        } else {
            // Palette swatches fall back to the default view type 0.
            return super.getItemViewType(position);
        }
    }

    public void select(int color) {
        // The stored index is compared against positions in onBindViewHolder; a result of -1
        // checks the custom entry.
        selectedIndex = ArrayUtils.indexOf(colors, color);
        // Full redraw clears the old check mark as well as drawing the new one.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = holder.getItemViewType();
        if (type == 2) {
            CustomColorHolder customHolder = (CustomColorHolder) holder;
            customHolder.setSelectedState(selectedIndex == -1);
        } else {
            AccentColorHolder accentHolder = (AccentColorHolder) holder;
            // The position doubles as the colour index because swatches come first and the custom
            // slot sits after the last colour.
            accentHolder.bind(colors[position], selectedIndex == position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            // Both view types inflate the same layout; only the holder class and the drawables it
            // installs differ.
            return new CustomColorHolder(inflater.inflate(R.layout.dialog_accent_color_picker_item, parent, false));
        } else {
            return new AccentColorHolder(inflater.inflate(R.layout.dialog_accent_color_picker_item, parent, false));
        }
    }

    private final class AccentColorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView colorImage;
        private final ImageView selectImage;
        /**
         * Colour last bound to this holder, reported to the listener on click.
         */
        private int color;

        public AccentColorHolder(View itemView) {
            super(itemView);
            colorImage = itemView.findViewById(R.id.accent_color_image);
            selectImage = itemView.findViewById(R.id.accent_color_select);
            colorImage.setOnClickListener(this);
            GradientDrawable selectGd = new GradientDrawable();
            selectGd.setShape(GradientDrawable.OVAL);
            selectGd.setColor(0x0d000000);
            // The selection marker gets its oval background once per holder; bind only toggles its
            // visibility.
            ViewUtil.setBackground(selectImage, selectGd);
        }

        public void bind(int color, boolean selected) {
            this.color = color;
            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.OVAL);
            gd.setColor(color);
            colorImage.setImageDrawable(gd);
            ViewUtil.setHidden(selectImage, !selected);
        }

        @Override
        public void onClick(View v) {
            // Stores this holder's current position as the selection before redrawing, so the
            // check mark follows the tapped swatch.
            selectedIndex = getAdapterPosition();
            notifyDataSetChanged();
            if (listener != null) {
                listener.onAccentColorSelected(color);
            }
        }
    }

    private final class CustomColorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView colorImage;
        private final ImageView selectImage;

        public CustomColorHolder(View itemView) {
            super(itemView);
            colorImage = itemView.findViewById(R.id.accent_color_image);
            selectImage = itemView.findViewById(R.id.accent_color_select);
            colorImage.setOnClickListener(this);
            GradientDrawable gd = new GradientDrawable();
            gd.setGradientType(GradientDrawable.SWEEP_GRADIENT);
            gd.setShape(GradientDrawable.OVAL);
            // The first and last stops are equal, so the sweep closes around the oval without a
            // seam.
            gd.setColors(new int[]{0xfffb0cef, 0xfffed61a, 0xff28fe14, 0xff06fbf1, 0xff5891fe, 0xfffc11e8, 0xfffb0cef});
            colorImage.setImageDrawable(gd);
            colorImage.setOnClickListener(this);

            GradientDrawable selectGd = new GradientDrawable();
            selectGd.setShape(GradientDrawable.OVAL);
            selectGd.setColor(0x0d000000);
            ViewUtil.setBackground(selectImage, selectGd);
        }

        public void setSelectedState(boolean selected) {
            boolean hidden = !selected;
            ViewUtil.setHidden(selectImage, hidden);
        }

        @Override
        public void onClick(View v) {
            // Leaves selectedIndex unchanged, so the check mark moves only when select() runs or a
            // palette swatch is tapped.
            if (listener != null) {
                listener.onCustomColorClick();
            }
        }
    }

}
