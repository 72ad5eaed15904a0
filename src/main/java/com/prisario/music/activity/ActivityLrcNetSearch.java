/*
 * Lets the user search the web for a song's lyrics inside an embedded web view and save text
 * copied to the clipboard as that song's lyric file. `launch` passes the song and a search name as
 * extras. `interceptBeforeSetContentView` reads them before the layout exists. `bindView` then
 * sets up the toolbar, starts a clipboard watcher and loads a lyrics search query. When the
 * watcher reports new clipboard text, a save dialog opens. `saveLyric` writes the file on a
 * background thread and finishes the activity on success. The web view and watcher are tied to the
 * activity lifecycle: paused, resumed and released with it.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import app.clipboard.ClipboardWatcher;
import app.dialog.DialogLyricNetSave;
import executor.BackgroundExecutor;
import app.media.util2.ToolbarThemer;
import app.lyric2.LyricHelper;
import lyric.TextWrapper;
import app.audio.MediaUtils;
import repository.WidgetRepository;
import ui.round.RoundedCorners;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import util.ClickUtils;
import util.DensityUtil;
import util.DrawableUtils;
import util.StatusBarUtil;
import util.ToastUtil;
import util.ViewUtil;
import web.OnStackChangedListener;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.web.SimpleWebView;

import media.player.hd.video.player.R;

public class ActivityLrcNetSearch extends BaseActivity implements ClipboardWatcher.ClipTextListener {

    private SimpleWebView webView;
    private ClipboardWatcher lyricSearcher;
    private MenuItem backMenuItem;
    private View tipLayout;
    private String musicName;
    private MediaItem music;
    private boolean returnResult;

    /**
     * Special items are refused with a toast and no activity is started. `KEY_RESULT` is always
     * true here, so an activity opened this way reports `RESULT_OK` to the caller after a
     * successful save.
     */
    public static void launch(Activity context, MediaItem music, String musicName, int requestCode) {
        if (MediaUtils.isSpecialItem(music)) {
            ToastUtil.showToast(context, R.string.music_unsupported);
            return;
        }
        Intent intent = new Intent(context, ActivityLrcNetSearch.class);
        intent.putExtra("KEY_MUSIC", music);
        intent.putExtra("KEY_MUSIC_NAME", musicName);
        intent.putExtra("KEY_RESULT", true);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lrc_net_search;
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        if (getIntent() != null) {
            musicName = getIntent().getStringExtra("KEY_MUSIC_NAME");
            music = getIntent().getParcelableExtra("KEY_MUSIC");
            returnResult = getIntent().getBooleanExtra("KEY_RESULT", false);
        }
        if (TextUtils.isEmpty(musicName)) {
            musicName = music != null ? music.getTitle2() : "unknown";
        }
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(rootView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.search_lyrics);
        toolbar.setNavigationIcon(R.drawable.vector_lyric_net_close);
        toolbar.setNavigationOnClickListener(this::onCloseClick);
        ToolbarThemer.applyStyle(toolbar);
        toolbar.inflateMenu(R.menu.menu_activity_lyric_net_search);
        // Back in the menu only steps back in the web history, and does nothing when there is
        // none. Returning false leaves the click unconsumed.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menu) {
                if (menu.getItemId() == R.id.menu_lyric_back) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    }
                }
                return false;
            }
        });
        // The back menu item is kept so the stack listener below can show it only while the web
        // view has history to go back to.
        backMenuItem = toolbar.getMenu().findItem(R.id.menu_lyric_back);
        int color = ThemeManager.getInstance().getCurrentStyle().getHighlightColor();
        MenuItemCompat.setIconTintList(backMenuItem, ColorStateList.valueOf(color));
        // The watcher stays active for the whole life of the activity and is stopped in
        // `onDestroy`; each clipboard change reaches `onTextChanged`.
        lyricSearcher = new ClipboardWatcher(this);
        lyricSearcher.setListener(this);
        lyricSearcher.startListening();
        webView = rootView.findViewById(R.id.lrc_web_view);
        RoundedCorners.setRoundedClip(webView, DensityUtil.dp2px(this, 16));
        webView.setOnStackChangedListener(new OnStackChangedListener() {
            @Override
            public void onStackChanged(boolean canGoBack, boolean canGoForward) {
                if (backMenuItem != null) {
                    backMenuItem.setVisible(canGoBack);
                }
            }
        });
        // The query combines the song name with the artist when an item is present; `Uri.encode`
        // escapes it before it is appended to the search path.
        String searchString = WidgetRepository.buildSearchName(musicName, music != null ? music.getArtist() : null);
        // The system property "search.server.url" points the search at another server.
        webView.loadUrl(System.getProperty("search.server.url", "https://www.google.com") + "/search?q=lyrics " + Uri.encode(searchString));

        tipLayout = rootView.findViewById(R.id.lrc_tip_layout);
        rootView.findViewById(R.id.dialog_button_ok).setOnClickListener(this::hideTip);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
        if ("simpleWebProgressBar".equals(tag)) {
            Drawable drawable = DrawableUtils.createProgressDrawable(0x1A000000, 0xFFEE980D, 16);
            ((ProgressBar) view).setProgressDrawable(drawable);
            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            if (margin != null) {
                margin.leftMargin = margin.rightMargin = DensityUtil.dp2px(this, 20);
                view.setLayoutParams(margin);
            }
            return true;
        } else if ("simpleWebView".equals(tag) || "simpleWebViewContainer".equals(tag) || "simpleWebErrorContainer".equals(tag)) {
            view.setBackgroundColor(0);
            return true;
        } else if ("lyricTipView".equals(tag)) {
            ViewUtil.setBackground(view, DrawableUtils.createRoundDrawable(DensityUtil.dp2px(this, 12), 0xFFEE980D));
            return true;
        } else if ("titleBackgroundColor".equals(tag) && !themeStyle.isToolbarVisible() && !themeStyle.isAccentEnabled()) {
            return true;
        } else {
            return super.interpretTag(themeStyle, tag, view);
        }
    }

    @Override
    protected int getNavigationBarColor(ThemeStyle themeStyle) {
        return Color.WHITE;
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.resume();
    }

    @Override
    protected void onDestroy() {
        // Both fields are null-checked because `onDestroy` can run without `bindView` having
        // assigned them.
        super.onDestroy();
        if (lyricSearcher != null) {
            lyricSearcher.stopListening();
        }
        if (webView != null) {
            webView.release();
        }
    }


    @Override
    public void onTextChanged(String clipboardText) {
        if (ClickUtils.isSingleClick()) {
            DialogLyricNetSave.newInstance(clipboardText).show(getSupportFragmentManager(), null);
        }
    }

    /**
     * The file write runs off the UI thread. The outcome is then handled on the UI thread: on
     * success the item is renamed to the new lyric path and a result is set only when
     * `returnResult` is true. The path is built from the item's `getTitle2()`, and a failed write
     * shows a toast and keeps the activity open.
     */
    public void saveLyric(final String lyric) {
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final MediaItem item = music;
                final String path = TextWrapper.getLyricPath(item, item.getTitle2());
                final boolean succeed = TextWrapper.writeText(lyric, path);
                runOnUiThread(() -> {
                    if (succeed) {
                        LyricHelper.renameItem(item, path);
                        if (returnResult) {
                            Intent intent = new Intent();
                            setResult(Activity.RESULT_OK, intent);
                        }
                        finish();
                    } else {
                        ToastUtil.showToast(ActivityLrcNetSearch.this, R.string.save_lyric_failed);
                    }
                });
            }
        });
    }

    private void onCloseClick(View view) {
        finish();
    }

    private void hideTip(View view) {
        tipLayout.setVisibility(View.GONE);
    }
}
