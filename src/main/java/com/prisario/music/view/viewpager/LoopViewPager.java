package com.prisario.music.view.viewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ViewPager that shows the pages of a {@link BasePagerAdapter} in an endless loop when there is
 * more than one page. Listeners get real positions, and are told whether a selection came from
 * the user or from code.
 */
public class LoopViewPager extends ViewPager {
    /**
     * How many times the pages are repeated on each side of the start.
     */
    private static final int LOOP_COUNT = 1000;

    private final List<PageChangeListener> listeners = new ArrayList<>();
    private LoopAdapter loopAdapter;
    /**
     * True while the page is changed by code, so listeners are told it was not the user.
     */
    private boolean settingPage;

    public interface PageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        /**
         * fromUser is false when the page was set by code.
         */
        void onUserPageSelected(int position, boolean fromUser);

        void onPageScrollStateChanged(int state);
    }

    public LoopViewPager(Context context) {
        this(context, null);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                for (PageChangeListener listener : new ArrayList<>(listeners)) {
                    listener.onPageScrolled(toRealPosition(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                boolean fromUser = !settingPage;
                for (PageChangeListener listener : new ArrayList<>(listeners)) {
                    listener.onUserPageSelected(toRealPosition(position), fromUser);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                for (PageChangeListener listener : new ArrayList<>(listeners)) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public void setAdapter(BasePagerAdapter adapter) {
        settingPage = true;
        if (loopAdapter != null) {
            loopAdapter.release();
        }
        loopAdapter = adapter == null ? null : new LoopAdapter(adapter);
        super.setAdapter(loopAdapter);
        if (loopAdapter != null) {
            super.setCurrentItem(loopAdapter.getStartPosition(0), false);
        }
        settingPage = false;
    }

    public void addPageChangeListener(PageChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removePageChangeListener(PageChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * The real position of the page shown.
     */
    public int getCurrentPage() {
        return toRealPosition(getCurrentItem());
    }

    /**
     * Shows the page at the real position, taking the nearest copy of it in the loop. Listeners
     * are told the selection did not come from the user.
     */
    public void setCurrentPage(int position, boolean smoothScroll) {
        if (loopAdapter == null) {
            return;
        }
        int realCount = loopAdapter.getRealCount();
        if (position < 0 || position >= realCount) {
            return;
        }
        int target;
        if (!loopAdapter.isLooping()) {
            target = position;
        } else {
            int current = getCurrentItem();
            target = current - current % realCount + position;
            if (target - current > realCount / 2) {
                target -= realCount;
            } else if (current - target > realCount / 2) {
                target += realCount;
            }
            // Near either end of the loop the pager jumps back to the middle.
            if (target < realCount || target >= loopAdapter.getCount() - realCount) {
                target = loopAdapter.getStartPosition(position);
                smoothScroll = false;
            }
        }
        settingPage = true;
        super.setCurrentItem(target, smoothScroll);
        settingPage = false;
    }

    private int toRealPosition(int position) {
        if (loopAdapter == null || loopAdapter.getRealCount() == 0) {
            return position;
        }
        return position % loopAdapter.getRealCount();
    }

    /**
     * Repeats the pages of the wrapped adapter LOOP_COUNT times on each side.
     */
    private class LoopAdapter extends PagerAdapter {
        private final BasePagerAdapter adapter;
        /**
         * Pager position of each page object, to check it after a data change.
         */
        private final Map<Object, Integer> positions = new HashMap<>();
        private final DataSetObserver observer;

        LoopAdapter(BasePagerAdapter adapter) {
            this.adapter = adapter;
            observer = new DataSetObserver() {
                @Override
                public void onChanged() {
                    boolean wasSetting = settingPage;
                    settingPage = true;
                    notifyDataSetChanged();
                    settingPage = wasSetting;
                }
            };
            adapter.registerDataSetObserver(observer);
        }

        void release() {
            adapter.unregisterDataSetObserver(observer);
        }

        int getRealCount() {
            return adapter.getCount();
        }

        boolean isLooping() {
            return adapter.getCount() > 1;
        }

        int getStartPosition(int realPosition) {
            return isLooping() ? LOOP_COUNT * adapter.getCount() + realPosition : realPosition;
        }

        @Override
        public int getCount() {
            return isLooping() ? adapter.getCount() * LOOP_COUNT * 2 : adapter.getCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object object = adapter.instantiateItem(container, position % adapter.getCount());
            positions.put(object, position);
            return object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            positions.remove(object);
            int count = adapter.getCount();
            adapter.destroyItem(container, count == 0 ? position : position % count, object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return adapter.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object) {
            int realPosition = adapter.getItemPosition(object);
            Integer position = positions.get(object);
            if (realPosition < 0 || position == null || position >= getCount()
                    || position % adapter.getCount() != realPosition) {
                return POSITION_NONE;
            }
            return position;
        }

        @Override
        public void startUpdate(ViewGroup container) {
            adapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            adapter.finishUpdate(container);
        }
    }
}
