/*
 * Shows a two-tab picker, folders and all videos, for choosing media to add to the set passed in
 * the intent. The selection lives in the SelectionManager singleton: the fragments fill it, each
 * SelectCountEvent refreshes the toolbar count, and onDestroy clears it. The search field filters
 * both tabs at once. The done button routes by set id: -14 opens a lock dialog over a copy of the
 * selection, and any other id inserts the selection into that set on a background thread and then
 * ends the screen. interceptBeforeSetContentView must read the set from the intent before bindView
 * builds the fragments from it.
 */
package com.prisario.music.activity.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.database.MediaDatabase;

import com.google.android.material.tabs.TabLayout;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.mediaplayer.view.commen.MyTabLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

import app.video.ui.PrivacySelectFragment;
import app.video.ui.SelectionManager;
import app.video.ui.VideoOrFolderFragment;

import media.player.hd.video.player.R;

import util.ToastUtil;
import util.KeyboardUtils;

import app.audio.AudioController;
import app.audio.PlayerQueue;

import app.ui.adapter.TabPagerAdapter;

import refresh.AppRefresher;

import video.dialog2.BaseMenu;
import video.dialog2.SortDialog;
import video.dialog2.VideoDialogs;
import video.dialog2.VideoFolderSortMenu;

import app.media.util2.MediaHelper;

import app.player.PlayerManager;

import app.media.util.ColorUtils;

import app.theme.ThemeManager;

import executor.BackgroundExecutor;

import loading.LoadingDialog;

import selectevent.SelectCountEvent;

import eventbus.Subscribe;

public class ActivityAddMediaToPrivacy extends BaseActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener, TextWatcher {

    /**
     * Target set read from the "KEY_VIDEO_SET" extra. Its id picks the done-button path, and the
     * set seeds both fragments.
     */
    private MediaSet mediaSet;
    private CustomToolbarLayout toolbarLayout;
    private TextView titleText;
    private LinearLayout layoutTitle1, layoutTitle2;
    private MyTabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private VideoOrFolderFragment folderFragment;
    private PrivacySelectFragment allVideosFragment;
    /**
     * Index of the selected tab, kept by onTabSelected. Position 0 is the folder tab, which
     * onBackPressed and the sort branch check.
     */
    private int currentTab = 0;
    private EditText searchEdit;
    /**
     * Last text typed in the search field. It starts empty and is handed to the all-videos
     * fragment when that fragment is created.
     */
    private String searchKeyword = "";

    private void dismissProgressDialog() {
        AppRefresher.dismiss();
    }

    /**
     * Puts the set as a parcelable extra under "KEY_VIDEO_SET", the same key
     * interceptBeforeSetContentView reads back.
     */
    public static void start2(Context context, MediaSet mediaSet) {
        Intent intent = new Intent(context, ActivityAddMediaToPrivacy.class);
        intent.putExtra("KEY_VIDEO_SET", mediaSet);
        context.startActivity(intent);
    }

    /**
     * Reads the selection size off the main thread and acts only for set id -14. An empty
     * selection gives a message; otherwise the lock dialog opens on the UI thread with a new
     * ArrayList copy of the selection, so later changes to the shared selection do not reach the
     * list the dialog holds.
     */
    public void pickVideoListForSelection() {
        BackgroundExecutor.getExecutor().execute(() -> {
            int size = SelectionManager.getInstance().getItems().size();
            if (mediaSet.getId() == -14) {
                if (size == 0) {
                    ToastUtil.showMessage(ActivityAddMediaToPrivacy.this, R.string.select_videos_empty);
                } else {
                    runOnUiThread(() -> VideoDialogs.showMediaLockDialogAt(ActivityAddMediaToPrivacy.this, new ArrayList(SelectionManager.getInstance().getItems()), 1));
                }
            }
        });
    }

    /**
     * Shows the loading dialog first, then does the database insert on a separate thread. Both
     * branches end by dismissing the dialog and ending the activity on the UI thread, so the
     * screen closes even when nothing was selected.
     */
    public void addSelectedToList() {
        showProgressDialog();
        new Thread() {
            @Override
            public void run() {
                if (!SelectionManager.getInstance().getItems().isEmpty()) {
                    // sum is the count that MediaDatabase.insertItemsIntoPlaylist returns for this
                    // set id, and it picks the message below.
                    int sum = MediaDatabase.insertItemsIntoPlaylist(mediaSet.getId(), SelectionManager.getInstance().getItems());
                    // For set id 1, each selected item gets display mode 1 before the list goes to
                    // PlayerManager.updateList. The updater copies targetItem's fields into
                    // currentItem.
                    if (mediaSet.getId() == 1) {
                        for (MediaItem item : SelectionManager.getInstance().getItems()) {
                            item.setDisplayMode(mediaSet.getId());
                        }
                        PlayerManager.getInstance().updateList(0, SelectionManager.getInstance().getItems(), new PlayerQueue.QueueUpdater<MediaItem>() {
                            @Override
                            public void update(MediaItem currentItem, MediaItem targetItem) {
                                currentItem.copyFrom(targetItem);
                            }
                        });
                    }
                    // A sum of 0 shows the "list contains video" text, 1 the single-item text, and
                    // above 1 the multi-item text. For example, sum 3 formats the multi string
                    // with 3.
                    ToastUtil.showText(ActivityAddMediaToPrivacy.this,
                            (sum != 0 ? getResources().getString(sum > 1 ? R.string.multy_video_add_to_list : R.string.single_video_add_to_list, sum) : getResources().getString(R.string.list_contains_video)));
                    AudioController.getInstance().notifyMusicListChanged();
                } else {
                    // An empty selection reuses the single-item string formatted with 0.
                    ToastUtil.showText(ActivityAddMediaToPrivacy.this, getResources().getString(R.string.single_video_add_to_list, 0));
                }
                // Dismissing the dialog and ending the activity touch views, so they run on the UI
                // thread after the worker has finished.
                runOnUiThread(() -> {
                    dismissProgressDialog();
                    AndroidUtil.end(ActivityAddMediaToPrivacy.this);
                });
            }

        }.start();
    }

    /**
     * Called for each SelectCountEvent, so the title follows picks made inside either fragment.
     */
    public void updateSelectedCount() {
        titleText.setText(getString(R.string.select_media, SelectionManager.getInstance().getItems().size()));
    }

    @Subscribe
    public void onSelectChange(SelectCountEvent event) {
        updateSelectedCount();
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every keystroke with the full current text, with no delay or batching. Setting
        // the text to "" in the clear handler also lands here and resets both filters.
        searchKeyword = s.toString();
        searchMatching(searchKeyword);
    }

    /**
     * Both fragments get the same key, so switching tabs keeps the same filter applied.
     */
    private void searchMatching(String key) {
        folderFragment.filterChild(key);
        allVideosFragment.filter(key);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void showProgressDialog() {
        LoadingDialog.show(this, getString(R.string.common_waiting));

    }

    /**
     * Relies on mediaSet having been set by interceptBeforeSetContentView, since both fragments
     * are built from it.
     */
    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.initToolbar(this, null, R.drawable.vector_menu_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The custom title bar is added to the toolbar aligned to the end. It holds two
        // alternating layouts: title1 with the count and search button, and title2 with the search
        // field and clear button.
        View titleBar = getLayoutInflater().inflate(R.layout.layout_select_media_title, null);
        ActionBar.LayoutParams layoutParams = new androidx.appcompat.widget.Toolbar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        toolbarLayout.getToolbar().addView(titleBar, layoutParams);
        titleText = titleBar.findViewById(R.id.title1_text);
        layoutTitle1 = titleBar.findViewById(R.id.layout_title1);
        layoutTitle2 = titleBar.findViewById(R.id.layout_title2);
        titleBar.findViewById(R.id.title1_search).setOnClickListener(this);
        titleBar.findViewById(R.id.title2_clear).setOnClickListener(this);
        View sortBtn = titleBar.findViewById(R.id.select_media_sort);
        // The sort button is hidden, so the select_media_sort branch in onClick is not reached
        // from this bar.
        sortBtn.setVisibility(View.GONE);
        View doneBtn = titleBar.findViewById(R.id.select_media_done);
        doneBtn.setOnClickListener(this);

        searchEdit = titleBar.findViewById(R.id.title2_edittext);
        searchEdit.addTextChangedListener(this);
        // Black text on a light theme and white otherwise. The hint uses the same color at half
        // alpha, and the selection highlight uses the theme's accent.
        searchEdit.setTextColor(ThemeManager.getInstance().getCurrentStyle().isLightTheme() ? Color.BLACK : Color.WHITE);
        searchEdit.setHintTextColor(ThemeManager.getInstance().getCurrentStyle().isLightTheme() ? ColorUtils.withAlpha(Color.BLACK, 0.5f) : ColorUtils.withAlpha(Color.WHITE, 0.5f));
        searchEdit.setHighlightColor(ThemeManager.getInstance().getCurrentStyle().getAccentColor());

        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.select_media_view_pager);
        List<Fragment> fragments = new ArrayList<>(1);
        folderFragment = VideoOrFolderFragment.newInstance(mediaSet);

        // The set goes in as both arguments, along with the current keyword, which is empty on
        // first creation.
        allVideosFragment = PrivacySelectFragment.newInstance(mediaSet, mediaSet, searchKeyword);

        // Add order fixes the tab positions: 0 is folders, 1 is all videos. currentTab checks
        // depend on this.
        fragments.add(folderFragment);
        fragments.add(allVideosFragment);
        List<String> titles = new ArrayList<>(1);
        titles.add(getString(R.string.folder_video));
        titles.add(getString(R.string.all_video));
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // currentTab is 0 here, so the pager opens on the folder tab.
        viewPager.setCurrentItem(currentTab);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_select_layout;
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            mediaSet = intent.getParcelableExtra("KEY_VIDEO_SET");
        }
        // A missing or null extra returns true before super is called.
        if (mediaSet == null) return true;
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // On the folder tab, while the folder fragment reports a video type, back reloads that
        // fragment's list instead of leaving the screen.
        if (currentTab == 0 && folderFragment.isVideoType()) {
            folderFragment.reloadVideoList();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_media_sort:
                BaseMenu sortDialog;
                // The folder tab with fragment type 0 gets the folder sort menu; every other case
                // gets the general sort dialog.
                if (currentTab ==0 && folderFragment.getType() == 0) {
                    sortDialog = new VideoFolderSortMenu(this);
                } else {
                    sortDialog = new SortDialog(this);
                }
                sortDialog.show(v);
                break;
            case R.id.select_media_done:
                // Sets with id -14 let the user pick a target list for the selection
                if (mediaSet != null && mediaSet.getId() == -14) {
                    pickVideoListForSelection();
                } else {
                    addSelectedToList();
                }
                break;
            case R.id.title1_search:
                // Swaps the count title for the search layout, then makes the field focusable,
                // focuses it, opens the keyboard and tints the cursor with the accent color.
                layoutTitle1.setVisibility(View.GONE);
                layoutTitle2.setVisibility(View.VISIBLE);
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                KeyboardUtils.showSoftInput(searchEdit, this);
                MediaHelper.setCursorColorLegacy(searchEdit, ThemeManager.getInstance().getCurrentStyle().getAccentColor());

                break;
            case R.id.title2_clear:
                // If the trimmed field is already empty, the search layout is closed. Otherwise
                // the text is cleared but search mode stays open, so a second tap is needed to
                // close it.
                if (searchEdit.getText().toString().trim().isEmpty()) {
                    layoutTitle2.setVisibility(View.GONE);
                    layoutTitle1.setVisibility(View.VISIBLE);
                }
                searchEdit.clearFocus();
                KeyboardUtils.hideSoftInput(searchEdit, this);
                searchEdit.setText("");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared singleton selection after super, so the next picker opened starts with
        // nothing selected.
        SelectionManager.getInstance().clear();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        currentTab = tab.getPosition();
    }
}
