/*
 * Binds a list of EditItem entries to a RecyclerView, building each cell in code as a vertical
 * column of icon over title instead of inflating a layout. Each bind sets the icon and title from
 * the item at that position and attaches a click listener that passes the holder's current adapter
 * position and the item to the listener set with setOnItemClickListener, if one is present at
 * click time. A null list shows no cells.
 */
package com.prisario.ffmpegtrimlib.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import util.DensityUtil;

/**
 * Grid of share targets, each an icon over its title.
 */
public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ShareHolder> {

    private final Context context;
    private final List<EditItem> items;
    /**
     * May be set at any time; the click handler reads it when the click happens, so a listener set
     * after binding still receives clicks.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position, EditItem editItem);
    }

    public ShareAdapter(Context context, List<EditItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ShareHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        // The same 8dp value pads the top and bottom, and half of it (4dp) spaces the title below
        // the 48dp icon.
        int padding = DensityUtil.dp2px(context, 8f);
        layout.setPadding(0, padding, 0, padding);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView icon = new ImageView(context);
        int size = DensityUtil.dp2px(context, 48f);
        layout.addView(icon, new LinearLayout.LayoutParams(size, size));
        TextView title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setTextSize(12);
        title.setGravity(Gravity.CENTER);
        title.setSingleLine(true);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = padding / 2;
        layout.addView(title, titleParams);
        // The holder keeps direct references to the icon and title so binding needs no view
        // lookups.
        return new ShareHolder(layout, icon, title);
    }

    @Override
    public void onBindViewHolder(ShareHolder holder, int position) {
        final EditItem item = items.get(position);
        holder.icon.setImageResource(item.getIconRes());
        holder.title.setText(item.getTitle());
        // A new listener is set on every bind, replacing the one from the item the recycled cell
        // showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // getAdapterPosition gives the position at click time, which can differ from
                    // the bound one after items move, and is -1 while the holder is being removed.
                    onItemClickListener.onItemClick(holder.getAdapterPosition(), item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // onBindViewHolder only reads positions below this count, so a null list is never read.
        return items == null ? 0 : items.size();
    }

    static class ShareHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        ShareHolder(View itemView, ImageView icon, TextView title) {
            super(itemView);
            this.icon = icon;
            this.title = title;
        }
    }
}
