/*
 * Builds the content of a bottom-sheet dialog that shows a list, with a top area, a RecyclerView
 * and a bottom area. onCreateContentView reads the arguments, inflates the layout and then calls
 * the subclass hooks in a fixed order, each with its own container. Subclasses supply the argument
 * reading, the menu items, the list setup and the click handling. interpretTag themes views by
 * their tag. MenuItem2 carries the data for one row and is built through static factories, with
 * setters that can be chained.
 */
package dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseBottomSheetDialog;

import java.util.List;

import app.theme.ThemeStyle;

import media.player.hd.video.player.R;

import util.DrawableUtils;
import util.ViewUtil;

public abstract class BottomRecyclerDialog extends BaseBottomSheetDialog {
    /**
     * Assigned in onCreateContentView just before setupRecyclerView receives it, so it is null
     * until the content view has been created.
     */
    protected RecyclerView recyclerView;

    @Override
    protected final View onCreateContentView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // readArguments runs before anything is inflated, so the hooks that follow can use the
        // values it reads; it is skipped when no arguments were set, so it never receives null.
        Bundle arguments = getArguments();
        if (arguments != null) {
            readArguments(arguments);
        }
        // Inflated with a null parent; the root is also stored in the inherited contentView field
        // and returned.
        contentView = inflater.inflate(R.layout.dialog_base_bottom_recycler_menu, null);
        LinearLayout titleContainer = contentView.findViewById(R.id.bottom_recycler_title_container);
        recyclerView = contentView.findViewById(R.id.bottom_recycler_view);
        LinearLayout bottomContainer = contentView.findViewById(R.id.bottom_recycler_bottom_container);
        // Hooks run top, list, bottom, each receiving its own container; the top and bottom hooks
        // do nothing unless a subclass overrides them.
        addTopView(inflater, titleContainer);
        setupRecyclerView(inflater, recyclerView);
        addBottomView(inflater, bottomContainer);
        return contentView;
    }

    /**
     * Empty hook; a subclass overrides it to add views to the container below the list.
     */
    protected void addBottomView(LayoutInflater layoutInflater, LinearLayout linearLayout) {
    }

    protected void addTopView(LayoutInflater layoutInflater, LinearLayout linearLayout) {
    }

    /**
     * A raw List; the adapter in this package casts each element to MenuItem2.
     */
    protected abstract List getMenuItems();

    protected abstract void onItemClick(MenuItem2 menuItem);

    public abstract void readArguments(Bundle bundle);

    /**
     * Called once for each content view created, and must give the list its layout manager and
     * adapter.
     */
    protected abstract void setupRecyclerView(LayoutInflater layoutInflater, RecyclerView recyclerView);

    @Override
    public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
        if ("dialogItem".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(themeStyle.getDividerColor());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(themeStyle.getDividerColor()));
            }
            return true;
        } else if (!"dialogItemBackground".equals(tag)) {
            return false;
        } else {
            // The background is the list selector built from 0 and the style's icon colour.
            ViewUtil.setBackground(view, DrawableUtils.createListSelector(0, themeStyle.getIconColor()));
            return true;
        }
    }

    /**
     * One row of a menu: textRes serves both as the item id and as the title string resource. The
     * constructor is protected, so rows are built through the factories or by subclasses.
     */
    public static class MenuItem2 {
        protected int textRes;
        protected int iconRes;
        // Popup menus read the first value given to create as the item id, which is also the title
        // string unless setTitle gives one, and the second value as the icon.
        private String title;
        private String subtitle;
        private boolean checked;
        private boolean header;
        private boolean submenu;

        /**
         * Base factory that every other factory goes through; an icon of 0 means no icon, as
         * hasIcon reports.
         */
        public static MenuItem2 create(int id, int icon) {
            MenuItem2 item = new MenuItem2();
            item.textRes = id;
            item.iconRes = icon;
            return item;
        }

        /**
         * A plain row without icon; the id is also the title string.
         */
        public static MenuItem2 create(int id) {
            return create(id, 0);
        }

        /**
         * Same as create(id): no icon and no flags.
         */
        public static MenuItem2 of(int id) {
            return create(id);
        }

        /**
         * A row that shows a check mark while checked.
         */
        public static MenuItem2 checkable(int id, boolean checked) {
            // The checked flag is set after create, so a checkable row has icon 0 unless setIcon
            // changes it.
            MenuItem2 item = create(id);
            item.checked = checked;
            return item;
        }

        /**
         * Alias of checkable.
         */
        public static MenuItem2 createCheckable(int id, boolean checked) {
            return checkable(id, checked);
        }

        /**
         * Alias of checkable, and identical to createCheckable.
         */
        public static MenuItem2 createChecked(int id, boolean checked) {
            return checkable(id, checked);
        }

        /**
         * A title row that cannot be clicked, such as "Sort by" above the sort choices.
         */
        public static MenuItem2 header(int id) {
            // Only the header flag differs from a plain row; the icon is 0.
            MenuItem2 item = create(id);
            item.header = true;
            return item;
        }

        public static MenuItem2 createHeader(int id) {
            return header(id);
        }

        /**
         * A row with an arrow; clicking it opens a further menu.
         */
        public static MenuItem2 createSubmenu(int id) {
            // Sets only the submenu flag; the three factories below all return this same kind of
            // row.
            MenuItem2 item = create(id);
            item.submenu = true;
            return item;
        }

        public static MenuItem2 createSub(int id) {
            return createSubmenu(id);
        }

        public static MenuItem2 section(int id) {
            return createSubmenu(id);
        }

        public static MenuItem2 createWithArrow(int id) {
            return createSubmenu(id);
        }

        /**
         * Each setter returns this so calls can be chained, e.g.
         * MenuItem2.create(id).setTitle("x").setIcon(icon).
         */
        public MenuItem2 setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Replaces the icon given to create, including 0.
         */
        public MenuItem2 setIcon(int icon) {
            this.iconRes = icon;
            return this;
        }

        public MenuItem2 withSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        /**
         * getId, getTitleId, getTitleRes and getTextRes all return the same textRes value.
         */
        public int getId() {
            return textRes;
        }

        public int getTitleId() {
            return getId();
        }

        public int getTitleRes() {
            return getId();
        }

        /**
         * The title given by setTitle, or else the string whose resource id is the item id.
         */
        public String getTitle(Context context) {
            // When title is null, context.getString(id) is used, so the id must then be a valid
            // string resource or getString throws Resources.NotFoundException.
            return title != null ? title : context.getString(getId());
        }

        public String getSubtitle() {
            return subtitle;
        }

        /**
         * The id, boxed; hosts receive it as the chosen value.
         */
        public Object getPayload() {
            // Returns the int id autoboxed to an Integer.
            return getId();
        }

        public int getIcon() {
            return iconRes;
        }

        public boolean hasIcon() {
            // Any nonzero resource id counts as an icon.
            return iconRes != 0;
        }

        public boolean isChecked() {
            return checked;
        }

        public boolean isHeader() {
            return header;
        }

        public boolean isSubmenu() {
            return submenu;
        }

        public int getIconRes() {
            return iconRes;
        }

        public int getTextRes() {
            return textRes;
        }

        protected MenuItem2() {
        }
    }
}
