/*
 * Adapter that keeps its own copy of a list and leaves layouts and binding to the delegates
 * registered with its ItemDelegateManager. A delegate's registration index is its view type:
 * getItemViewType asks the manager for it, onCreateViewHolder inflates that delegate's layout, and
 * binding passes each item back through the manager.
 */
package app.duplicate;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class BaseDelegateAdapter extends RecyclerView.Adapter {

    /**
     * Copy owned by the adapter; changes to the caller's list show only after setItems.
     */
    protected List items;
    protected BaseActivity activity;
    protected ItemDelegateManager delegateManager;
    private List delegates = new ArrayList();

    public BaseDelegateAdapter(BaseActivity activity, List items) {
        this.activity = activity;
        this.items = new ArrayList();
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
        delegateManager = new ItemDelegateManager();
    }

    /**
     * Returns this for chaining; the manager keys the delegate by the next view type, 0 for the
     * first.
     */
    public BaseDelegateAdapter addItemViewDelegate( ItemDelegate delegate) {
        delegateManager.addDelegate(delegate);
        return this;
    }

    /**
     * The manager attaches the activity to the first delegate that accepts the item, then calls it
     * with the holder's adapter position.
     */
    public void convert(DelegateViewHolder delegateViewHolder, Object item) {
        delegateManager.convert(activity, delegateViewHolder, item, delegateViewHolder.getAdapterPosition());
    }

    /**
     * Returning false for a view type leaves its item views without click or long-click listeners.
     */
    protected boolean isItemLayoutEnabled(int itemType) {
        return true;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (!isMultiType()) {
            return super.getItemViewType(position);
        }
        return delegateManager.getItemViewType(items.get(position), position);
    }

    /**
     * Hook for subclasses, called right after a holder's view has been inflated.
     */
    public void onViewHolderCreated(DelegateViewHolder delegateViewHolder, View itemView) {
    }

    public void onBindItem(DelegateViewHolder delegateViewHolder, int position) {
        convert(delegateViewHolder, items.get(position));
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position) {
        onBindItem((DelegateViewHolder) holder, position);
    }

    @Override
    public DelegateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type given by getItemViewType is a delegate key, so a delegate must exist for
        // it here.
        int layoutId = delegateManager.getDelegate(viewType).getLayoutId();
        DelegateViewHolder delegateViewHolder = DelegateViewHolder.create(activity, parent, layoutId);
        onViewHolderCreated(delegateViewHolder, delegateViewHolder.getItemView());
        setClickListeners(parent, delegateViewHolder, viewType);
        return delegateViewHolder;
    }

    /**
     * Clears and refills the same list, so null or empty input empties the adapter, then redraws
     * all rows.
     */
    public void setItems(List items) {
        this.items.clear();
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();

    }

    protected void setClickListeners(ViewGroup parent, DelegateViewHolder delegateViewHolder, int viewType) {
        if (!isItemLayoutEnabled(viewType)) return;
        delegateViewHolder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        delegateViewHolder.getItemView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                return false;
            }
        });
    }

    protected boolean isMultiType() {
        return delegateManager.getCount() > 0;
    }

}
