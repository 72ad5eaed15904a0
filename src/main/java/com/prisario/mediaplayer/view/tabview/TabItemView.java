/*
 * Builds one tab of BottomTabLayout as a vertical, horizontally centered layout, inflated from
 * layout_tabview_item, that holds an icon and a label. init must run before bind or setSelected,
 * because it looks up the icon and label views those methods use.
 */
package com.prisario.mediaplayer.view.tabview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.theme.ThemeManager;

import app.model2.ItemInfo;

import media.player.hd.video.player.R;

import util.ViewUtil;

public class TabItemView extends LinearLayout {
    private ImageView icon;
    private TextView label;

    public TabItemView(Context context) {
        super(context);
    }

    public void bind(ItemInfo item) {
        // The item's code is used as a drawable resource id.
        this.icon.setImageResource(item.getCode());
        this.label.setText(item.getLabel());
    }

    public void init(Context context) {
        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL);

        LayoutInflater.from(context).inflate(R.layout.layout_tabview_item, this, true);
        this.icon = (ImageView) findViewById(R.id.tab_view_image);
        this.label = (TextView) findViewById(R.id.tab_view_text);

    }


    public TabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Selected tabs take the current style's link color. Unselected tabs use a fixed color literal
     * when the style shows a toolbar and the white_60 resource otherwise. The icon tint and the
     * label color are chosen the same way.
     */
    @Override
    public void setSelected(boolean selected) {
        ViewUtil.tintImage(icon, selected ? ThemeManager.getInstance().getCurrentStyle().getLinkColor() : ThemeManager.getInstance().getCurrentStyle().isToolbarVisible() ? 0xFF525975 : getResources().getColor(R.color.white_60));
        label.setTextColor(selected ? ThemeManager.getInstance().getCurrentStyle().getLinkColor() : ThemeManager.getInstance().getCurrentStyle().isToolbarVisible() ? 0xFF525975 : getResources().getColor(R.color.white_60));
    }
}
