package com.prisario.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.media.util2.MusicPreferences;
import media.player.hd.video.player.R;
import util.DensityUtil;

/**
 * A settings row: title, summary, a tip on the right and, for a switch row, a check mark. A switch
 * row keeps its value in MusicPreferences under its prefItemKey, or else the name of its view id
 * (for example "preference_volume_fade"); a tap flips it and tells the
 * OnPreferenceChangedListener. The checked state is the view's selected state.
 */
public class PreferenceItemView extends LinearLayout {

    public interface OnPreferenceChangedListener {
        void onPreferenceChanged(PreferenceItemView itemView, boolean isOn);
    }

    private final TextView titleView;
    private final TextView summaryView;
    private final TextView tipsView;
    private final ImageView checkView;
    private OnPreferenceChangedListener preferenceListener;
    private OnClickListener clickListener;
    private boolean defaultValue;
    private String key;

    public PreferenceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtil.dp2px(context, 16);
        setPadding(padding, padding / 2, padding, padding / 2);
        setMinimumHeight(DensityUtil.dp2px(context, 56));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(15);
        titleView.setTag("itemTextColor");
        summaryView = new TextView(context);
        summaryView.setTextSize(12);
        summaryView.setTag("itemTextExtraColor");
        texts.addView(titleView);
        texts.addView(summaryView);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        tipsView = new TextView(context);
        tipsView.setTextSize(13);
        tipsView.setTag("itemTextExtraColor");
        addView(tipsView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        checkView = new ImageView(context);
        checkView.setImageResource(R.drawable.preference_check_selector);
        checkView.setDuplicateParentStateEnabled(true);
        checkView.setTag("selectBox");
        checkView.setVisibility(GONE);
        LayoutParams checkParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        checkParams.leftMargin = padding;
        addView(checkView, checkParams);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PreferenceItemView);
            titleView.setText(a.getText(R.styleable.PreferenceItemView_prefItemTitle));
            setSummeryOn(a.getString(R.styleable.PreferenceItemView_prefItemSummary));
            key = a.getString(R.styleable.PreferenceItemView_prefItemKey);
            defaultValue = a.getBoolean(R.styleable.PreferenceItemView_prefItemDefault, false);
            a.recycle();
        }
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferenceListener != null) {
                    boolean isOn = !isSelected();
                    setSelected(isOn);
                    MusicPreferences.getInstance().putBoolean(getKey(), isOn);
                    preferenceListener.onPreferenceChanged(PreferenceItemView.this, isOn);
                }
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    /**
     * The preference key: the prefItemKey attribute, else the name of the view id.
     */
    private String getKey() {
        if (key != null) {
            return key;
        }
        return getId() == NO_ID ? null : getResources().getResourceEntryName(getId());
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    /**
     * Makes this a switch row; the stored value is shown, or isOn while nothing is stored.
     */
    public void setOnPreferenceChangedListener(OnPreferenceChangedListener listener) {
        preferenceListener = listener;
        refresh(true);
    }

    /**
     * The value of the row while none is stored.
     */
    public void setDefaultValue(boolean isOn) {
        defaultValue = isOn;
        refresh(true);
    }

    /**
     * Shows the row as a switch; readStored also reads its value from the preferences again.
     */
    public void refresh(boolean readStored) {
        checkView.setVisibility(VISIBLE);
        String key = getKey();
        if (readStored && key != null) {
            setSelected(MusicPreferences.getInstance().getBoolean(key, defaultValue));
        }
    }

    @Override
    public void setSelected(boolean selected) {
        checkView.setVisibility(VISIBLE);
        super.setSelected(selected);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * The summary under the title; empty hides it.
     */
    public void setSummeryOn(String summary) {
        summaryView.setText(summary);
        summaryView.setVisibility(TextUtils.isEmpty(summary) ? GONE : VISIBLE);
    }

    public void setTips(String tips) {
        tipsView.setText(tips);
    }

    public void setTips(int resId) {
        tipsView.setText(resId);
    }
}
