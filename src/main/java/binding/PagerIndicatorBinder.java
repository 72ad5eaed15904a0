/*
 * Forwards every page-change callback of a ViewPager to a CustomMagicIndicator, so the indicator
 * moves with swipes and selections.
 */
package binding;

import androidx.viewpager.widget.ViewPager;

import com.prisario.video.view.CustomMagicIndicator;

/**
 * Makes an indicator follow a pager.
 */
public abstract class PagerIndicatorBinder {

    /**
     * Adds a listener, leaving any others on the pager in place, then syncs the indicator once to
     * the page currently shown.
     */
    public static void bind(final CustomMagicIndicator indicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                indicator.onPageScrollStateChanged(state);
            }
        });
        // The pager may already stand on a later page.
        indicator.onPageSelected(viewPager.getCurrentItem());
    }
}
