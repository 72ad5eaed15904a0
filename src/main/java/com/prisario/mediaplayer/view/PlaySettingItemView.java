package com.prisario.mediaplayer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.resources.AttrIds;

import util.DensityUtil;

/**
 * Vertical item with an icon above a label, each set from its resource attribute when given.
 * The build can't hand these attributes in (README), so both children always exist and the
 * callers fill them through setImage and setText.
 */
public class PlaySettingItemView extends LinearLayout {
    private AppCompatImageView imageView;
    private TextView textView;
    private int imageResId;
    private int textResId;

    public PlaySettingItemView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    private void initViews(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = DensityUtil.dip2px(context, 8.0f);
        // -1 is the fallback used when the attribute is absent; the child then stays empty.
        imageView = new AppCompatImageView(context);
        // A 40dp square with 8dp padding on each side leaves 24dp for the drawable.
        int iconSize = DensityUtil.dip2px(context, 40.0f);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setLayoutParams(iconParams);
        // The children copy the tag only at construction. A tag set on the item later is not
        // passed on.
        imageView.setTag(getTag());
        if (imageResId != -1) {
            imageView.setImageResource(imageResId);
        }
        addView(imageView);
        textView = new TextView(context);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(textParams);
        // Scaled pixels, so the 12sp size follows the user's font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
        textView.setTextColor(Color.WHITE);
        textView.setPadding(padding, 0, padding, 0);
        textView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        textView.setTag(getTag());
        if (textResId != -1) {
            textView.setText(textResId);
        }
        addView(textView);
    }

    public PlaySettingItemView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // Both resource ids must be read before initViews, which fills the children from them.
        TypedArray attrs = getResources().obtainAttributes(attributeSet, AttrIds.attrIdSet040);
        imageResId = attrs.getResourceId(0, -1);
        textResId = attrs.getResourceId(1, -1);
        attrs.recycle();
        initViews(context);
    }

    public void setImage(int resource) {
        if (imageView != null) {
            imageView.setImageResource(resource);
        }
    }

    public void setText(int resId) {
        if (textView != null) {
            textView.setText(resId);
        }
    }
}
