/*
 * Lays out a RecyclerView as sections, each a header row followed by its child rows, and maps
 * between flat adapter positions and section/child pairs. Subclasses supply the counts and the
 * holder creation and binding. Resolved positions and the total item count are cached in one
 * SparseArray, which refresh or clearCache must empty whenever section or child counts change.
 * View type 1 marks headers and 2 marks children.
 */
package app.search;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.theme.ThemeManager;

import java.util.List;

public abstract class SectionAdapter extends RecyclerView.Adapter {

    /**
     * Keys are flat positions holding {section, child}; key -10 holds the item count, since real
     * positions are never negative.
     */
    private final SparseArray cache = new SparseArray();

    protected void clearCache() {
        cache.clear();
    }

    // Maps a flat position to {section, child}; child is -1 for a section header.
    protected int[] resolvePosition(int position) {
        int[] cached = (int[]) cache.get(position);

        // Walks the sections, with headerPosition as the flat index of the current section's
        // header. With child counts 2 and 3, position 5 passes section 0 (5-0-1=4 is not below 2,
        // so headerPosition becomes 3) and then resolves to section 1, child 1.
        if (cached == null) {
            cached = new int[2];
            int sections = getSectionCount();
            int headerPosition = 0;
            for (int i = 0; i < sections; i++) {
                if (position == headerPosition) {
                    cached[0] = i;
                    cached[1] = -1;
                    break;
                }
                int childCount = getChildCount(i);
                if (position - headerPosition - 1 < childCount) {
                    cached[0] = i;
                    cached[1] = position - headerPosition - 1;
                    break;
                }
                headerPosition += childCount + 1;
            }
            cache.put(position, cached);
        }

        return cached;
    }

    /**
     * Sums each earlier section's children plus its header: with child counts 2 and 3, section 1's
     * header is at 3.
     */
    protected int getFlatPosition(int section) {
        int sections = getSectionCount();
        int position = 0;
        for (int i = 0; i < sections; i++) {
            if (i < section) {
                position += getChildCount(i) + 1;
            }
        }
        return position;
    }

    /**
     * The total is one row per section header plus every child row, and it is cached until the
     * next clearCache.
     */
    @Override
    public int getItemCount() {
        int[] cached = (int[]) cache.get(-10);
        if (cached == null) {
            int sections = getSectionCount();
            int childTotal = 0;
            for (int i = 0; i < sections; i++) {
                childTotal += getChildCount(i);
            }
            cached = new int[2];
            cached[0] = sections + childTotal;
            cache.put(-10, cached);
        }
        return cached[0];
    }

    @Override
    public int getItemViewType(int position) {
        int[] resolvedPosition = resolvePosition(position);
        return resolvedPosition[1] == -1 ? 1 : 2;
    }

    public abstract int getSectionCount();

    public abstract int getChildCount(int section);

    public abstract RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent);

    public abstract void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int section, List payloads);

    public abstract RecyclerView.ViewHolder createChildViewHolder(ViewGroup parent);

    public abstract void bindChildViewHolder(RecyclerView.ViewHolder holder, int section, int child, List payloads);

    public void refresh() {
        clearCache();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Theme tags are applied before each bind so that recycled views take the current theme.
        ThemeManager.getInstance().applyTags(holder.itemView);
        int[] resolvedPosition = resolvePosition(position);
        if (holder.getItemViewType() == 1) {
            // This overload passes null payloads, meaning a full bind.
            bindHeaderViewHolder(holder, resolvedPosition[0], null);
        } else {
            bindChildViewHolder(holder, resolvedPosition[0], resolvedPosition[1], null);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        ThemeManager.getInstance().applyTags(holder.itemView);
        int[] resolvedPosition = resolvePosition(position);
        if (holder.getItemViewType() == 1) {
            bindHeaderViewHolder(holder, resolvedPosition[0], payloads);
        } else {
            bindChildViewHolder(holder, resolvedPosition[0], resolvedPosition[1], payloads);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == 1 ? createHeaderViewHolder(parent) : createChildViewHolder(parent);
    }
}
