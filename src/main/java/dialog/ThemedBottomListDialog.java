/*
 * Turns the list dialog into a vertical menu under a title bar, with top-rounded corners, a height
 * cap, a peek height and theme colours for tagged views. setupRecyclerView takes the items from
 * getMenuItems and wraps them in a MenuAdapter. Each MenuViewHolder binds one MenuItem2 and sends
 * its click to onItemClick. getMenuItems is called both by getMaxHeight and by setupRecyclerView,
 * so it may run more than once for each dialog. Subclasses still provide getTitle, getMenuItems,
 * onItemClick and readArguments.
 */
package dialog;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.Arrays;
import java.util.List;

import app.theme.ThemeManager;
import app.theme.ThemeStyle;

import media.player.hd.video.player.R;

import util.ColorUtil;
import util.DensityUtil;
import util.DrawableUtils;
import util.ListUtil;
import util.ScreenUtil;
import util.ViewUtil;

public abstract class ThemedBottomListDialog extends BottomRecyclerDialog {
    @Override
    protected float[] getCornerRadii() {
        // Eight values, an x and y radius for each corner; indices 0 to 3 get 20dp converted to
        // pixels for this activity, and 4 to 7 stay 0.
        float[] radiusList = new float[8];
        // Only the top corners are rounded
        Arrays.fill(radiusList, 0, 4, DensityUtil.dpToPx(activity, 20.0f));
        return radiusList;
    }

    @Override
    protected int getMaxHeight(Configuration configuration) {
        List<MenuItem2> items = getMenuItems();
        // More than eight items in portrait caps the height at 464dp; otherwise the parent decides.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT && ListUtil.size(items) > 8) {
            // Nine items in portrait return 464dp in pixels; exactly eight items, or any count in
            // landscape, fall through to the parent.
            return DensityUtil.dpToPx(activity, 464.0f);
        }
        return super.getMaxHeight(configuration);
    }

    @Override
    protected void configureBottomSheet(BottomSheetBehavior bottomSheetBehavior, boolean landscape, boolean tablet) {
        float height;
        float percent;
        // Collapsed, so the sheet opens at the peek height. With landscape true the peek is 68%
        // of screen height (2000px gives 1360px), otherwise 80% of content height.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        if (landscape) {
            height = ScreenUtil.getScreenHeight(activity);
            percent = 0.68f;
        } else {
            height = ScreenUtil.getContentHeight(activity);
            percent = 0.8f;
        }
        // The cast truncates the product: a content height of 1001px in portrait gives 800.8, so
        // the peek height is 800px.
        bottomSheetBehavior.setPeekHeight((int) (height * percent));
    }

    @Override
    protected void setupRecyclerView(LayoutInflater layoutInflater, RecyclerView recyclerView) {
        List<MenuItem2> menuItems = getMenuItems();
        // Vertical and not reversed, so the first item is drawn at the top.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        // The adapter keeps this list object and reads its size and elements as rows are bound.
        recyclerView.setAdapter(new MenuAdapter(layoutInflater, menuItems));
    }

    @Override
    protected void addTopView(LayoutInflater layoutInflater, LinearLayout linearLayout) {
        // Inflated against the container for layout params without attaching, then added by hand.
        View view = layoutInflater.inflate(R.layout.video_dialog_top_layout, linearLayout, false);
        linearLayout.addView(view);
        TextView textView = view.findViewById(com.google.android.flexbox.R.id.title);
        // A null or empty title leaves the text the layout already has.
        if (!TextUtils.isEmpty(getTitle())) {
            textView.setText(getTitle());
        }
        // The divider takes one of two fixed colours, chosen by the current style's
        // isSystemBarVisible; it is the same pair that the "dialogDivider" tag uses.
        view.findViewById(R.id.divider).setBackground(new ColorDrawable(ThemeManager.getInstance().getCurrentStyle().isSystemBarVisible() ? 436207616 : 452984831));
        // Calls the parent's hook after the title bar has been added, so any views the parent adds
        // come below it.
        super.addTopView(layoutInflater, linearLayout);
    }

    @Override
    public boolean interpretTag(ThemeStyle style, Object tag, View view) {
        if ("bottomTitleRightIcon".equals(tag)) {
            // The unselected tint depends on isSystemBarVisible and the selected tint is fixed;
            // the background is a selector built from 0 and the icon colour.
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createSelectedStateList(style.isSystemBarVisible() ? 1291845632 : -2130706433, -42406));
            ViewUtil.setBackground(view, DrawableUtils.createSelector(0, style.getIconColor()));
            return true;
        } else if ("dialogDivider".equals(tag)) {
            view.setBackgroundColor(style.isSystemBarVisible() ? 436207616 : 452984831);
            return true;
        } else if ("dialogItemDivider".equals(tag)) {
            // Uses a different pair of fixed colours from "dialogDivider", again chosen by
            // isSystemBarVisible.
            view.setBackgroundColor(style.isSystemBarVisible() ? 218103808 : 234881023);
            return true;
        } else if ("dialogTitle".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(style.getDividerColor());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(style.getDividerColor()));
            }
            return true;
        } else if ("dialogTitleExtra".equals(tag)) {
            // Same as "dialogTitle" except that it uses the style's disabled colour instead of the
            // divider colour.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(style.getDisabledColor());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(style.getDisabledColor()));
            }
            return true;
        } else if ("dialogItemImage".equals(tag)) {
            // The image tint is one of two fixed colours, chosen by isSystemBarVisible.
            ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(style.isSystemBarVisible() ? -7631989 : -1073741825));
            return true;
        } else if ("dialogItemText".equals(tag)) {
            ((TextView) view).setTextColor(style.getDividerColor());
            return true;
        } else if ("dialogItemBackground".equals(tag)) {
            ViewUtil.setBackground(view, DrawableUtils.createListSelector(0, style.getIconColor()));
            return true;
        } else if ("dialogSelectBox".equals(tag)) {
            // The tint is the disabled colour normally and the link colour when the view is
            // selected.
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createSelectedStateList(style.getDisabledColor(), style.getLinkColor()));
            return true;
        } else {
            return super.interpretTag(style, tag, view);
        }
    }

    @Override
    public final int getDialogStyle() {
        // Returns the current style's getElevationDp value; the method is final, so subclasses
        // cannot change it.
        return ThemeManager.getInstance().getCurrentStyle().getElevationDp();
    }

    @Override
    public void onThemeChanged(ThemeStyle style) {
        super.onThemeChanged(style);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
    }

    /**
     * A null or empty return keeps the layout's own title text.
     */
    protected abstract String getTitle();

    /**
     * An inner (non-static) class, so it can call the dialog's onItemClick and pass the dialog as
     * the theme interpreter.
     */
    protected class MenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected MenuItem2 currentItem;
        protected final ImageView iconView;
        protected final TextView textView;
        protected final ImageView rightIconView;
        protected final View dividerView;

        public MenuViewHolder(View view) {
            super(view);
            this.iconView = view.findViewById(R.id.menu_item_image);
            this.rightIconView = view.findViewById(R.id.menu_item_right_icon);
            this.textView = view.findViewById(R.id.menu_item_text);
            this.dividerView = view.findViewById(R.id.menu_item_divider);
            view.setOnClickListener(this);
            // Each tagged view in the row is themed through this dialog's interpretTag once, when
            // the holder is created.
            ThemeManager.getInstance().applyInterpreter(view, ThemedBottomListDialog.this);
        }

        /**
         * The divider is always shown and the right icon always hidden.
         */
        public void bind(MenuItem2 menuItem) {
            // currentItem is replaced on every bind, so a recycled holder reports the item it
            // shows now, not the one it showed first.
            this.currentItem = menuItem;
            // A row with no icon passes 0 here.
            this.iconView.setImageResource(menuItem.getIconRes());
            // The text is loaded from textRes as a string resource.
            this.textView.setText(menuItem.getTextRes());
            ViewUtil.changeVisibility(this.dividerView, true);
            this.rightIconView.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View view) {
            onItemClick(this.currentItem);
        }
    }

    /**
     * Uses a single view type, so every row is inflated from the same layout.
     */
    protected class MenuAdapter extends RecyclerView.Adapter {
        private final List items;
        private final LayoutInflater inflater;

        public MenuAdapter(LayoutInflater inflater, List items) {
            this.inflater = inflater;
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return ListUtil.size(this.items);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((MenuViewHolder) holder).bind((MenuItem2) this.items.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // The parent is passed only for layout params; the RecyclerView attaches the row
            // itself.
            return new MenuViewHolder(this.inflater.inflate(R.layout.dialog_video_base_bottom_list_item, viewGroup, false));
        }
    }
}
