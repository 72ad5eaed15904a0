/*
 * A horizontal row of colour swatches for picking one colour out of a fixed preset list.
 * onFinishInflate copies the presets into a list, takes the layout's child as the RecyclerView and
 * attaches a ColorAdapter. setColor marks a swatch from code, and a tap on a swatch marks it and
 * reports the colour to the listener. The adapter keeps its own selected colour, so setColor only
 * takes effect once inflation has created the adapter.
 */
package com.prisario.mediaplayer.view.commen;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.view.square.SquareFrameLayout;

import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

import util.DensityUtil;
import util.ScreenUtil;
import util.ViewUtil;

public class ScrollColorSelectView extends FrameLayout {
    /**
     * Exactly one entry equals 0xff000000, the swatch that gets the extra black tag in bindColor.
     */
    private static final int[] presetColors = new int[]{0xffffffff, 0xff000000, 0xfff82929, 0xffff7000, 0xffffd500, 0xffe6de00, 0xff00bf3b, 0xff00c5aa, 0xff1092f5, 0xff00d2f3, 0xffb82aec, 0xfffc59a5, 0xffaf007b};
    private RecyclerView recyclerView;
    private ColorAdapter adapter;
    private OnColorChangedListener colorListener;
    /**
     * Updated only by setColor; taps update the adapter's copy instead.
     */
    private int selectedColor = Color.WHITE;
    private List colors = new ArrayList<>();

    public ScrollColorSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollColorSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private RecyclerView findRecyclerView(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            // The loop keeps the last child, so the RecyclerView must be this layout's last child.
            this.recyclerView = (RecyclerView) parent.getChildAt(i);
        }
        return recyclerView;
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        this.recyclerView.setLayoutManager(layoutManager);
        adapter = new ColorAdapter();
        this.recyclerView.setAdapter(adapter);
        this.adapter.setColors(presetColors);
        // Queued so the scroll check runs after the current setup has finished.
        this.recyclerView.post(new Runnable() {


            @Override
            public void run() {
                if (ViewUtil.shouldScrollToStart(recyclerView)) {
                    recyclerView.scrollToPosition(0);
                }
            }
        });
    }

    public Drawable createColorDrawable(int radius, int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setOrientation(GradientDrawable.Orientation.BL_TR);
        // Two equal gradient colours produce a solid fill with rounded corners.
        gradientDrawable.setColors(new int[]{color, color});
        gradientDrawable.setCornerRadius(radius);
        return gradientDrawable;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        colors.clear();
        for (int i = 0; i < presetColors.length; i++) {
            colors.add(presetColors[i]);
        }
        findRecyclerView(this);
        setupRecyclerView();
    }

    public void setColor(int color) {
        // Colours not in the preset list fall back to white; contains works because the int is
        // boxed and compared with the stored Integer values.
        this.selectedColor = !colors.contains(color) ? Color.WHITE : color;
        if (adapter != null)
            adapter.setSelectedColor(selectedColor);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.colorListener = listener;
    }

    public class ColorAdapter extends RecyclerView.Adapter {
        private int[] colors;
        /**
         * Defaults to 0, which matches no preset, so no swatch is marked until setColor or a tap.
         */
        private int selectedColor;

        public void bindItem(ColorViewHolder holder, int position) {
            holder.bindColor(colors[position]);
        }

        @NonNull
        @Override
        public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            boolean iPad = ScreenUtil.isTablet(parent.getContext());
            View itemView = LayoutInflater.from(parent.getContext()).inflate(iPad ? R.layout.layout_ipad_color_select_item : R.layout.layout_color_select_item, parent, false);
            return new ColorViewHolder(itemView);
        }

        public void setColors(int[] colors) {
            this.colors = colors;
            notifyDataSetChanged();
        }

        public void setSelectedColor(int selectedColor) {
            this.selectedColor = selectedColor;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return colors == null ? 0 : colors.length;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((ColorViewHolder) holder, position);
        }

        public class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private SquareFrameLayout colorView;
            private SquareFrameLayout selectView;
            private SquareFrameLayout blackTagView;

            private int color;

            public void bindColor(int color) {
                this.color = color;
                blackTagView.setVisibility(color == 0xff000000 ? View.VISIBLE : View.INVISIBLE);
                selectView.setVisibility(ColorAdapter.this.selectedColor == color ? View.VISIBLE : View.INVISIBLE);
                // Corner radius is 20 dp turned into pixels, building a new drawable on each bind.
                colorView.setBackground(createColorDrawable(DensityUtil.dp2px(colorView.getContext(), 20), this.color));
            }

            public ColorViewHolder(@NonNull View itemView) {
                super(itemView);
                this.colorView = itemView.findViewById(R.id.fl_color);
                this.selectView = itemView.findViewById(R.id.color_select);
                this.blackTagView = itemView.findViewById(R.id.black_tag);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Tapping the swatch that is already selected does nothing and fires no callback.
                if (ColorAdapter.this.selectedColor != this.color) {
                    ColorAdapter.this.selectedColor = this.color;
                    // A full rebind is needed so the previously marked swatch loses its selection
                    // mark.
                    ColorAdapter.this.notifyDataSetChanged();
                    if (colorListener != null) {
                        colorListener.onColorChanged(this.color);
                    }
                }
            }
        }
    }

    public interface OnColorChangedListener {
        void onColorChanged(@ColorInt int color);
    }
}
