/*
 * Compound view that switches between a loading indicator and a text, with an optional subtitle
 * below. Both constructors inflate one layout into the view itself and keep its three children.
 * showLoading and showContent swap which child is visible; the rest style or fill them.
 */
package com.prisario.music.activity.video.clean;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.prisario.music.view.CleanTextView;
import com.prisario.music.view.loadingview.LoadingView;

import media.player.hd.video.player.R;

public class CleanTextViewWithLoading extends FrameLayout {

    private LoadingView loadingView;
    private CleanTextView textView;
    private TextView subtitleView;

    public CleanTextViewWithLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Both constructors call this, so the children exist before any setter runs.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.custom_textview_with_loading, this, true);
        loadingView = findViewById(R.id.loading_view);
        textView = findViewById(R.id.textView);
        subtitleView = findViewById(R.id.sub_title);
    }

    public CleanTextViewWithLoading(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        initView(context);
    }

    /**
     * Also hides the subtitle; callers wanting it must call setSubtitleViewVisible afterwards.
     */
    public void showContent() {
        loadingView.stopLoading();
        textView.setVisibility(View.VISIBLE);
        subtitleView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    public void setLoadingColor(int color) {
        loadingView.setColor(color);
    }

    /**
     * 正常显示状态
     *
     * @param text    需要更新UI展示的文字
     * @param isColor 是否需要着色
     */
    public void setContentText(String text, boolean isColor) {
        if (isColor) {
            textView.setCustomText(text);
        } else {
            textView.setText(text);
        }
    }

    /**
     * 更新UI展示
     *
     * @param px dp to px
     */
    public void setLoadingViewSize(int px) {
        // The cast requires the loading view's parent in the inflated layout to be a
        // ConstraintLayout. The fields are changed in place, so the new size applies at the next
        // layout pass.
        ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) loadingView.getLayoutParams();
        layoutParams.width = px;
        layoutParams.height = px;
    }

    /**
     * 数据loading状态
     */
    public void showLoading() {
        // Leaves the subtitle's visibility unchanged.
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startLoading();
        textView.setVisibility(View.GONE);
    }

    public void setSubtitle(String title) {
        subtitleView.setText(title);
    }

    public void setSubtitleViewVisible(boolean visible) {
        subtitleView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTextSize(float size) {
        textView.setTextSize(size);
    }
}
