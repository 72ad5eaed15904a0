/*
 * Shows a paged guide of four widget tips inside a square frame whose ratio follows the screen
 * orientation. A ViewPager shows one image per tip. The arrows step between pages, and
 * onPageSelected keeps the title, the dot indicators and the arrows' enabled state in step with
 * the current page. The same tips list feeds the adapter, the dots and the page bounds. When the
 * view is destroyed, the app is asked to refresh.
 */
package app.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.view.square.SquareFrameLayout;
import com.prisario.music.view.square.SquareHelper;

import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

import app.theme.ThemeManager;
import app.theme.ThemeStyle;

import util.ColorUtil;
import util.DensityUtil;
import util.ScreenUtil;

import refresh.AppRefresher;

public class WidgetTipsDialog extends BaseDialog implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private ImageView leftArrow;
    private LinearLayout indicatorLayout;
    private ImageView rightArrow;
    private SquareFrameLayout squareLayout;
    private TextView tipsText;
    /**
     * Built once in onCreateView. The dialog reads titles and page bounds from it, while the
     * adapter keeps its own copy of the entries.
     */
    private List<TipItem> tips;
    private ViewPager viewPager;

    /**
     * Pairs the caption shown under the pager with the image shown on that page.
     */
    private class TipItem {
        private int imageRes;
        private int titleRes;

        public TipItem(int titleRes, int imageRes) {
            this.titleRes = titleRes;
            this.imageRes = imageRes;
        }
    }

    /**
     * Creates one ImageView per page and returns the view itself as the page key. isViewFromObject
     * can therefore compare by identity, and destroyItem can remove the key directly.
     */
    private class WidgetTipsAdapter extends PagerAdapter {
        private final List<TipItem> items;

        private WidgetTipsAdapter() {
            this.items = new ArrayList();
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int position, Object object) {
            viewGroup.removeView((View) object);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TipItem tipItem = this.items.get(position);
            ImageView imageView = (ImageView) getLayoutInflater().inflate(R.layout.dialog_widget_item, container, false);
            imageView.setImageResource(tipItem.imageRes);
            container.addView(imageView);
            return imageView;
        }

        /**
         * instantiateItem returns the page view itself, so the key and the view are the same
         * object.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * The list is copied in, not kept, and notifyDataSetChanged makes the pager re-read the
         * page count.
         */
        public void setItems(List<TipItem> list) {
            this.items.clear();
            this.items.addAll(list);
            notifyDataSetChanged();
        }
    }

    private void updateSquareRatio(Configuration configuration) {
        if (this.squareLayout != null) {
            // The ratio is 0.5625 in landscape and 1.56 otherwise. Nothing happens before
            // onCreateView has set squareLayout.
            SquareHelper.Square config = new SquareHelper.Ratio(ScreenUtil.isLandscape(configuration) ? 0.5625f : 1.56f);
            this.squareLayout.setSquare(config);
        }
    }

    @Override
    public boolean interpretTag(ThemeStyle style, Object tag, View view) {
        if ("dialogArrow".equals(tag)) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createColorStateList(style.getTextColorSecondary(), style.getTabTextColor()));
            return true;
        }
        return super.interpretTag(style, tag, view);
    }

    /**
     * Steps one page and ignores steps that would leave the range. For example, left on page 0
     * gives -1 and right on page 3 gives 4, and both return without moving the pager.
     */
    @Override
    public void onClick(View view) {
        int currentItem;
        int id = view.getId();
        if (id == R.id.dialog_widget_left) {
            currentItem = this.viewPager.getCurrentItem() - 1;
            if (currentItem < 0) {
                return;
            }
        } else if (id == R.id.dialog_widget_right) {
            currentItem = this.viewPager.getCurrentItem() + 1;
            if (currentItem >= this.tips.size()) {
                return;
            }
        } else {
            return;
        }
        this.viewPager.setCurrentItem(currentItem);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        updateSquareRatio(configuration);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_widget, container, false);
        this.squareLayout = (SquareFrameLayout) view;
        // The ratio is set for the orientation at creation time, and onConfigurationChanged
        // updates it after a rotation.
        updateSquareRatio(((BaseActivity) this.context).getResources().getConfiguration());

        this.tipsText = (TextView) view.findViewById(R.id.tips);

        this.leftArrow = (ImageView) view.findViewById(R.id.dialog_widget_left);
        this.leftArrow.setOnClickListener(this);
        this.rightArrow = (ImageView) view.findViewById(R.id.dialog_widget_right);
        this.rightArrow.setOnClickListener(this);
        this.viewPager = (ViewPager) view.findViewById(R.id.dialog_widget_pager);
        this.viewPager.addOnPageChangeListener(this);
        WidgetTipsAdapter widgetTipsAdapter = new WidgetTipsAdapter();
        this.viewPager.setAdapter(widgetTipsAdapter);
        this.tips = new ArrayList();
        this.tips.add(new TipItem(R.string.dlg_add_widget_tips_1, R.drawable.widget_tips_01));
        this.tips.add(new TipItem(R.string.dlg_add_widget_tips_2, R.drawable.widget_tips_02));
        this.tips.add(new TipItem(R.string.dlg_add_widget_tips_3, R.drawable.widget_tips_03));
        this.tips.add(new TipItem(R.string.dlg_add_widget_tips_4, R.drawable.widget_tips_04));
        // The adapter has to receive the items after setAdapter so the pager learns about the four
        // pages.
        widgetTipsAdapter.setItems(this.tips);
        this.indicatorLayout = (LinearLayout) view.findViewById(R.id.dialog_widget_indicator);
        // Each dot is 6dp square with a 10dp gap. The first dot has no left margin, so four dots
        // span 4×6 + 3×10 = 54dp.
        int dpToPx = DensityUtil.dpToPx(this.context, 6.0f);
        int dpToPx2 = DensityUtil.dpToPx(this.context, 10.0f);
        for (int index = 0; index < this.tips.size(); index++) {
            AppCompatImageView appCompatImageView = new AppCompatImageView(this.context);
            appCompatImageView.setImageResource(R.drawable.shape_indicator_circle);
            ImageViewCompat.setImageTintList(appCompatImageView, ColorUtil.selectColor(
                    ThemeManager.getInstance().getCurrentStyle().getTextColorPrimary(),
                    ThemeManager.getInstance().getCurrentStyle().getTabTextColor()));

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dpToPx, dpToPx);
            if (index > 0) {
                layoutParams.leftMargin = dpToPx2;
            }
            this.indicatorLayout.addView(appCompatImageView, layoutParams);
        }
        // The page-change callback does not fire for the first page, so the title, dots and arrows
        // are set by hand. This has to happen after tips, tipsText and the indicator dots exist.
        onPageSelected(0);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The app refresh runs before the base class tears the view down.
        AppRefresher.refresh(this.context);
        super.onDestroyView();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Only the dot at the current position is marked selected, and its tint comes from the
     * selected colour. The left arrow is disabled on page 0 and the right arrow on the last page.
     */
    @Override
    public void onPageSelected(int position) {
        for (int index = 0; index < this.indicatorLayout.getChildCount(); index++) {
            this.indicatorLayout.getChildAt(index).setSelected(index == position);
        }
        this.tipsText.setText(this.tips.get(position).titleRes);
        this.leftArrow.setEnabled(position > 0);
        this.rightArrow.setEnabled(position < this.tips.size() - 1);
    }
}
