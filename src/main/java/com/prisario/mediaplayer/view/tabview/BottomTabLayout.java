/*
 * Lays out a horizontal bar of equally wide TabItemView children, one for each ItemInfo passed to
 * setTabs. Each child carries its index as its tag. A click hands the tab list and that index to
 * the ItemListener, and the bar moves the highlight only if the listener reports that index as
 * enabled. selectedIndex stores the highlighted tab, and refresh applies it again so that colors
 * read from the current theme are picked up.
 */
package com.prisario.mediaplayer.view.tabview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.model2.ItemInfo;
import app.model2.ItemListener;

import java.util.ArrayList;
import java.util.List;

public class BottomTabLayout extends LinearLayout implements View.OnClickListener {

    private List tabs;
    private int selectedIndex = 0;

    private ItemListener listener;


    public BottomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontal();
    }

    private void setHorizontal() {
        this.setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * Throws IllegalArgumentException for a null or empty list, and every element must be an
     * ItemInfo. The highlight starts at selectedIndex, which is 0 unless setTab changed it first.
     */
    public void setTabs(ArrayList tabs, ItemListener listener) {
        this.tabs = tabs;
        this.listener = listener;

        // A width of 0 with weight 1 splits the bar's width equally among the tabs.
        LayoutParams layoutParam = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        layoutParam.weight = 1;
        if (tabs != null && tabs.size() > 0) {
            for (int i = 0; i < tabs.size(); i++) {
                TabItemView tabItemView = new TabItemView(getContext());

                tabItemView.setTag(i);
                tabItemView.init(getContext());
                tabItemView.bind((ItemInfo) tabs.get(i));

                addView(tabItemView, layoutParam);
                tabItemView.setOnClickListener(this);

            }
        } else {
            throw new IllegalArgumentException("tabs can not be empty");
        }
        setTabByState(selectedIndex);
    }

    public BottomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontal();
    }


    public void refresh() {
        setTabByState(selectedIndex);
    }

    /**
     * Changes only the highlight; unlike a click, it leaves selectedIndex as it was, so refresh
     * returns the highlight to the stored tab.
     */
    public void selectTab(int index) {
        int count = getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                TabItemView view = (TabItemView) getChildAt(i);
                view.setSelected(index == i);
            }
        }
    }

    private void setTabByState(int index) {
        int count = getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                TabItemView view = (TabItemView) getChildAt(i);
                view.setSelected(index == i);
            }
        }
        this.selectedIndex = index;
    }

    @Override
    public void onClick(View view) {
        // The tag is the index set in setTabs, and the listener comes from that same call, which
        // is also where the click handlers are attached.
        int index = (int) view.getTag();
        listener.updateItems(tabs, index);
        if (listener.isEnabled(index)) {
            setTabByState(index);
        }
    }


    /**
     * Records the index without repainting; it takes effect on the next setTabs or refresh.
     */
    public void setTab(int index) {
        selectedIndex = index;
    }
}
