/*
 * Presents pages in reverse order when the locale lays out right to left, while callers keep using
 * left-to-right indexes. setAdapter wraps the adapter so positions sent to it are mirrored, and
 * addOnPageChangeListener wraps listeners so reported positions are mirrored back. get and
 * setCurrentItem mirror through mirrorIndex. suppressCallbacks lets internal jumps move the pager
 * silently, and SavedState records the direction.
 */
package com.prisario.mediaplayer.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.Map;

import locale.LocaleUtils;

public class RtlViewPager extends ViewPager {

    /**
     * Read by every wrapped listener; true only while setCurrentItemWithoutNotification runs.
     */
    private boolean suppressCallbacks;
    /**
     * Non-null exactly while an observer is registered, which prevents double registration.
     */
    private DataSetObserver adapterObserver;
    private boolean scrollEnabled = true;

    /**
     * Relays each data change to syncCurrentItem, so a changed page count moves the pager.
     */
    private static class RtlAdapterObserver extends DataSetObserver {

        private final RtlPagerAdapter adapter;

        private RtlAdapterObserver(RtlPagerAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onChanged() {
            super.onChanged();
            adapter.syncCurrentItem();
        }
    }

    private class RtlPageChangeListener implements OnPageChangeListener {
        private final OnPageChangeListener delegate;
        private int lastPosition;

        private RtlPageChangeListener(OnPageChangeListener delegate) {
            this.delegate = delegate;
            lastPosition = -1;
        }

        /**
         * With no adapter the position passes through unchanged.
         */
        private int mirrorPosition(int position) {
            PagerAdapter adapter = getAdapter();
            if (adapter != null)
                position = adapter.getCount() - position - 1;
            return position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (!suppressCallbacks)
                delegate.onPageScrollStateChanged(state);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (!suppressCallbacks) {
                // ViewPager reports the left page plus the offset toward the next; mirrored, the
                // caller's page is the right one. With 5 pages, internal 2 at offset 0.25 becomes
                // 3, then logical 1 with offset 0.75.
                if (positionOffset != 0f || positionOffsetPixels != 0)
                    position++;
                lastPosition = mirrorPosition(position);
                if (positionOffset > 0)
                    positionOffset = 1f - positionOffset;
                delegate.onPageScrolled(lastPosition, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (!suppressCallbacks)
                delegate.onPageSelected(mirrorPosition(position));
        }
    }

    private class RtlPagerAdapter extends PagerAdapterWrapper {

        /**
         * Page count seen at the last sync; starting at getCount() makes the first sync after
         * wrapping do nothing.
         */
        private int lastPosition;

        private RtlPagerAdapter(PagerAdapter adapter) {
            super(adapter);
            lastPosition = getCount();
        }

        private int mirrorPosition(int position) {
            return getCount() - position - 1;
        }

        /**
         * On a count change, jumps silently to logical page count - 1, which mirrorIndex turns
         * into ViewPager index 0.
         */
        private void syncCurrentItem() {
            int count = getCount();
            if (count != lastPosition) {
                setCurrentItemWithoutNotification(Math.max(0, count - 1));
                lastPosition = count;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, mirrorPosition(position), object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Negative results, ViewPager's POSITION_NONE and POSITION_UNCHANGED, are not indexes
            // and pass through unmirrored.
            int position = super.getItemPosition(object);
            return position < 0 ? position : mirrorPosition(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return super.getPageTitle(mirrorPosition(position));
        }

        @Override
        public float getPageWidth(int position) {
            return super.getPageWidth(mirrorPosition(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, mirrorPosition(position));
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Mirrors against the count stored at the last sync rather than the live count.
            super.setPrimaryItem(container, lastPosition - position - 1, object);
        }
    }

    /**
     * Maps each listener added under RTL to its wrapper, so removal can find the object actually
     * registered.
     */
    private final Map listenerMap = new ArrayMap<>(1);

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public PagerAdapter getAdapter() {
        // Callers get their own adapter back; code here uses super.getAdapter() when it needs the
        // wrapper.
        PagerAdapter adapter = super.getAdapter();
        if (adapter instanceof RtlPagerAdapter)
            adapter = ((RtlPagerAdapter) adapter).getRealAdapter();
        return adapter;
    }

    @Override
    public int getCurrentItem() {
        return mirrorIndex(super.getCurrentItem());
    }

    // In RTL layouts page indexes are counted from the other end
    private int mirrorIndex(int index) {
        if (index >= 0 && isRtl()) {
            if (getAdapter() == null)
                return 0;
            index = getAdapter().getCount() - index - 1;
        }
        return index;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerAdapterObserver(super.getAdapter());
    }

    private void registerAdapterObserver(PagerAdapter adapter) {
        if (adapter instanceof RtlPagerAdapter && adapterObserver == null) {
            adapter.registerDataSetObserver(adapterObserver = new RtlAdapterObserver((RtlPagerAdapter) adapter));
            ((RtlPagerAdapter) adapter).syncCurrentItem();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        unregisterAdapterObserver();
        super.onDetachedFromWindow();
    }

    private void unregisterAdapterObserver() {
        PagerAdapter adapter = super.getAdapter();
        if (adapter instanceof RtlPagerAdapter && adapterObserver != null) {
            adapter.unregisterDataSetObserver(adapterObserver);
            adapterObserver = null;
        }
    }

    @Override
    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        // Under RTL the registered object is the wrapper, so it is taken out of the map and
        // removed instead.
        if (isRtl())
            listener = (OnPageChangeListener) listenerMap.remove(listener);
        super.removeOnPageChangeListener(listener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With scrolling off the pager neither intercepts nor handles touches, so they stay with
        // children or return to the parent.
        if (false == scrollEnabled) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (false == scrollEnabled) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.superState);
        // The parent restored its raw internal index; if the direction changed since saving, the
        // saved logical position is applied again so it is mirrored for the current direction.
        if (savedState.isRtl != isRtl())
            setCurrentItem(savedState.position, false);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return new SavedState(super.onSaveInstanceState(), getCurrentItem(), isRtl());
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        unregisterAdapterObserver();
        // Wrapping is decided here; a later locale change does not rewrap the adapter.
        boolean rtl = adapter != null && isRtl();
        if (rtl) {
            adapter = new RtlPagerAdapter(adapter);
            registerAdapterObserver((RtlPagerAdapter) adapter);
        }
        super.setAdapter(adapter);
        // Starts on logical page 0, which under RTL is the last ViewPager index, without notifying
        // listeners.
        if (rtl)
            setCurrentItemWithoutNotification(0);
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        if (isRtl()) {
            RtlPageChangeListener rtlListener = new RtlPageChangeListener(listener);
            listenerMap.put(listener, rtlListener);
            listener = rtlListener;
        }
        super.addOnPageChangeListener(listener);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(mirrorIndex(item));
    }

    private void setCurrentItemWithoutNotification(int item) {
        // Callbacks fired during this call reach only wrappers, which drop them; listeners added
        // outside RTL are unwrapped and still hear them.
        suppressCallbacks = true;
        setCurrentItem(item, false);
        suppressCallbacks = false;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(mirrorIndex(item), smoothScroll);
    }

    public void setEnableScroll(boolean enable) {
        scrollEnabled = enable;
    }

    protected boolean isRtl() {
        // Queried anew on each call from the configuration's locale through LocaleUtils.
        return LocaleUtils.getLayoutDirection(getContext().getResources().getConfiguration().locale) == View.LAYOUT_DIRECTION_RTL;
    }

    public static class SavedState implements Parcelable {

        public static final Parcelable.ClassLoaderCreator<SavedState> CREATOR = new ClassLoaderCreator<SavedState>() {

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }

            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source, null);
            }

            @Override
            public SavedState createFromParcel(Parcel source, ClassLoader loader) {
                return new SavedState(source, loader);
            }
        };
        Parcelable superState;
        int position;
        boolean isRtl;

        public SavedState(Parcelable superState, int position, boolean isRtl) {
            this.superState = superState;
            this.position = position;
            this.isRtl = isRtl;
        }

        /**
         * Reads fields in the order writeToParcel writes them; without a loader, this class's own
         * loader is used.
         */
        SavedState(Parcel in, ClassLoader loader) {
            if (loader == null)
                loader = getClass().getClassLoader();
            superState = in.readParcelable(loader);
            position = in.readInt();
            isRtl = in.readByte() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(superState, flags);
            dest.writeInt(position);
            dest.writeByte((byte) (isRtl ? 1 : 0));
        }
    }
}
