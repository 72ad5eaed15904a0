/*
 * A vertical layout that inflates a status-bar spacer and a Toolbar into itself and installs the
 * Toolbar as an activity's support action bar. onFinishInflate picks the two views by position,
 * child 0 as spacer and child 1 as toolbar, so they stay null unless the view is inflated from
 * XML. Once initToolbar has run, title and subtitle go through the activity's ActionBar, and
 * before that they are set on the Toolbar directly.
 */
package com.prisario.mediaplayer.view.commen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.prisario.music.activity.base.BaseActivity;

import media.player.hd.video.player.R;

import util.StatusBarUtil;

public class CustomToolbarLayout extends LinearLayout {

    private View statusSpace;
    private Toolbar toolbar;

    public CustomToolbarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // Using this as the root attaches the inflated children in the constructor, before any
        // children declared in XML, so they hold indexes 0 and 1.
        inflate(getContext(), R.layout.layout_custom_toolbar, this);
        setBackgroundColor(getResources().getColor(R.color.activity_actionbar_color));
    }

    public View getStatusSpace() {
        return statusSpace;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        statusSpace = getChildAt(0);
        toolbar = (Toolbar) getChildAt(1);
    }

    /**
     * A translucent status bar hides the spacer (GONE), and false shows it.
     */
    public void setStatusSpace(boolean translucentStatus) {
        setViewVisible(statusSpace, !translucentStatus);
    }

    public void setTitleRes(final BaseActivity activity, int title) {
        setTitleWithBack(activity, activity.getString(title));
    }

    public void setTitleWithBack(final BaseActivity activity, String title) {
        initToolbar(activity, title, R.drawable.vector_menu_back, new OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });
    }

    public void initToolbar(BaseActivity activity, String title, int navigationIcon, OnClickListener clickListener) {
        // Always shows the spacer, whatever setStatusSpace set before.
        setViewVisible(statusSpace, true);
        toolbar.setTitle(title);
        activity.setSupportActionBar(toolbar);
        // Kept so later title changes go through the ActionBar now bound to this toolbar.
        this.actionBar = activity.getSupportActionBar();
        // A navigationIcon of 0 means no icon and no click listener are set.
        if (navigationIcon != 0) {
            toolbar.setNavigationIcon(navigationIcon);
            toolbar.setNavigationOnClickListener(clickListener);
        }
    }

    private ActionBar actionBar;

    public void setSubTitle(String title) {
        if (actionBar != null) {
            this.actionBar.setSubtitle(title);
        } else {
            this.toolbar.setSubtitle(title);
        }
    }

    public void setTitle(String title) {
        if (actionBar != null) {
            this.actionBar.setTitle(title);
        } else {
            this.toolbar.setTitle(title);
        }
    }

    public static void setViewVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Called for both shown and hidden states, after the visibility change.
        StatusBarUtil.fitStatusBarHeight(view);
    }

}
