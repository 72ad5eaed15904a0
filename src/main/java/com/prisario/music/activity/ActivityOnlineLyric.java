/*
 * Lists lyrics found online for one song and lets the user save one as that song's lyric. bindView
 * starts a LyricSearcher whose SearchCallback methods fill the list and deliver the fetched lyric
 * text, and tapping a row asks the searcher to fetch that entry. Saving asks for confirmation,
 * writes the file on the background executor, then finishes on the main thread if the write
 * worked. The search-more button opens ActivityLrcNetSearch with request code 1, and a RESULT_OK
 * from it also closes this screen.
 */
package com.prisario.music.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.LyricListAdapter;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;

import util.ClickUtils;
import util.DensityUtil;
import util.DrawableUtils;
import util.MainHandler;
import util.StatusBarUtil;
import util.ToastUtil;
import util.ViewUtil;

import dialog.AlertDialogHelper;

import executor.BackgroundExecutor;

import java.util.List;

import app.ui.callback.ItemClickListener;

import lyric.TextWrapper;

import lyric.LyricInfo;
import lyric.LyricSearcher;

import app.lyric2.LyricHelper;

import media.player.hd.video.player.R;

import app.theme.ThemeStyle;

import app.media.util2.DialogFactory;

import app.effect.EmptyViewHolder;

public class ActivityOnlineLyric extends BaseActivity implements ItemClickListener, LyricSearcher.SearchCallback {

    private RecyclerView recyclerView;
    private EmptyViewHolder emptyHelper;
    private LyricListAdapter adapter;
    private String musicName;
    private MediaItem mediaItem;
    private LyricSearcher lyricSearcher;

    private void onNavigationClick(View v) {
        onBackPressed();
    }

    /**
     * Request code 1 is the one onActivityResult checks before finishing.
     */
    private void onSearchMoreClick(View v) {
        ActivityLrcNetSearch.launch(this, this.mediaItem, this.musicName, 1);
    }

    /**
     * Results are dropped if the adapter does not exist yet; otherwise the empty view is shown or
     * hidden to match the new list size.
     */
    @Override
    public void onLyricsLoaded(List lyrics) {
        if (this.adapter != null) {
            this.adapter.setLyrics(lyrics);
            if (this.adapter.getItemCount() == 0) {
                this.emptyHelper.showEmptyView();
            } else {
                this.emptyHelper.showList();
            }
        }
    }


    @Override
    public void onLyricSelected(LyricInfo lyricInfo, final String lyricContent) {
        // Empty lyric text shows the failure toast right away and no dialog is offered.
        if (TextUtils.isEmpty(lyricContent)) {
            ToastUtil.show(this, R.string.save_lyric_failed);
            return;
        }
        AlertDialogHelper.AlertDialogBuilder builder = DialogFactory.create(this);
        builder.title = getString(R.string.bind_lyric_title);
        builder.message = getString(R.string.bind_lyric_tips);
        builder.positiveText = getString(R.string.ok);
        builder.negativeText = getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            private void finishIfSaved(boolean saved) {
                if (saved) {
                    finish();
                }
            }

            // Runs on the background executor: it resolves a lyric path from the media item and
            // its title, writes the text there, and shows a success or failure toast. Only after a
            // successful write does it call LyricHelper.renameItem with that path.
            private void saveLyric(String content) {
                String lyricPath = TextWrapper.resolvePath(mediaItem, mediaItem.getTitle2());
                boolean saved = TextWrapper.writeText(content, lyricPath);
                ToastUtil.show(ActivityOnlineLyric.this, saved ? R.string.audio_editor_succeed : R.string.save_lyric_failed);
                if (saved) {
                    LyricHelper.renameItem(mediaItem, lyricPath);
                }
                // finish must run on the main thread, so the result is posted through MainHandler.
                MainHandler.getInstance().post(() -> finishIfSaved(saved));
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Writing the file happens off the UI thread; the dialog is dismissed first so it
                // does not stay on screen during the write.
                BackgroundExecutor.getExecutor().execute(() -> saveLyric(lyricContent));
            }
        };
        AlertDialogHelper.show(this, builder);
    }

    @Override
    public void onItemClick(Object item, View view, int position) {
        onLyricItemClicked((LyricInfo) item, view, position);
    }

    public void onLyricItemClicked(LyricInfo lyricInfo, View view, int position) {
        // Fetches only when ClickUtils.isFastClick() returns true; other taps are ignored.
        if (ClickUtils.isFastClick()) {
            this.lyricSearcher.fetchLyric(lyricInfo);
        }
    }

    @Override
    public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
        if ("searchMoreButton".equals(tag)) {
            int radius = DensityUtil.dp(this, 8.0f);
            int startColor;
            int endColor;
            // Builds an 8 dp rounded gradient whose colours depend on toolbar visibility; the
            // visible-toolbar case uses equal start and end colours, giving a flat fill.
            if (themeStyle.isToolbarVisible()) {
                startColor = 436207616;
                endColor = 436207616;
            } else {
                startColor = 452984831;
                endColor = 872415231;
            }
            ViewUtil.setBackground(view, DrawableUtils.gradientRoundRect(startColor, endColor, radius));
            return true;
        }
        return super.interpretTag(themeStyle, tag, view);
    }

    @Override
    protected void bindView(View parentView, Bundle savedInstanceState) {
        StatusBarUtil.fit(parentView.findViewById(R.id.status_bar_space));
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(this::onNavigationClick);
        findViewById(R.id.search_more_lyrics).setOnClickListener(this::onSearchMoreClick);
        this.recyclerView = (RecyclerView) parentView.findViewById(R.id.recyclerview);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        this.adapter = new LyricListAdapter(getLayoutInflater());
        this.adapter.setLyricClickListener(this);
        this.recyclerView.setAdapter(this.adapter);
        this.emptyHelper = new EmptyViewHolder(this.recyclerView, (ViewStub) parentView.findViewById(R.id.layout_list_empty));
        this.emptyHelper.setEmptyText(getString(R.string.no_lrc_1));
        this.lyricSearcher = new LyricSearcher();
        // The callback is set before the search starts, so the first results reach onLyricsLoaded.
        this.lyricSearcher.setCallback(this);
        // Searches by the resolved song name and the item's artist, when an item is present.
        this.lyricSearcher.search(this.musicName, this.mediaItem != null ? this.mediaItem.getArtist() : null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_online_lyric;
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        if (getIntent() != null) {
            this.musicName = getIntent().getStringExtra("musicName");
            this.mediaItem = (MediaItem) getIntent().getParcelableExtra("music");
        }
        // The search name falls back from the intent's musicName to the item's title, and to
        // "unknown" when there is no item.
        if (TextUtils.isEmpty(this.musicName)) {
            this.musicName = this.mediaItem != null ? this.mediaItem.getTitle2() : "unknown";
        }
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers the case where bindView never ran, so the searcher was never
        // created.
        if (this.lyricSearcher != null) {
            this.lyricSearcher.release();
        }
        super.onDestroy();
    }
}
