/*
 * A horizontal row of colour swatches that starts with a 0 entry meaning "none". The structure
 * matches the colour picker: onFinishInflate takes the layout's child as the RecyclerView and
 * attaches a DrawableAdapter, setColor marks an entry, and a tap reports the colour together with
 * the type set through setType. Entry 0 gets a separate "none" icon instead of a colour swatch.
 * The adapter keeps its own selected colour, so setColor only reaches it after inflation.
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
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.view.square.SquareFrameLayout;

import media.player.hd.video.player.R;

import util.DensityUtil;
import util.ScreenUtil;
import util.ViewUtil;

public class ScrollDrawableSelectView extends RelativeLayout {
    /**
     * Entry 0 is the "none" choice, shown through fl_none instead of a coloured swatch.
     */
    private static final int[] presetColors = new int[]{0, 0xffffffff, 0xff000000, 0xfff82929, 0xffff7000, 0xffffd500, 0xff00bf3b, 0xff00c5aa, 0xff1092f5, 0xff00d2f3, 0xffb82aec, 0xfffc59a5, 0xffaf007b};
    private RecyclerView recyclerView;
    private DrawableAdapter adapter;
    private OnDrawableChangedListener colorListener;
    private int selectedColor = Color.WHITE;
    /**
     * Not used for drawing; it is only passed back as the first argument of onDrawableChanged.
     */
    private int type = 0;

    public ScrollDrawableSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollDrawableSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private RecyclerView findRecyclerView(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            // The last child is the one kept, so the RecyclerView must be the last child.
            this.recyclerView = (RecyclerView) parent.getChildAt(i);
        }
        return recyclerView;
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.recyclerView.setLayoutManager(layoutManager);
        adapter = new DrawableAdapter();
        this.recyclerView.setAdapter(adapter);
        this.adapter.setColors(presetColors);
        // Posted so the scroll check runs after the current setup has finished.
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
        gradientDrawable.setColors(new int[]{color, color});
        gradientDrawable.setCornerRadius(radius);
        return gradientDrawable;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findRecyclerView(this);
        setupRecyclerView();
    }

    /**
     * Unlike the colour picker, any value is accepted here with no fallback to white.
     */
    public void setColor(int color) {
        this.selectedColor = color;
        if (adapter != null)
            adapter.setSelectedColor(selectedColor);
    }

    public void setOnColorChangedListener(OnDrawableChangedListener listener) {
        this.colorListener = listener;
    }

    public void setType(int type) {
        this.type = type;
    }

    public class DrawableAdapter extends RecyclerView.Adapter {
        private int[] colors;
        /**
         * Defaults to 0, so until setColor or a tap, the "none" entry is the one drawn as
         * selected.
         */
        private int selectedColor;

        public void bindItem(DrawableViewHolder holder, int position) {
            holder.bindColor(colors[position]);
        }

        @NonNull
        @Override
        public DrawableViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            boolean iPad = ScreenUtil.isTablet(parent.getContext());
            View itemView = LayoutInflater.from(parent.getContext()).inflate(iPad ? R.layout.layout_ipad_color_select_item : R.layout.layout_color_select_item, parent, false);
            return new DrawableViewHolder(itemView);
        }

        public void setSelectedColor(int selectedColor) {
            this.selectedColor = selectedColor;
            notifyDataSetChanged();
        }

        public void setColors(int[] colors) {
            this.colors = colors;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return colors == null ? 0 : colors.length;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((DrawableViewHolder) holder, position);
        }

        public class DrawableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private SquareFrameLayout colorView;
            private SquareFrameLayout noneView;
            private SquareFrameLayout selectView;
            private SquareFrameLayout blackTagView;

            private int color;

            public void bindColor(int color) {
                this.color = color;
                blackTagView.setVisibility(color == 0xff000000 ? View.VISIBLE : View.INVISIBLE);
                selectView.setVisibility(color == DrawableAdapter.this.selectedColor ? View.VISIBLE : View.INVISIBLE);
                // The "none" entry never shows the selection ring; its selection shows only
                // through the choice between the two none icons.
                if (color == 0) {
                    noneView.setVisibility(View.VISIBLE);
                    colorView.setVisibility(View.GONE);
                    selectView.setVisibility(View.INVISIBLE);
                    noneView.setBackground(color == DrawableAdapter.this.selectedColor ? getResources().getDrawable(R.drawable.vector_none) : getResources().getDrawable(R.drawable.vector_none_gray));
                } else {
                    // This repeats the check above because the 0 branch may have hidden the ring
                    // on a recycled holder.
                    selectView.setVisibility(color == DrawableAdapter.this.selectedColor ? View.VISIBLE : View.INVISIBLE);
                    colorView.setVisibility(View.VISIBLE);
                    noneView.setVisibility(View.GONE);
                    // Non-zero entries get a solid swatch with a 20 dp corner radius.
                    colorView.setBackground(createColorDrawable(DensityUtil.dp2px(colorView.getContext(), 20), this.color));
                }

            }

            public DrawableViewHolder(@NonNull View itemView) {
                super(itemView);
                this.colorView = itemView.findViewById(R.id.fl_color);
                this.noneView = itemView.findViewById(R.id.fl_none);
                this.selectView = itemView.findViewById(R.id.color_select);
                this.blackTagView = itemView.findViewById(R.id.black_tag);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Only a change of selection rebinds the list and notifies.
                if (DrawableAdapter.this.selectedColor != this.color) {
                    DrawableAdapter.this.selectedColor = this.color;
                    DrawableAdapter.this.notifyDataSetChanged();
                    if (colorListener != null) {
                        // The stored type goes along with the colour, so one listener can serve
                        // several pickers that differ by type.
                        colorListener.onDrawableChanged(type, DrawableAdapter.this.selectedColor);
                    }
                }
            }
        }
    }

    public interface OnDrawableChangedListener {
        void onDrawableChanged(int type, @ColorInt int color);
    }
}
