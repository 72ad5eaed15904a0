/*
 * Lets the user search the web for cover images matching a keyword, then save and crop a chosen
 * image. The keyword comes from the launching intent. When it is missing, setup is intercepted
 * before the content view is set. Long-pressing an image in the embedded web view opens a download
 * dialog. saveBitmapInBackground writes a Bitmap to a cache file on a background executor, then
 * crops it on the UI thread to a square the width of the screen. The toolbar back item and the
 * system back key both step through web history, and the web view pauses, resumes and is destroyed
 * along with the activity.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import app.dialog.ArtworkDownloadDialog;
import app.dialog.ArtworkManageDialog;
import app.media.util2.BitmapUtils;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;

import com.prisario.crop.Crop;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.web.SimpleWebView;

import listener.WebLongClickListener;

import image.glide2.ImageLoadUtils;

import java.io.File;

import media.player.hd.video.player.R;

import util.ClickUtils;
import util.DensityUtil;
import util.DrawableUtils;
import util.FileUtil;
import util.ScreenUtil;
import util.StatusBarUtil;

import ui.round.RoundedCorners;

import executor.BackgroundExecutor;

/**
 * 封面搜索界面
 */
public class ActivityArtworkSearch extends BaseActivity {

    private String keyword;
    private SimpleWebView webView;
    private View toastView;
    private View tipLayout;
    private MenuItem backMenuItem;

    /**
     * Kept as one instance so showToast can remove exactly what it posted earlier; a fresh method
     * reference would not match in removeCallbacks.
     */
    private final Runnable hideToastRunnable = this::hideToast;
    /**
     * Receives the URL of a long-pressed web element and routes it to showSaveDialog.
     */
    private final WebLongClickListener.LongClickCallback longClickCallback = this::showSaveDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_getter;
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        // Reads the keyword before any view exists and returns true when it is missing; otherwise
        // the base class's answer is used.
        keyword = getIntent().getStringExtra("KEY_SEARCH_KEYWORD");
        if (keyword == null) {
            return true;
        }
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        StatusBarUtil.adjustStatusBarSpace(findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_desk_lrc_close);
        toolbar.setNavigationOnClickListener(this::closeActivity);
        toolbar.inflateMenu(R.menu.menu_activity_artwork_search);
        toolbar.setOnMenuItemClickListener(this::onToolbarMenuClicked);
        // Kept so onStackChanged can show it only while the web view has history to go back to. It
        // is tinted with the theme's highlight color.
        backMenuItem = toolbar.getMenu().findItem(R.id.menu_artwork_back);
        int highlightColor = ThemeManager.getInstance().getCurrentStyle().getHighlightColor();
        MenuItemCompat.setIconTintList(backMenuItem, ColorStateList.valueOf(highlightColor));

        toastView = view.findViewById(R.id.artwork_toast);
        // Stays hidden until showToast reveals it.
        toastView.setVisibility(View.GONE);

        tipLayout = view.findViewById(R.id.album_tip_layout);
        view.findViewById(R.id.album_tip_button).setOnClickListener(this::onTipButtonClicked);

        webView = view.findViewById(R.id.album_web_view);
        // Clips the web view to corners with a 16dp radius.
        RoundedCorners.setRoundedClip(webView, DensityUtil.dp2px(this, 16.0F));
        webView.setOnStackChangedListener(this::onStackChanged);
        // Uri.encode escapes the keyword, so spaces, '&' or '#' cannot break the query string.
        // The system property "search.server.url" points the search at another server.
        webView.loadUrl(String.format("%s/search?&source=lnms&tbm=isch&q=%s", System.getProperty("search.server.url", "https://www.google.com"), Uri.encode(keyword)));
        // The listener is attached to the inner WebView, not to the wrapper widget.
        webView.setOnWebLongClickListener(new WebLongClickListener(webView.getWebView(), longClickCallback));
    }

    @Override
    protected int getNavigationBarColor(ThemeStyle style) {
        return Color.WHITE;
    }

    @Override
    public boolean interpretTag(ThemeStyle style, Object tag, View view) {
        if ("simpleWebProgressBar".equals(tag)) {
            Drawable background = DrawableUtils.createProgressDrawable(0x1A000000, 0xFFEE980D, 16);
            ((ProgressBar) view).setProgressDrawable(background);
            // Layout params are null-checked because a view may not have any yet. When present,
            // they get 20dp margins on both the left and the right.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.rightMargin = layoutParams.leftMargin = DensityUtil.dp2px(this, 20.0F);
                view.setLayoutParams(layoutParams);
            }
            return true;
        } else if ("simpleWebView".equals(tag)
                || "simpleWebViewContainer".equals(tag)
                || "simpleWebErrorContainer".equals(tag)) {
            // The web view, its container and its error container get transparent backgrounds so
            // the layer behind them shows through.
            view.setBackgroundColor(Color.TRANSPARENT);
            return true;
        } else if ("artworkToast".equals(tag)) {
            view.setBackground(DrawableUtils.createRoundDrawable(1000.0F, 0xFFEE980D));
            return true;
        } else if ("artworkTipView".equals(tag)) {
            view.setBackground(DrawableUtils.createRoundDrawable(DensityUtil.dp2px(this, 12.0F), 0xFFEE980D));
            return true;
        } else if ("titleBackgroundColor".equals(tag)
                && !style.isToolbarVisible()
                && !style.isAccentEnabled()) {
            return true;
        }
        return super.interpretTag(style, tag, view);
    }

    @Override
    public boolean isNavigationBarWhite(ThemeStyle style) {
        return true;
    }

    private void closeActivity(View view) {
        finish();
    }

    private boolean onToolbarMenuClicked(MenuItem item) {
        // Goes back only when there is history, and returns false either way, leaving the click
        // unconsumed.
        if (item.getItemId() == R.id.menu_artwork_back && webView.canGoBack()) {
            webView.goBack();
        }
        return false;
    }

    private void onTipButtonClicked(View view) {
        hideTipLayout();
    }

    private void hideTipLayout() {
        // The visibility guard makes repeated calls harmless, whether they come from the tip
        // button or from a long-press save.
        if (tipLayout.getVisibility() == View.VISIBLE) {
            tipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the back item only while there is page history; the forward state is ignored.
     */
    private void onStackChanged(boolean canGoBack, boolean canGoForward) {
        if (backMenuItem != null) {
            backMenuItem.setVisible(canGoBack);
        }
    }

    private void hideToast() {
        toastView.setVisibility(View.GONE);
    }

    private void showSaveDialog(String url) {
        // Opens the dialog only when ClickUtils.isClickable allows it, and dismisses the tip
        // first.
        if (ClickUtils.isClickable()) {
            hideTipLayout();
            ArtworkDownloadDialog.newInstance(url).show(getSupportFragmentManager(), null);
        }
    }

    /**
     * Public entry point for a downloaded image; the file write runs off the UI thread.
     */
    public void saveBitmapInBackground(Bitmap bitmap) {
        BackgroundExecutor.getExecutor().execute(() -> saveBitmapAndCrop(bitmap));
    }

    private void saveBitmapAndCrop(Bitmap bitmap) {
        // The millisecond timestamp keeps file names distinct for saves made at different moments,
        // giving cache/Artwork_ plus currentTimeMillis under the root path.
        String filePath = FileUtil.getRootPath() + "cache/Artwork_" + System.currentTimeMillis();
        BitmapUtils.saveBitmap(bitmap, filePath);
        // Cropping starts another activity, so it is posted back to the UI thread once the file
        // has been written.
        runOnUiThread(() -> cropImage(filePath));
    }

    private void cropImage(String path) {
        // The output is capped at a square as wide as the screen, for example 1080 by 1080 on a
        // screen 1080 pixels wide. The input bitmap size is capped at the screen height.
        int width = ScreenUtil.getScreenWidth(this);
        Crop.Options options = new Crop.Options();
        options.setMaxBitmapSize(ScreenUtil.getScreenHeight(this));
        Uri picUri = Uri.fromFile(new File(path));
        Uri outputUri = Uri.fromFile(ImageLoadUtils.createTempFile(false));
        // The crop result returns to this activity under request code 12.
        Crop.of(picUri, outputUri)
                .withAspectRatio(1.0F, 1.0F)
                .withMaxResultSize(width, width)
                .withOptions(options)
                .start(this, 12);
    }

    /**
     * Each call restarts the two-second hide timer, so rapid calls keep the toast visible until
     * 2000 ms after the last one.
     */
    public void showToast() {
        toastView.setVisibility(View.VISIBLE);
        toastView.removeCallbacks(hideToastRunnable);
        toastView.postDelayed(hideToastRunnable, 2000L);
    }

    public static void start(Activity activity, String keyword, int requestCode) {
        Intent intent = new Intent(activity, ActivityArtworkSearch.class);
        intent.putExtra("KEY_SEARCH_KEYWORD", keyword);
        // Started for a result so the caller receives this activity's outcome under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected boolean isUseBlackStatusTextBar(ThemeStyle style) {
        return style.isToolbarVisible();
    }

    @Override
    public void finish() {
        super.finish();
        // Suppresses the exit animation on every finish, including the one from the toolbar close
        // button.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // System back walks back through web history first and leaves the screen only when no
        // earlier page remains.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Null-checked because setup may stop before bindView assigns the web view.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps web content paused and resumed in step with the activity.
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }
}
