/*
 * Styles TabLayout tabs through a custom title view. The selected tab's title uses the theme link
 * color at 18sp bold, and the other titles use the accent color at 16sp normal. newTab inflates
 * the custom layout with the unselected style, and addTab copies the tab's text into it. A
 * listener registered in each constructor restyles the tabs as the selection moves. refreshTabs
 * reapplies the style from the current theme, for example after the theme changes.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import app.theme.ThemeManager;
import app.theme.ThemeStyle;

import media.player.hd.video.player.R;

public class ScaledTextTabLayout extends com.google.android.material.tabs.TabLayout {

    private final OnTabSelectedListener tabSelectedListener = new OnTabSelectedListener() {
        @Override
        public void onTabSelected(Tab tab) {
            updateTabStyle(tab, true);
        }

        @Override
        public void onTabUnselected(Tab tab) {
            updateTabStyle(tab, false);
        }

        @Override
        public void onTabReselected(Tab tab) {
        }
    };

    public ScaledTextTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Removing the listener first keeps it registered at most once.
        removeOnTabSelectedListener(tabSelectedListener);
        addOnTabSelectedListener(tabSelectedListener);
    }

    public void refreshTabs(ThemeStyle themeStyle) {
        // Null tabs are skipped, and each tab reports its own selection state.
        for (int i = 0, count = getTabCount(); i < count; i++) {
            Tab tab = getTabAt(i);
            if (tab == null) {
                continue;
            }
            updateTabStyle(tab, tab.isSelected());
        }
    }

    /**
     * Tabs without a custom view are left untouched. The colors are read from ThemeManager's
     * current style at call time, and setTextSize takes sp by default.
     */
    public void updateTabStyle(Tab tab, boolean selected) {
        View tabView = tab.getCustomView();
        if (tabView != null) {
            TextView textView = tabView.findViewById(R.id.tv_title);
            final ThemeStyle themeStyle = ThemeManager.getInstance().getCurrentStyle();
            textView.setTextColor(selected ? themeStyle.getLinkColor() : themeStyle.getAccentColor());
            textView.setSelected(selected);
            textView.setTextSize(selected ? 18 : 16);
            textView.setTypeface(Typeface.defaultFromStyle(selected ? Typeface.BOLD : Typeface.NORMAL));
            textView.postInvalidate();
        }
    }

    public ScaledTextTabLayout(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        removeOnTabSelectedListener(tabSelectedListener);
        addOnTabSelectedListener(tabSelectedListener);
    }

    @Override
    public void addTab(Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        View tabView = tab.getCustomView();
        if (tabView != null) {
            TextView textView = tabView.findViewById(R.id.tv_title);
            // Fills tv_title with the tab's text. newTab gives every tab this custom view, but a
            // tab whose custom view was later removed is skipped.
            textView.setText(tab.getText());
        }
    }

    @Override
    public Tab newTab() {
        Tab tab = super.newTab();
        // The inflated layout must contain tv_title, because the styling below and in
        // updateTabStyle looks it up.
        tab.setCustomView(R.layout.library_tab_custom_layout);

        View tabView = tab.getCustomView();
        TextView textView = tabView.findViewById(R.id.tv_title);
        textView.setTextColor(ThemeManager.getInstance().getCurrentStyle().getAccentColor());
        textView.setSelected(false);
        textView.setTextSize(16);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        return tab;
    }
}
