package com.prisario.music.view.viewpager;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Pager adapter whose pages are addressed by their real position (0 until getCount()).
 * {@link LoopViewPager} wraps it to show the pages in an endless loop.
 */
public abstract class BasePagerAdapter extends PagerAdapter {

    /**
     * The data behind the pages changed: pages are checked again and rebound where needed.
     */
    public void notifyItemsChanged() {
        notifyDataSetChanged();
    }
}
