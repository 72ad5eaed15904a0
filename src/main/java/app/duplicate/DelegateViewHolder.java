/*
 * Holds one inflated item view for BaseDelegateAdapter; create inflates the given layout against
 * the parent without attaching it, so RecyclerView adds the view itself while the parent still
 * supplies its layout parameters.
 */
package app.duplicate;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class DelegateViewHolder extends RecyclerView.ViewHolder {
    private View itemView;
    private SparseArray views;

    public DelegateViewHolder(Context context, View itemView) {
        super(itemView);
        this.itemView = itemView;
        views = new SparseArray();
    }

    public static DelegateViewHolder create(Context context, ViewGroup parent, int layoutId) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new DelegateViewHolder(context, itemView);
    }

    public View getItemView() {
        return itemView;
    }
}
