package com.prisario.music.view.viewpager;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter built on view holders: pages that leave the pager are kept and reused for the
 * next page, like a RecyclerView adapter.
 */
public abstract class ViewHolderPagerAdapter extends BasePagerAdapter {
    private final List<ViewHolder> activeHolders = new ArrayList<>();
    private final List<ViewHolder> cachedHolders = new ArrayList<>();

    public abstract ViewHolder createHolder(int position);

    /**
     * Fills the holder with the item at holder.getPosition().
     */
    public abstract void bindHolder(ViewHolder holder);

    /**
     * True when the holder no longer shows the item at its position; the page is then rebuilt.
     */
    public boolean isStale(ViewHolder holder) {
        return false;
    }

    /**
     * Holders of the pages now in the pager.
     */
    public List<ViewHolder> getActiveHolders() {
        return activeHolders;
    }

    /**
     * Holders kept for reuse.
     */
    public List<ViewHolder> getCachedHolders() {
        return cachedHolders;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewHolder holder = cachedHolders.isEmpty() ? createHolder(position) : cachedHolders.remove(cachedHolders.size() - 1);
        holder.position = position;
        bindHolder(holder);
        container.addView(holder.itemView);
        activeHolders.add(holder);
        return holder;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ViewHolder holder = (ViewHolder) object;
        container.removeView(holder.itemView);
        activeHolders.remove(holder);
        cachedHolders.add(holder);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((ViewHolder) object).itemView == view;
    }

    @Override
    public int getItemPosition(Object object) {
        ViewHolder holder = (ViewHolder) object;
        if (holder.position >= getCount() || isStale(holder)) {
            return POSITION_NONE;
        }
        return holder.position;
    }

    public static class ViewHolder {
        public final View itemView;
        private int position;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /**
         * The real position of the page this holder shows.
         */
        public int getPosition() {
            return position;
        }
    }
}
