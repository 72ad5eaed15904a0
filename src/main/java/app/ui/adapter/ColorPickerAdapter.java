/*
 * Shows color swatches from a fixed int array and highlights the one equal to the selected color.
 * A full bind draws the rounded swatch and then its highlight. setSelectedColor sends the
 * "updateState" payload, so each visible row only redraws its background and the swatch is not
 * rebuilt. A tap hands the row's color value, view and adapter position to the click listener.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import media.player.hd.video.player.R;

import app.ui.callback.ItemClickListener;
import util.DensityUtil;
import util.DrawableUtils;

public class ColorPickerAdapter extends RecyclerView.Adapter {

    private final Context context;
    private final int[] colors;
    private ItemClickListener colorClickListener;
    /**
     * Compared by plain int equality, so every entry with the same value is highlighted. It starts
     * at 0, so a 0 entry in colors shows as selected until a color is set.
     */
    private int selectedColor;

    public ColorPickerAdapter(Context context, int[] colors) {
        this.context = context;
        this.colors = colors;
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        notifyItemRangeChanged(0, getItemCount(), "updateState");
    }

    public void setColorClickListener(ItemClickListener colorClickListener) {
        this.colorClickListener = colorClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ColorViewHolder) holder).bind(this.colors[position]);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ColorViewHolder(LayoutInflater.from(context).inflate(R.layout.activity_sbar_lyric_color_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Any other payload list falls through to super, which runs the full two-argument bind.
        if (payloads.contains("updateState")) {
            ((ColorViewHolder) holder).updateBackground();
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    private class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView imageView;

        /**
         * Kept so updateBackground and onClick can work without looking the color up by position
         * again.
         */
        private int color;

        public ColorViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.item_image);
            itemView.setOnClickListener(this);
        }

        void bind(int color) {
            this.color = color;
            Drawable drawable = DrawableUtils.createRoundDrawable(DensityUtil.dpToPx(context, 4f), color);
            this.imageView.setImageDrawable(drawable);
            updateBackground();
        }

        void updateBackground() {
            if (selectedColor == color) {
                // Selected swatches get a stroked background with a translucent white tint. Others
                // get a transparent one, which also clears any stroke left on a recycled view.
                Drawable drawable = DrawableUtils.createStrokeDrawable(DensityUtil.dpToPx(context, 4f), DensityUtil.dpToPx(context, 2f), color, 0x33FFFFFF);
                imageView.setBackground(drawable);
            } else {
                imageView.setBackground(new ColorDrawable(Color.TRANSPARENT));
            }
        }

        @Override
        public void onClick(View v) {
            if (colorClickListener != null) {
                colorClickListener.onItemClick(color, v, getAdapterPosition());
            }
        }

    }

}
