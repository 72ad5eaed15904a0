/*
 * Video picker for the video-to-MP3 feature. A ViewPager holds two tabs, a folder view and an
 * all-videos list, and the toolbar's custom title area switches between a title with a search
 * button and a search field. Text typed in the field is stored in keyWord and applied to whichever
 * fragment is current; the text is reapplied after each page change. keyWord is saved with the
 * instance state and restored from it. The shared SelectionManager is cleared when the screen is
 * destroyed. On the folder tab in video mode, back reloads the list instead of closing the screen.
 */
package com.prisario.ffmpegtrimlib.convertmp3;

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
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.media.util.ColorUtils;
import app.media.util2.MediaHelper;
import app.theme.ThemeManager;
import app.ui.adapter.TabPagerAdapter;
import app.video.ui.PrivacySelectFragment;
import app.video.ui.SelectionManager;
import app.video.ui.VideoOrFolderFragment;

import com.google.android.material.tabs.TabLayout;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.mediaplayer.view.commen.MyTabLayout;
import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

import util.KeyboardUtils;

import loading.LoadingDialog;

import refresh.AppRefresher;

import config.AppConfig;

import video.dialog2.VideoFolderSortMenu;
import video.dialog2.SortDialog;

public class ActivitySelectVideoToMp3 extends BaseActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener, TextWatcher, ViewPager.OnPageChangeListener {
    private CustomToolbarLayout mCustomToolbarLayout;
    private TextView tvSelectNum;
    private EditText editText;
    private LinearLayout titleLayout1;
    private LinearLayout titleLayout2;
    private MyTabLayout tabLayout;
    private ViewPager viewPager;

    private TabPagerAdapter mAdapter;
    private VideoOrFolderFragment mFragmentSelectVideoFolder;
    private PrivacySelectFragment mFragmentSelectVideo;
    /**
     * The selected tab index, updated only by onTabSelected; 0 is the folder tab, and both the
     * sort button and onBackPressed depend on it.
     */
    private int mCurrentIndex = 0;
    /**
     * The current search text. It starts as "" and is also passed to PrivacySelectFragment when
     * that fragment is created.
     */
    private String keyWord = "";
    /**
     * The page that onPageSelected last handled; it starts at 0, matching the initially shown
     * page.
     */
    private int curPageIndex;
    private static final String KEY_VIDEO_SET = "KEY_VIDEO_SET";

    public static void open(Context context) {
        Intent intent = new Intent(context, ActivitySelectVideoToMp3.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_select_layout;
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    public boolean isImmersiveNavigationBar() {
        // Projects flagged by the isAndroidProject resource take the setting from AppConfig; all
        // others use the parent's behaviour.
        if(getResources().getBoolean(R.bool.isAndroidProject)){
            return AppConfig.immersiveNavigationBar;
        }else {
            return super.isImmersiveNavigationBar();
        }
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        mCustomToolbarLayout = findViewById(R.id.custom_toolbar_layout);
        mCustomToolbarLayout.initToolbar(this, null, R.drawable.vector_menu_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Inflated without a parent, so the layout params set below control how the view sits in
        // the toolbar.
        View customTitleView = getLayoutInflater().inflate(R.layout.layout_select_media_title, null);
        // Aligns the title view to the end.
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        mCustomToolbarLayout.getToolbar().addView(customTitleView, layoutParams);

        this.tvSelectNum = customTitleView.findViewById(R.id.title1_text);
        tvSelectNum.setText(getResources().getBoolean(R.bool.isTabProject) ? R.string.lefy_menu_video_to_mp3 : R.string.video_to_mp3);

        titleLayout1 = customTitleView.findViewById(R.id.layout_title1);
        titleLayout2 = customTitleView.findViewById(R.id.layout_title2);
        customTitleView.findViewById(R.id.title1_search).setOnClickListener(this);
        customTitleView.findViewById(R.id.title2_clear).setOnClickListener(this);
        customTitleView.findViewById(R.id.select_media_sort).setOnClickListener(this);
        customTitleView.findViewById(R.id.select_media_done).setOnClickListener(this);
        // The done button keeps its click listener but is hidden on this screen.
        customTitleView.findViewById(R.id.select_media_done).setVisibility(View.GONE);
        editText = customTitleView.findViewById(R.id.title2_edittext);
        editText.addTextChangedListener(this);
        // Text is black when the style's accent is enabled and white otherwise; the hint uses the
        // same colour at half alpha.
        editText.setTextColor(ThemeManager.getInstance().getCurrentStyle().isAccentEnabled() ? Color.BLACK : Color.WHITE);
        editText.setHintTextColor(ThemeManager.getInstance().getCurrentStyle().isAccentEnabled() ? ColorUtils.withAlpha(Color.BLACK, 0.5f) : ColorUtils.withAlpha(Color.WHITE, 0.5f));
        editText.setHighlightColor(ThemeManager.getInstance().getCurrentStyle().getLinkColor());
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.select_media_view_pager);

        List<Fragment> fragmentList = new ArrayList<>(1);

        mFragmentSelectVideoFolder = VideoOrFolderFragment.newInstance(null);
        mFragmentSelectVideo = PrivacySelectFragment.newInstance(null, null, keyWord);

        // Fragment order must match the titles below: index 0 is the folder tab and index 1 is all
        // videos, which mCurrentIndex == 0 relies on.
        fragmentList.add(mFragmentSelectVideoFolder);
        fragmentList.add(mFragmentSelectVideo);
        ArrayList<String> titleList = new ArrayList<>(1);
        titleList.add(getString(R.string.folder_video));
        titleList.add(getString(R.string.all_video));
        mAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragmentList, titleList);
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(mAdapter);
        viewPager.setCurrentItem(mCurrentIndex);
        tabLayout.setupWithViewPager(viewPager);
        // The tab listener is added after setupWithViewPager, and it keeps mCurrentIndex in step
        // with the tab the user picks.
        tabLayout.addOnTabSelectedListener(this);
    }

    /**
     * Finds the live fragment by the tag the adapter builds from the pager id and current
     * position. Any exception is printed and null is returned, and searchMatching treats null as
     * matching neither fragment type.
     */
    public Fragment getCurrentFragment() {
        try {
            String fragTag = mAdapter.getFragmentTag(viewPager.getId(),
                    viewPager.getCurrentItem());
            return getSupportFragmentManager().findFragmentByTag(fragTag);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The folder sort menu opens only on the folder tab while that fragment's getType() is 0;
        // in every other case the general sort dialog opens.
        if (id == R.id.select_media_sort) {
            (mCurrentIndex == 0 && mFragmentSelectVideoFolder.getType() == 0
                    ? new VideoFolderSortMenu(this) : new SortDialog(this)).show(view);
        } else if (id == R.id.title1_search) {
            titleLayout1.setVisibility(View.GONE);
            titleLayout2.setVisibility(View.VISIBLE);
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            KeyboardUtils.showKeyboard(editText, this);
            MediaHelper.setCursorColorLegacy(editText, ThemeManager.getInstance().getCurrentStyle().getLinkColor());
        } else if (id == R.id.title2_clear) {
            // The first tap on clear empties a non-empty field and keeps the search layout open; a
            // tap on an already empty field returns to the title layout.
            if (editText.getText().toString().trim().isEmpty()) {
                titleLayout2.setVisibility(View.GONE);
                titleLayout1.setVisibility(View.VISIBLE);
            }
            editText.clearFocus();
            KeyboardUtils.hideKeyboard(editText, this);
            // Setting the text to "" fires onTextChanged with an empty keyword, which resets the
            // current fragment's filter.
            editText.setText("");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Every edit filters immediately, so a search for "cat" filters three times: "c", "ca",
        // "cat".
        if (charSequence != null) {
            keyWord = charSequence.toString();
            searchMatching(keyWord);
        }
    }

    private void searchMatching(String keyWord) {
        // Dispatches the keyword by the current fragment's type; if neither type matches,
        // including null, nothing is filtered.
        if (getCurrentFragment() instanceof VideoOrFolderFragment) {
            VideoOrFolderFragment videoFragment = (VideoOrFolderFragment) getCurrentFragment();
            videoFragment.filterChild(keyWord);
        } else if (getCurrentFragment() instanceof PrivacySelectFragment) {
            PrivacySelectFragment privacyFragment = (PrivacySelectFragment) getCurrentFragment();
            privacyFragment.filter(keyWord);
        }
    }

    private void showProgressDialog() {
        LoadingDialog.show(this, getString(R.string.common_waiting));
    }

    private void dismissProgressDialog() {
        AppRefresher.dismissProgress();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        mCurrentIndex = tab.getPosition();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * Restores only keyWord and, when it is non-empty, shows the search layout. The null checks
     * cover views that are not bound yet.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            keyWord = savedInstanceState.getString("editString", "");

            if (!TextUtils.isEmpty(keyWord)) {
                if (titleLayout1 != null) {
                    titleLayout1.setVisibility(View.GONE);
                }

                if (titleLayout2 != null) {
                    titleLayout2.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // The key "editString" must match the one read in onRestoreInstanceState.
            outState.putString("editString", keyWord);
        }
    }

    @Override
    public void onBackPressed() {
        // On the folder tab in video mode, back reloads that fragment's list; the screen closes
        // only from other states.
        if (mCurrentIndex == 0 && mFragmentSelectVideoFolder.isVideoType()) {
            mFragmentSelectVideoFolder.reloadVideoList();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared selection so picks made here don't carry over to the next screen that
        // uses SelectionManager.
        SelectionManager.getInstance().clear();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only a real page change reapplies the keyword. For example, typing "cat" on tab 0 and
        // then swiping to tab 1 filters tab 1 by "cat", after which curPageIndex becomes 1.
        if (position != curPageIndex) {
            searchMatching(keyWord);
            curPageIndex = position;
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
