/*
 * Lets the user pick audio and video items from the whole library to add to one target media set,
 * passed in the launch intent. bindView builds a two-tab pager (audio page first, video page
 * second) and a toolbar title row with a selected count, a search field and a done button, then
 * starts a load; loadDataInBackgroundThread queries both kinds of items and onDataLoaded drops
 * those already in the target set. Each keystroke in the search field runs a SearchTask on a
 * background executor that refills filteredAudios and filteredVideos, after which applySearch
 * hands either the full or the filtered lists to the two fragments. The fragments report picks
 * through setSelectedAudios and setSelectedVideos, and done writes the picks to the set on a
 * worker thread and closes the screen.
 */
package com.prisario.music.activity.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.ui.adapter.TabPagerAdapter;

import app.audio.AudioController;
import app.audio.PlayerQueue;

import com.google.android.material.tabs.TabLayout;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.mediaplayer.view.commen.MyTabLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import util.KeyboardUtils;
import util.ToastUtil;

import app.database.MediaDatabase;

import eventbus.Subscribe;

import executor.BackgroundExecutor;

import app.media.util2.MediaHelper;

import java.util.ArrayList;
import java.util.List;

import loading.LoadingDialog;

import app.localmusic.SelectMusicParentFragment;

import mainthread.MainThreadBus;

import media.player.hd.video.player.R;

import app.media.util.ColorUtils;
import app.media.util.PermissionUtil;

import event.MusicListChangedEvent;

import app.event.AudioPermissionEvent;

import app.player.PlayerManager;

import refresh.AppRefresher;

import app.menu.MediaSetSortMenu;

import app.theme.ThemeManager;

import video.dialog2.SortDialog;

import app.video.ui.SelectMediaFragment;

public class ActivitySelectMedia extends BaseActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener, TextWatcher {
    /**
     * Package-visible because SearchTask clears and refills them from its executor thread; they
     * hold the items of audios and videos whose title matches the current keyword.
     */
    List filteredAudios = new ArrayList<>();
    List filteredVideos = new ArrayList<>();
    /**
     * Full candidate lists, replaced on every load by onDataLoaded after it has removed the items
     * already in mediaSet; they stay empty until the first load finishes.
     */
    List videos = new ArrayList<>();
    List audios = new ArrayList<>();
    private CustomToolbarLayout toolbarLayout;
    private TabPagerAdapter pagerAdapter;
    private MyTabLayout tabLayout;
    private ViewPager viewPager;
    private LinearLayout defaultTitleLayout;
    private LinearLayout searchTitleLayout;
    private TextView selectedCountText;
    private EditText searchEditText;
    private SelectMediaFragment videoFragment;
    private SelectMusicParentFragment audioFragment;
    private MediaSet mediaSet;
    /**
     * Replaced, not merged, by the setters below; the sizes of both lists added together give the
     * count shown in the toolbar.
     */
    private List selectedVideos = new ArrayList<>();
    private List selectedAudios = new ArrayList<>();
    /**
     * Index of the tab in front, 0 being the audio page; applied to the pager in bindView and
     * updated by onTabSelected.
     */
    private int tabPosition = 0;
    /**
     * Last text typed in the search field, reapplied after every reload so a refresh keeps the
     * current filter.
     */
    private String searchKeyword = "";
    /**
     * True while the audio permission is missing; onResume re-checks it and broadcasts the new
     * state until it turns false.
     */
    private boolean pendingRefresh;

    /**
     * The target set travels as a parcelable extra under KEY_MUSIC_SET, which
     * interceptBeforeSetContentView reads back.
     */
    public static void start(Context context, MediaSet mediaSet) {
        Intent intent = new Intent(context, ActivitySelectMedia.class);
        intent.putExtra("KEY_MUSIC_SET", mediaSet);
        context.startActivity(intent);
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    protected void bindView(View view, Bundle bundle) {
        this.toolbarLayout = (CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout);
        // The back icon goes through onBackPressed, so while searching it first closes the search
        // row instead of leaving.
        this.toolbarLayout.initToolbar(this, null, R.drawable.vector_menu_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivitySelectMedia.this.onBackPressed();
            }
        });
        // The custom title view is added full width and right-aligned inside the toolbar; it holds
        // two alternate rows, the default row with count, search and done, and the search row with
        // the edit text and clear button.
        View titleView = getLayoutInflater().inflate(R.layout.layout_select_media_title, null);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        this.toolbarLayout.getToolbar().addView(titleView, layoutParams);
        this.selectedCountText = (TextView) titleView.findViewById(R.id.title1_text);
        this.defaultTitleLayout = (LinearLayout) titleView.findViewById(R.id.layout_title1);
        this.searchTitleLayout = (LinearLayout) titleView.findViewById(R.id.layout_title2);
        titleView.findViewById(R.id.title1_search).setOnClickListener(this);
        titleView.findViewById(R.id.title2_clear).setOnClickListener(this);
        // The sort button is hidden on this screen.
        titleView.findViewById(R.id.select_media_sort).setVisibility(View.GONE);
        titleView.findViewById(R.id.select_media_done).setOnClickListener(this);
        boolean lightTheme = ThemeManager.getInstance().getCurrentStyle().isLightTheme();
        this.searchEditText = (EditText) titleView.findViewById(R.id.title2_edittext);
        this.searchEditText.addTextChangedListener(this);
        // Dark text on light styles, white otherwise.
        // The hint uses the same color at half alpha.
        this.searchEditText.setTextColor(lightTheme ? Color.BLACK : Color.WHITE);
        this.searchEditText.setHintTextColor(ColorUtils.withAlpha(!lightTheme ? Color.WHITE : Color.BLACK, 0.5f));
        this.searchEditText.setHighlightColor(ThemeManager.getInstance().getCurrentStyle().getLinkColor());
        this.tabLayout = (MyTabLayout) findViewById(R.id.tab_layout);
        this.viewPager = (ViewPager) findViewById(R.id.select_media_view_pager);
        // Page order matters: index 0 is audio and index 1 is video, matching the titles list and
        // the tabPosition test in onClick.
        ArrayList fragments = new ArrayList(1);
        this.audioFragment = SelectMusicParentFragment.newInstance();
        this.videoFragment = SelectMediaFragment.newInstance();
        fragments.add(this.audioFragment);
        fragments.add(this.videoFragment);
        ArrayList titles = new ArrayList(1);
        titles.add(getString(R.string.video_left_menu_audio));
        titles.add(getString(R.string.all_video));
        this.pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setCurrentItem(this.tabPosition);
        this.tabLayout.setupWithViewPager(this.viewPager);
        this.tabLayout.addOnTabSelectedListener(this);
        // The first load goes through the same path as later list-change events, so its data also
        // arrives via onDataLoaded.
        onMediaQueueChanged(MusicListChangedEvent.create(1, -1));
        // Remembered so that onResume can notice when the permission is granted later.
        this.pendingRefresh = PermissionUtil.lacksAudioPermission(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_media;
    }

    /**
     * Reads the target set before the layout is set; when the intent carries none it returns true,
     * otherwise the decision is left to BaseActivity.
     */
    @Override
    protected boolean interceptBeforeSetContentView(Bundle bundle) {
        if (getIntent() != null) {
            this.mediaSet = (MediaSet) getIntent().getParcelableExtra("KEY_MUSIC_SET");
        }
        if (this.mediaSet == null) {
            return true;
        }
        return super.interceptBeforeSetContentView(bundle);
    }

    /**
     * Runs off the main thread; kind 1 is stored as video items and kind 0 as audio items, both
     * taken from the set with id -1, and MediaData carries them to onDataLoaded.
     */
    @Override
    protected Object loadDataInBackgroundThread(Object arg) {
        MediaData mediaData = new MediaData();
        mediaData.videoItems = MediaDatabase.queryItemsInSet(1, new MediaSet(-1), true);
        mediaData.audioItems = MediaDatabase.queryItemsInSet(0, new MediaSet(-1), true);
        return mediaData;
    }

    @Override
    public void onBackPressed() {
        // While the search row shows, back only swaps the rows back; the keyword and the filtered
        // lists stay as they are.
        if (this.searchTitleLayout.getVisibility() == View.VISIBLE) {
            this.searchTitleLayout.setVisibility(View.GONE);
            this.defaultTitleLayout.setVisibility(View.VISIBLE);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Opening search swaps the title rows, focuses the field and raises the keyboard; clear
     * empties a non-blank field first, so after typing it takes two taps to leave search.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_media_done:
                addSelectedToPlaylist();
                return;
            case R.id.select_media_sort:
                if (KeyboardUtils.isKeyboardShown(this.searchEditText, this)) {
                    KeyboardUtils.hideKeyboard(this.searchEditText, this);
                }
                (this.tabPosition == 0 ? new MediaSetSortMenu(this, new MediaSet(-1)) : new SortDialog(this)).show(view);
                return;
            default:
                return;
            case R.id.title1_search:
                this.defaultTitleLayout.setVisibility(View.GONE);
                this.searchTitleLayout.setVisibility(View.VISIBLE);
                this.searchEditText.setFocusable(true);
                this.searchEditText.setFocusableInTouchMode(true);
                this.searchEditText.requestFocus();
                KeyboardUtils.showKeyboard(this.searchEditText, this);
                MediaHelper.setCursorColorLegacy(this.searchEditText, ThemeManager.getInstance().getCurrentStyle().getLinkColor());
                return;
            case R.id.title2_clear:
                // A field holding only spaces counts as blank and closes the search row without
                // its text being cleared.
                if (this.searchEditText.getText().toString().trim().isEmpty()) {
                    this.searchTitleLayout.setVisibility(View.GONE);
                    this.defaultTitleLayout.setVisibility(View.VISIBLE);
                } else {
                    this.searchEditText.setText("");
                }
                KeyboardUtils.hideKeyboard(this.searchEditText, this);
                return;
        }
    }

    /**
     * Adopts the queried lists and removes, via equals, every item already in the target set (kind
     * 0 from audios, kind 1 from videos), so only addable items are offered; then it reapplies the
     * keyword and refreshes the count.
     */
    @Override
    protected void onDataLoaded(Object arg, Object data) {
        MediaData mediaData = (MediaData) data;
        this.audios = mediaData.audioItems;
        this.videos = mediaData.videoItems;
        this.audios.removeAll(MediaDatabase.queryItemsInSet(0, this.mediaSet, false));
        this.videos.removeAll(MediaDatabase.queryItemsInSet(1, this.mediaSet, false));
        searchMatching(this.searchKeyword);
        updateSelectedCount();
        super.onDataLoaded(arg, data);
    }

    /**
     * The reload is posted to the pager view rather than run inline, so loadData runs later on the
     * main thread, whichever thread delivers the event.
     */
    @Subscribe
    public void onMediaQueueChanged(MusicListChangedEvent musicListChangedEvent) {
        this.viewPager.post(new Runnable() {
            @Override
            public void run() {
                ActivitySelectMedia.this.loadData();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only while the permission was missing: posting the fresh state stops once a check finds
        // it granted, because pendingRefresh then becomes false.
        if (this.pendingRefresh) {
            this.pendingRefresh = PermissionUtil.lacksAudioPermission(this);
            MainThreadBus.getInstance().post(AudioPermissionEvent.create(this.pendingRefresh, false));
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        this.tabPosition = tab.getPosition();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    /**
     * Every keystroke stores the keyword and starts a new search; an emptied field skips the
     * background task and shows the full lists at once.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        this.searchKeyword = charSequence.toString();
        searchMatching(this.searchKeyword);
    }

    /**
     * The fragment's list reference is stored as given and later read by addSelectedToPlaylist on
     * its worker thread.
     */
    public void setSelectedAudios(List selectedAudios) {
        this.selectedAudios = selectedAudios;
        updateSelectedCount();
    }

    public void setSelectedVideos(List selectedVideos) {
        this.selectedVideos = selectedVideos;
        updateSelectedCount();
    }

    /**
     * For example, 2 audios and 3 videos selected format the some_media_selected string with "5".
     */
    public void updateSelectedCount() {
        this.selectedCountText.setText(getString(R.string.some_media_selected, "" + (this.selectedAudios.size() + this.selectedVideos.size())));
    }

    /**
     * Fragments not yet added are skipped; an empty keyword shows the full lists, any other
     * keyword the filtered ones. It runs once directly from searchMatching and again through
     * SearchResultRunnable after SearchTask finishes.
     */
    final void applySearch(String keyword) {
        if (this.audioFragment != null && this.audioFragment.isAdded()) {
            if (TextUtils.isEmpty(keyword)) {
                this.audioFragment.setMediaList(this.audios, keyword);
            } else {
                this.audioFragment.setMediaList(this.filteredAudios, keyword);
            }
        }
        if (this.videoFragment != null && this.videoFragment.isAdded()) {
            if (TextUtils.isEmpty(keyword)) {
                this.videoFragment.updateList(this.videos, keyword);
            } else {
                this.videoFragment.updateList(this.filteredVideos, keyword);
            }
        }
    }

    private void dismissProgressDialog() {
        AppRefresher.dismissLoading();
    }

    /**
     * A null or empty keyword starts no task, since applySearch then shows the unfiltered lists
     * anyway.
     */
    private void searchAsync(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            BackgroundExecutor.getExecutor().execute(new SearchTask(this, keyword));
        }
    }

    /**
     * The immediate applySearch shows whatever the filtered lists hold at that moment; the posted
     * SearchResultRunnable applies the new matches once the task is done.
     */
    private void searchMatching(String keyword) {
        searchAsync(keyword);
        applySearch(keyword);
    }

    private void showProgressDialog() {
        LoadingDialog.show(this, getString(R.string.common_waiting));
    }

    /**
     * Shows a waiting dialog, then on a new thread merges the selections, audios first, and adds
     * them to the target set in the database. When the set's id is 1, each item's display mode is
     * set to that id and the player's list at index 0 is updated with an updater that copies each
     * source item into its target.
     */
    public void addSelectedToPlaylist() {
        showProgressDialog();
        new Thread() {
            @Override
            public void run() {
                List items = new ArrayList();
                items.addAll(ActivitySelectMedia.this.selectedAudios);
                items.addAll(ActivitySelectMedia.this.selectedVideos);
                // With nothing selected, the database write and the toast are skipped, but the
                // screen still closes below.
                if (!items.isEmpty()) {
                    int addedCount = MediaDatabase.addItemsToPlaylist(ActivitySelectMedia.this.mediaSet.getId(), items);
                    if (1 == ActivitySelectMedia.this.mediaSet.getId()) {
                        for (MediaItem item : (List<MediaItem>) items) {
                            item.setDisplayMode(ActivitySelectMedia.this.mediaSet.getId());
                        }
                        PlayerManager.getInstance().updateList(0, items, new PlayerQueue.QueueUpdater() {
                            public void copyFrom(MediaItem target, MediaItem source) {
                                target.copyFrom(source);
                            }

                            @Override
                            public void update(Object target, Object source) {
                                copyFrom((MediaItem) target, (MediaItem) source);
                            }
                        });
                    }
                    AudioController.getInstance().notifyMusicListChanged();
                    // A non-zero addedCount picks set_fav_tips; zero picks
                    // list_contains_music.
                    ToastUtil.show(ActivitySelectMedia.this, addedCount != 0 ? R.string.set_fav_tips : R.string.list_contains_music);
                }
                // Dialog and activity are touched only on the UI thread; this runs on every path
                // through the worker, so the screen always ends after done.
                ActivitySelectMedia.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ActivitySelectMedia.this.dismissProgressDialog();
                        AndroidUtil.end(ActivitySelectMedia.this);
                    }
                });
            }
        }.start();
    }

    /**
     * Carries both query results from loadDataInBackgroundThread to onDataLoaded, where the lists
     * become audios and videos and are then modified in place.
     */
    public class MediaData {
        List audioItems;
        List videoItems;
    }
}
