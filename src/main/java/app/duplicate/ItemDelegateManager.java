/*
 * Keeps the registered delegates keyed by view type and finds the one that accepts a given item,
 * both for choosing a view type and for binding.
 */
package app.duplicate;

import androidx.collection.SparseArrayCompat;

import com.prisario.music.activity.base.BaseActivity;

public class ItemDelegateManager {
    SparseArrayCompat<ItemDelegate> delegates = new SparseArrayCompat();

    /**
     * The key is the current count, so delegates get 0, 1, 2 in order; a null delegate is skipped
     * and uses up no key.
     */
    public ItemDelegateManager addDelegate( ItemDelegate delegate) {
        int viewType = delegates.size();
        if (delegate != null) {
            delegates.put(viewType, delegate);
        }
        return this;
    }

    public void convert(BaseActivity activity, DelegateViewHolder delegateViewHolder, Object item, int position) {
        int delegatesCount = delegates.size();
        // Searches in registration order and stops at the first delegate that accepts the item; no
        // match throws.
        for (int i = 0; i < delegatesCount; i++) {
            ItemDelegate delegate = delegates.valueAt(i);
            if (delegate.isForViewType(item, position)) {
                delegate.attach(activity);
                delegate.convert(delegateViewHolder, item, position);
                return;
            }
        }
        throw new IllegalArgumentException("No ItemViewDelegateManager added that matches position=" + position + " in data source");
    }

    public ItemDelegate getDelegate(int viewType) {
        return delegates.get(viewType);
    }

    public int getCount() {
        return delegates.size();
    }

    public int getItemViewType(Object item, int position) {
        int delegatesCount = delegates.size();
        // Searches from the most recently registered delegate back and returns the key of the
        // first one that accepts the item.
        for (int i = delegatesCount - 1; i >= 0; i--) {
            ItemDelegate delegate = delegates.valueAt(i);
            if (delegate.isForViewType(item, position)) {
                return delegates.keyAt(i);
            }
        }
        throw new IllegalArgumentException("No ItemViewDelegate added that matches position=" + position + " in data source");
    }
}
