package navigator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import tabs.TabIndicator;
import tabs.TabNavigatorAdapter;
import tabs.TabTitleView;

/**
 * A row of tab titles with an indicator behind them that follows a pager page by page, as fed
 * through the three pager callbacks.
 */
public class TabNavigator extends FrameLayout {

    private final LinearLayout titleContainer;
    private final List<View> titles = new ArrayList<>();
    private TabNavigatorAdapter adapter;
    private TabIndicator indicator;
    private boolean adjustMode;
    private int position;
    private float positionOffset;

    public TabNavigator(Context context) {
        super(context);
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * True gives every title an equal share of the width; false lets each take its own width.
     */
    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setAdapter(TabNavigatorAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        titleContainer.removeAllViews();
        titles.clear();
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            addView((View) indicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View title = (View) adapter.getTitleView(getContext(), i);
            LinearLayout.LayoutParams params = adjustMode
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            titleContainer.addView(title, params);
            titles.add(title);
        }
        addView(titleContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        moveIndicator();
    }

    public void onPageSelected(int position) {
        // Jumps straight there when selected by a tap, before the scroll callbacks arrive.
        if (positionOffset == 0) {
            this.position = position;
            moveIndicator();
        }
    }

    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        moveIndicator();
    }

    /**
     * Places the indicator between the current title and the next one and tells every title how
     * much of it is covered. Title bounds are read from the laid-out views, so a right-to-left
     * row works too.
     */
    private void moveIndicator() {
        if (titles.isEmpty() || titleContainer.getWidth() == 0) {
            return;
        }
        int current = Math.max(0, Math.min(position, titles.size() - 1));
        int next = Math.min(current + 1, titles.size() - 1);
        View from = titles.get(current);
        View to = titles.get(next);
        float offsetX = titleContainer.getLeft();
        float left = offsetX + from.getLeft() + (to.getLeft() - from.getLeft()) * positionOffset;
        float right = offsetX + from.getRight() + (to.getRight() - from.getRight()) * positionOffset;
        if (indicator != null) {
            indicator.onIndicatorMoved(left, right);
        }
        for (View title : titles) {
            float titleLeft = offsetX + title.getLeft();
            ((TabTitleView) title).onIndicatorMoved(left - titleLeft, right - titleLeft);
        }
    }
}
