/*
 * A RecyclerView adapter base that can put one header view at position 0 ahead of the data rows
 * supplied by subclasses. When a header is set, it is view type 0, every other row is type 1, and
 * the item count and data positions shift by one. Header rows are never passed to
 * bindDataViewHolder, so subclasses only see indices into their own data. The header takes the
 * full row in a GridLayoutManager through a span size lookup, and in a staggered grid through full
 * span set when the view is attached.
 */
package app.headeradapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class HeaderFooterAdapter extends RecyclerView.Adapter {
    /**
     * While this is null the adapter acts as a plain list with no offset.
     */
    private View header;

    /**
     * 获取正确的数据索引.
     */
    public int getDataPosition(HeaderViewHolder holder) {
        int layoutPosition = holder.getLayoutPosition();
        // The layout position is used. With a header, layout position 3 maps to data index 2;
        // without one, it stays 3.
        return header != null ? layoutPosition - 1 : layoutPosition;
    }

    /**
     * 数据条数.
     */
    protected abstract int getDataCount();

    @Override
    public int getItemCount() {
        // Three data items with a header give a count of 4.
        return header == null ? getDataCount() : getDataCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (header == null) {
            // Without a header every row is type 1, so createDataViewHolder always receives
            // viewType 1.
            return 1;
        }
        return position == 0 ? 0 : 1;
    }

    public abstract void bindDataViewHolder(HeaderViewHolder holder, int dataPosition);

    public abstract HeaderViewHolder createDataViewHolder(ViewGroup parent, int viewType);

    public void bindItem(HeaderViewHolder holder, int position) {
        int itemType = getItemViewType(position);
        // The header row is never bound, because its view is supplied as-is.
        if (itemType == 0) return;
        // 修正数据索引
        int dataPosition = getDataPosition(holder);
        bindDataViewHolder(holder, dataPosition);
    }

    @Override
    public HeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (header != null && viewType == 0) {
            // The header holder wraps the stored header view itself rather than inflating a new
            // one.
            return new HeaderViewHolder(header);
        } else {
            return createDataViewHolder(parent, viewType);
        }
    }

    public void setFullSpan(HeaderViewHolder holder) {
        // The superclass attach callback is called here because onViewAttachedToWindow hands all
        // its work to this method.
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null
                && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            // In staggered grids only the header item spans all columns.
            p.setFullSpan(getItemViewType(holder.getLayoutPosition()) == 0);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) lm;
            // header 占满整行
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With a span count of 3, the header takes all 3 columns and each data row
                    // takes 1.
                    return getItemViewType(position) == 0 ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // headerview占据一个位置
        bindItem((HeaderViewHolder) holder, position);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Every holder is cast to HeaderViewHolder, so createDataViewHolder must return that type
        // or a subclass of it.
        setFullSpan((HeaderViewHolder) holder);
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

}
