/*
 * Generic list adapter that binds a raw List of items into BaseViewHolder subclasses and forwards
 * taps to an ItemClickListener. setItems replaces the list, redraws everything and then runs the
 * onDataChanged hook. A full bind calls bind on the holder, which stores the item, fills views and
 * refreshes state. A partial bind carrying the "state" payload only refreshes state. Span indices
 * come from SpanAdapter, with a span size of 0 for every view type here.
 */
package app.ui.adapter;

import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.callback.ItemClickListener;

import java.util.List;

import util.ListUtil;

public abstract class BaseListAdapter extends SpanAdapter {

    @Override
    protected int getSpanSize(int viewType) {
        // Every view type reports span size 0, so under a linear layout every span index stays 0
        // unless a subclass overrides this.
        return 0;
    }

    private final Point placeholderSize;
    protected final LayoutInflater inflater;
    protected List items;
    protected ItemClickListener clickListener;

    public BaseListAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
        placeholderSize = new Point(-1, -1);
    }

    @Override
    public int getItemCount() {
        return ListUtil.size(items);
    }

    public void bindItem(BaseViewHolder holder, int position) {
        Object item = items.get(position);
        holder.bind(item);
    }

    public void bindItemPartially(BaseViewHolder holder, int position, List payloads) {
        if (payloads.contains("state")) {
            holder.refreshState();
        } else {
            // Without the "state" payload the default adapter path calls the two-argument
            // onBindViewHolder, which rebinds the whole item.
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    protected void dispatchClick(Object item, View view, int position) {
        if (clickListener != null) {
            clickListener.onItemClick(item, view, position);
        }
    }

    protected void onDataChanged() {

    }

    public void setItems(List items) {
        this.items = items;
        // Notifying first lets the span observer recompute before subclasses react in
        // onDataChanged.
        notifyDataSetChanged();
        onDataChanged();
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindItemPartially((BaseViewHolder) holder, position, payloads);
    }


    public static abstract class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Item last bound to this holder; passed to the click listener on tap.
         */
        public Object data;
        private final BaseListAdapter adapter;

        public BaseViewHolder(BaseListAdapter adapter, View view) {
            super(view);
            this.adapter = adapter;
            itemView.setOnClickListener(this);
        }

        public final void bind(Object data) {
            this.data = data;
            bindData(data);
            // Runs after bindData so state is drawn against the newly stored item.
            refreshState();
        }

        public abstract void bindData(Object data);

        public abstract void refreshState();

        public void onClick(View view) {
            // Uses the current adapter position, which is NO_POSITION (-1) while the holder is not
            // tied to an item.
            adapter.dispatchClick(data, view, getAdapterPosition());
        }

    }
}
