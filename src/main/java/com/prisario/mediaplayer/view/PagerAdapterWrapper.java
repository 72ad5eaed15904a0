/*
 * Puts a second PagerAdapter in front of an inner one. Each override passes its arguments to the
 * inner adapter unchanged and returns its result, so a ViewPager can hold the wrapper in place of
 * the inner adapter. A subclass then overrides only the calls it wants to change. The constructor
 * ties the two together: a change notified on the inner adapter reaches the wrapper's own
 * observers, which the ViewPager watches.
 */
package com.prisario.mediaplayer.view;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * A PagerAdapter that hands every call to another one; subclasses change what they need. Data
 * changes of the wrapped adapter are passed on to this one's observers.
 */
class PagerAdapterWrapper extends PagerAdapter {

    /**
     * Set once in the constructor. Every forwarding method reads it.
     */
    private final PagerAdapter adapter;

    PagerAdapterWrapper(PagerAdapter adapter) {
        this.adapter = adapter;
        // Only onChanged is overridden, so an invalidation of the inner adapter is not relayed to
        // the wrapper's observers.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // Without this relay, a ViewPager holding the wrapper would not hear that the
                // inner adapter's count or items changed.
                PagerAdapterWrapper.this.notifyDataSetChanged();
            }
        });
    }

    /**
     * Gives callers the inner adapter itself; changes they notify on it still reach the wrapper
     * through the observer registered above.
     */
    public PagerAdapter getRealAdapter() {
        return adapter;
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        adapter.startUpdate(container);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return adapter.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        adapter.destroyItem(container, position, object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        adapter.setPrimaryItem(container, position, object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        adapter.finishUpdate(container);
    }

    @Override
    public Parcelable saveState() {
        return adapter.saveState();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        adapter.restoreState(state, loader);
    }

    @Override
    public int getItemPosition(Object object) {
        return adapter.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return adapter.getPageTitle(position);
    }

    @Override
    public float getPageWidth(int position) {
        return adapter.getPageWidth(position);
    }
}
