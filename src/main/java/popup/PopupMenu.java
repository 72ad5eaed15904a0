package popup;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import java.util.ArrayList;
import java.util.List;

import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import dialog.BottomRecyclerDialog.MenuItem2;
import refresh.AppRefresher;

import media.player.hd.video.player.R;

/**
 * A popup window listing MenuItem2 rows. Subclasses supply the rows, handle clicks and place the
 * window next to its anchor. Several hooks have more than one name (createItems, buildItems,
 * getMenuItems, createMenuItems; onItemClick, onItemClicked, onMenuItemClick, onItemSelected;
 * ...): each name calls the next, so a subclass overrides whichever one it likes.
 */
public abstract class PopupMenu {
    protected final Activity activity;
    protected final Context context;
    protected PopupWindow popupWindow;
    protected ListView listView;
    /**
     * The view the menu was last shown at; submenus open at the same place.
     */
    protected View anchor;
    private List<MenuItem2> menuItems;

    /**
     * With initNow false the subclass calls init() itself, once the fields its rows depend on
     * are set.
     */
    protected PopupMenu(Activity activity, boolean initNow) {
        this.activity = activity;
        this.context = activity;
        if (initNow) {
            init();
        }
    }

    /**
     * Builds the rows and the window. The width comes from computeWidth and the height is capped
     * at getMaxHeight.
     */
    protected void init() {
        menuItems = new ArrayList<MenuItem2>(createItems());
        listView = new ListView(activity);
        listView.setDivider(null);
        listView.setDrawSelectorOnTop(true);
        listView.setVerticalScrollBarEnabled(false);
        onCreateView(listView);
        popupWindow = new PopupWindow(listView, computeWidth(menuItems), ViewGroup.LayoutParams.WRAP_CONTENT) {
            // Every way of showing passes through these two, so the window is always recorded.
            @Override
            public void showAtLocation(View parent, int gravity, int x, int y) {
                super.showAtLocation(parent, gravity, x, y);
                AppRefresher.add(activity, PopupMenu.this, this);
            }

            @Override
            public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
                super.showAsDropDown(anchor, xoff, yoff, gravity);
                AppRefresher.add(activity, PopupMenu.this, this);
            }
        };
        int maxHeight = getMaxHeight();
        if (menuItems.size() * getItemWidth(activity) > maxHeight) {
            popupWindow.setHeight(maxHeight);
        }
        popupWindow.setBackgroundDrawable(getBackground());
        popupWindow.setFocusable(isEnabled());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setClippingEnabled(isEnabledAlt());
        popupWindow.setAnimationStyle(getAnimStyle());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AppRefresher.remove(popupWindow);
            }
        });
    }

    protected void initMenu() {
        init();
    }

    protected List createItems() {
        return buildItems();
    }

    protected List buildItems() {
        return getMenuItems();
    }

    protected List getMenuItems() {
        return createMenuItems();
    }

    protected List createMenuItems() {
        return new ArrayList();
    }

    /**
     * Called once with the list view before the window is made; sets up its adapter and clicks.
     */
    protected void onCreateView(View view) {
        listView.setAdapter(new MenuAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PopupMenu.this.onItemClick(menuItems.get(position));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return PopupMenu.this.onItemLongClick(menuItems.get(position));
            }
        });
    }

    protected void onItemClick(MenuItem2 item) {
        onItemClicked(item);
    }

    protected void onItemClicked(MenuItem2 item) {
        onMenuItemClick(item);
    }

    protected void onMenuItemClick(MenuItem2 item) {
        onItemSelected(item);
    }

    /**
     * Default does nothing; the menu stays open until the handler dismisses it.
     */
    protected void onItemSelected(MenuItem2 item) {
    }

    /**
     * Returns true when the long click was handled; default handles none.
     */
    protected boolean onItemLongClick(MenuItem2 item) {
        return false;
    }

    protected abstract void bindItemBackground(View itemView, MenuItem2 item, ThemeStyle themeStyle);

    protected void bindIcon(ImageView iconView, MenuItem2 item, ThemeStyle themeStyle) {
        bindItemIcon(iconView, item, themeStyle);
    }

    protected void bindItemIcon(ImageView iconView, MenuItem2 item, ThemeStyle themeStyle) {
        setupIcon(iconView, item, themeStyle);
    }

    /**
     * Shows the item's icon, or hands a row without one to hideIcon.
     */
    protected void setupIcon(ImageView iconView, MenuItem2 item, ThemeStyle themeStyle) {
        if (item.hasIcon()) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(item.getIcon());
        } else {
            hideIcon(iconView, item, themeStyle);
        }
    }

    protected void hideIcon(ImageView iconView, MenuItem2 item, ThemeStyle themeStyle) {
        iconView.setVisibility(View.GONE);
    }

    protected void bindText(TextView textView, MenuItem2 item, ThemeStyle themeStyle) {
        bindItemText(textView, item, themeStyle);
    }

    protected void bindItemText(TextView textView, MenuItem2 item, ThemeStyle themeStyle) {
        bindTextItem(textView, item, themeStyle);
    }

    /**
     * Header rows use the secondary text color.
     */
    protected void bindTextItem(TextView textView, MenuItem2 item, ThemeStyle themeStyle) {
        textView.setText(item.getTitle(activity));
        textView.setTextColor(item.isHeader() ? themeStyle.getTextColorSecondary() : themeStyle.getTextColorPrimary());
    }

    protected int computeWidth(List items) {
        return measureWidth(items);
    }

    /**
     * The widest title (with its subtitle) plus the row paddings and room for icons and check
     * marks when any row has one; at least 160dp, at most the screen width.
     */
    protected int measureWidth(List items) {
        Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setTextSize(sp(16));
        Paint subtitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        subtitlePaint.setTextSize(sp(14));
        float textWidth = 0;
        boolean hasIcon = false;
        boolean hasIndicator = false;
        for (Object object : items) {
            MenuItem2 item = (MenuItem2) object;
            float width = titlePaint.measureText(item.getTitle(activity));
            if (!TextUtils.isEmpty(item.getSubtitle())) {
                width += dp(16) + subtitlePaint.measureText(item.getSubtitle());
            }
            textWidth = Math.max(textWidth, width);
            hasIcon |= item.hasIcon();
            hasIndicator |= item.isChecked() || item.isSubmenu();
        }
        int width = (int) textWidth + dp(32) + (hasIcon ? dp(40) : 0) + (hasIndicator ? dp(40) : 0);
        return Math.min(Math.max(width, dp(160)), activity.getResources().getDisplayMetrics().widthPixels);
    }

    /**
     * Height of one row.
     */
    protected int getItemWidth(Context context) {
        return dp(48);
    }

    protected int getMaxHeight() {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    protected Drawable getBackground() {
        return getBackgroundDrawable();
    }

    /**
     * The current theme's popup background.
     */
    protected Drawable getBackgroundDrawable() {
        return ThemeManager.getInstance().getCurrentStyle().getSelectorDrawable();
    }

    /**
     * -1 lets the platform pick the window animation.
     */
    protected int getAnimStyle() {
        return -1;
    }

    protected int getGravity() {
        return Gravity.LEFT | Gravity.TOP;
    }

    /**
     * Window x and y, relative to getGravity, at which the menu opens for anchor.
     */
    protected abstract int[] getLocation(View anchor);

    /**
     * Whether the window takes focus. A focused popup brings back a hidden navigation bar.
     */
    protected abstract boolean isEnabled();

    /**
     * Whether the window is kept inside the screen area left free by the system bars.
     */
    protected abstract boolean isEnabledAlt();

    public void show(View anchor) {
        showAt(anchor);
    }

    public void showAt(View anchor) {
        this.anchor = anchor;
        showPopup(anchor);
    }

    protected void showPopup(View anchor) {
        int[] location = getLocation(anchor);
        popupWindow.showAtLocation(anchor, getGravity(), location[0], location[1]);
    }

    public void dismiss() {
        dismissPopup();
    }

    protected void closeMenu() {
        dismissPopup();
    }

    public void dismissPopup() {
        popupWindow.dismiss();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, activity.getResources().getDisplayMetrics());
    }

    /**
     * One row: icon, title, subtitle and, for checked and submenu rows, a check mark or an
     * arrow. Header rows cannot be clicked.
     */
    private class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return menuItems.size();
        }

        @Override
        public Object getItem(int position) {
            return menuItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return menuItems.get(position).getId();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return !menuItems.get(position).isHeader();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowViews row = convertView != null ? (RowViews) convertView.getTag() : new RowViews();
            MenuItem2 item = menuItems.get(position);
            ThemeStyle style = ThemeManager.getInstance().getCurrentStyle();
            bindItemBackground(row.view, item, style);
            bindIcon(row.icon, item, style);
            bindText(row.title, item, style);
            row.subtitle.setText(item.getSubtitle());
            row.subtitle.setTextColor(style.getTextColorSecondary());
            row.subtitle.setVisibility(TextUtils.isEmpty(item.getSubtitle()) ? View.GONE : View.VISIBLE);
            if (item.isChecked()) {
                row.indicator.setVisibility(View.VISIBLE);
                row.indicator.setImageResource(R.drawable.vector_checked);
                ImageViewCompat.setImageTintList(row.indicator, ColorStateList.valueOf(style.getLinkColor()));
            } else if (item.isSubmenu()) {
                row.indicator.setVisibility(View.VISIBLE);
                row.indicator.setImageResource(R.drawable.video_setting_arrow_right_white);
                ImageViewCompat.setImageTintList(row.indicator, ColorStateList.valueOf(style.getTextColorSecondary()));
            } else {
                row.indicator.setVisibility(View.GONE);
            }
            return row.view;
        }
    }

    private class RowViews {
        final LinearLayout view;
        final ImageView icon;
        final TextView title;
        final TextView subtitle;
        final ImageView indicator;

        RowViews() {
            view = new LinearLayout(activity);
            view.setOrientation(LinearLayout.HORIZONTAL);
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setPadding(dp(16), 0, dp(16), 0);
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getItemWidth(activity)));
            view.setTag(this);

            icon = new ImageView(activity);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(24), dp(24));
            iconParams.setMarginEnd(dp(16));
            view.addView(icon, iconParams);

            title = new TextView(activity);
            title.setSingleLine();
            title.setEllipsize(TextUtils.TruncateAt.END);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            view.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            subtitle = new TextView(activity);
            subtitle.setSingleLine();
            subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            subtitleParams.setMarginStart(dp(16));
            view.addView(subtitle, subtitleParams);

            indicator = new ImageView(activity);
            LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(dp(24), dp(24));
            indicatorParams.setMarginStart(dp(16));
            view.addView(indicator, indicatorParams);
        }
    }
}
