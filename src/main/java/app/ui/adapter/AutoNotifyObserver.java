/*
 * Routes item insertions and removals to onChanged, so a subclass overriding onChanged reacts to
 * full changes, insertions and removals alike.
 */
package app.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AutoNotifyObserver extends RecyclerView.AdapterDataObserver {

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        onChanged();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        onChanged();
    }
}
