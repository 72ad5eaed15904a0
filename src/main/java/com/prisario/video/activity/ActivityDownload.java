/*
 * Download screen with two swipeable tabs, in-progress at page 0 and finished at page 1, and a
 * toolbar whose title, icon and menu follow selection mode. Selection state flows through custom
 * events: SelectionEvent and AllSelectEvent arrive in onCustomEvent, update inMultiMode,
 * selectedTab and allSelected, and call invalidateOptionsMenu so onCreateOptionsMenu rebuilds the
 * delete, select-all and more actions. DownloadListManager holds the selected files and items,
 * reports count changes to onCountChanged, and is reset when the activity is destroyed. A bottom
 * area shows the music or video controller according to the player's display type.
 */
package com.prisario.video.activity;

import video.dialog.DownloadManageMenu;
import video.dialog.VideoEditMenu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import event.RemoveFilesEvent;
import event.SelectionEvent;
import event.AllSelectEvent;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.RtlViewPager;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.video.view.CustomMagicIndicator;

import app.theme.ThemeManager;
import app.theme.ThemeStyle;

import app.download.DownloadListManager;

import eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import app.media.util.AppUtils;

import binding.PagerIndicatorBinder;

import navigator.TabNavigator;

import tabs.TabIndicator;
import tabs.TabNavigatorAdapter;
import tabs.TabTitleView;

import indicator.LineTabIndicator;

import metrics.UnitConverter;

import tabview.ClipTabTitleView;

import media.player.hd.video.player.R;

import util.ListUtil;
import util.DensityUtil;
import util.ToastUtil;
import util.ViewUtil;
import util.AppHolder;

import app.ui.adapter.TabPagerAdapter;

import app.media.DownloadProgressFragment;
import app.media.DownloadProgressFragment2;
import app.localmusic.MusicControlFragment;
import app.video.ui.VideoToAudioControlFragment;

import display.MediaDisplayEvent;

import app.player.PlayerManager;

import app.audio.AudioController;

import app.download.data.DownloadDao;

import app.dialog.CommonDialog;

import app.action.ActionSelection;

public class ActivityDownload extends BaseActivity implements View.OnClickListener, DownloadListManager.CountListener {

    private CustomToolbarLayout toolbarLayout;
    private CustomMagicIndicator magicIndicator;
    private RtlViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    /**
     * inMultiMode and allSelected drive menu visibility and the check icon. isProgress and
     * autoDownload come from the launch intent and are read only in bindView.
     */
    private boolean inMultiMode, isProgress, autoDownload, allSelected;
    /**
     * Tab that the latest SelectionEvent named. It picks which selection list supplies the toolbar
     * count, and it goes out with the select-all and exit-selection events.
     */
    private int selectedTab;

    /**
     * In selection mode the title shows the selected count in the select_medias string, for
     * example 3 picked items, with a close icon. Otherwise it reverts to the plain download title
     * and a back icon.
     */
    private void updateToolbar(boolean inMultiMode, int tab, int count) {
        if (inMultiMode) {
            toolbarLayout.setTitle(getResources().getString(R.string.select_medias, count));
            toolbarLayout.getToolbar().setNavigationIcon(R.drawable.vector_video_dialog_close);
        } else {
            toolbarLayout.setTitle(getResources().getString(R.string.download));
            toolbarLayout.getToolbar().setNavigationIcon(R.drawable.vector_back);
        }
    }

    /**
     * Pill background behind the tabs: the 50dp corner radius is at least half the bar height, so
     * the ends come out fully rounded. Light themes use solid white, dark themes a translucent
     * white resource.
     */
    private Drawable createIndicatorBackground() {
        ThemeStyle themeStyle = ThemeManager.getInstance().getCurrentStyle();
        int radius = DensityUtil.dpToPx(AppHolder.getInstance().getContext(), 50f);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        if (themeStyle.isLightTheme()) {
            drawable.setColor(0xffFFFFFF);
        } else {
            drawable.setColor(getResources().getColor(R.color.white_10));
        }
        return drawable;
    }

    /**
     * Builds the two-tab strip, adjust mode spreading the tabs across the width. It must run after
     * viewPager is found and given its adapter, because the click handlers and the final bind use
     * it.
     */
    private void initMagicIndicator() {
        magicIndicator.setBackground(createIndicatorBackground());
        TabNavigator commonNavigator = new TabNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new TabNavigatorAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public TabIndicator getIndicator(Context context) {
                LineTabIndicator indicator = new LineTabIndicator(context);
                // The highlight is inset 4dp on every side of the 50dp bar, so its height is 50 −
                // 2 × 4 = 42dp and it sits inside the rounded background. The 50dp radius keeps it
                // pill-shaped.
                indicator.setLineHeight(DensityUtil.dpToPx(context, 50f) - 2 * UnitConverter.dipToPx(context, 4.0));
                indicator.setXOffset(UnitConverter.dipToPx(context, 4.0));
                indicator.setRoundRadius(DensityUtil.dpToPx(context, 50f));
                indicator.setYOffset(UnitConverter.dipToPx(context, 4.0));
                if (ThemeManager.getInstance().getCurrentStyle().isLightTheme()) {
                    indicator.setColors(0xffefefef);
                } else {
                    indicator.setColors(getResources().getColor(R.color.white_50));
                }
                return indicator;
            }

            @Override
            public TabTitleView getTitleView(Context context, final int index) {
                ClipTabTitleView titleView = new ClipTabTitleView(context);
                // Page 0 is titled as the progress tab and every other index as the finished tab,
                // matching the fragment order set up in bindView.
                titleView.setText(context.getResources().getString(index == 0 ? R.string.video_tab_progress : R.string.video_tab_finished));
                titleView.initTextStyle();
                titleView.setTextSize(UnitConverter.dipToPx(context, 14.0));
                ThemeStyle themeStyle = ThemeManager.getInstance().getCurrentStyle();
                titleView.setTextColor(context.getResources().getColor(themeStyle.isLightTheme() ? R.color.black : R.color.white));
                titleView.setClipColor(themeStyle.isLightTheme() ? Color.BLACK : Color.WHITE);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // index is final so each title keeps its own page. Tapping a title jumps
                        // the pager straight to it.
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding links pager scrolling to the indicator, so a swipe moves the highlight as well
        // as a title tap.
        PagerIndicatorBinder.bind(magicIndicator, viewPager);
    }

    /**
     * Launches this screen. isProgress picks the opening tab (true opens in-progress) and
     * autoDownload is forwarded to the in-progress fragment.
     */
    public static void open(BaseActivity baseActivity, boolean isProgress, boolean autoDownload) {
        Intent starter = new Intent(baseActivity, ActivityDownload.class);
        starter.putExtra("isProgress", isProgress);
        starter.putExtra("autoDownload", autoDownload);
        baseActivity.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_download;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        if (getIntent() != null) {
            // Both flags default to true when the extras are missing, so a launch without extras
            // opens the in-progress tab with auto-download on.
            isProgress = getIntent().getBooleanExtra("isProgress", true);
            autoDownload = getIntent().getBooleanExtra("autoDownload", true);
        }

        // 1.init toolbar
        toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.initToolbar(this, getResources().getString(R.string.download), R.drawable.vector_menu_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // 2.init viewPager and magic indicator
        magicIndicator = findViewById(R.id.magic_indicator);
        viewPager = findViewById(R.id.viewpager);

        // Order matters: index 0 must be DownloadProgressFragment2, because getCurrentTab, the
        // titles and the menu actions all treat page 0 as the in-progress tab.
        List<Fragment> fragments = new ArrayList<>(1);
        fragments.add(DownloadProgressFragment2.newInstance(autoDownload));
        fragments.add(DownloadProgressFragment.newInstance());
        List<String> titles = new ArrayList<>(2);
        titles.add(getString(R.string.video_tab_progress));
        titles.add(getString(R.string.video_tab_finished));

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(isProgress ? 0 : 1);
        initMagicIndicator();

        // 3.init bottom fragment
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.music_controller_container, new MusicControlFragment(), MusicControlFragment.class.getName())
                    .replace(R.id.video_controller_container, new VideoToAudioControlFragment(), VideoToAudioControlFragment.class.getName())
                    .commitAllowingStateLoss();
        }
        // The display event fires only on change, so the containers are synced once here to the
        // player's present state.
        onMediaDisplayChanged(MediaDisplayEvent.create(PlayerManager.getInstance().getDisplay()));

        // Registered for selection-count callbacks, which keep the toolbar title in step with the
        // number picked.
        DownloadListManager.getInstance().addListener(this);
    }

    /**
     * Asks the fragment manager which fragment the pager shows, using the adapter's tag. Anything
     * other than DownloadProgressFragment2, including no fragment found yet, counts as tab 1.
     */
    public int getCurrentTab() {
        String tag = pagerAdapter.getFragmentTag(viewPager.getId(), viewPager.getCurrentItem());
        Object fragment = getSupportFragmentManager().findFragmentByTag(tag);
        return fragment instanceof DownloadProgressFragment2 ? 0 : 1;
    }

    @Override
    public void onBackPressed() {
        // While selecting, Back leaves selection mode by broadcasting a SelectionEvent instead of
        // closing the screen.
        if (inMultiMode) {
            AudioController.getInstance().dispatchCustomEvent(SelectionEvent.create(false, selectedTab));
            return;
        }
        super.onBackPressed();
    }

    public void clearSelection() {
        DownloadListManager.getInstance().clearMediaItems();
    }

    /**
     * Called after selected videos of the finished tab were deleted: leaves selection mode and
     * reloads the lists.
     */
    public void reload() {
        AudioController.getInstance().dispatchCustomEvent(SelectionEvent.create(false, 1));
        AudioController.getInstance().notifyMusicListChanged();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Tab 0 broadcasts a removal of the selected download files at once. Tab 1 opens a
        // confirmation dialog given a copy of the selected items, so later changes to the
        // manager's list do not alter what the dialog acts on. An empty selection shows a toast in
        // either tab.
        if (id == R.id.iv_delete) {
            if (getCurrentTab() == 0) {
                if (ListUtil.isEmpty(DownloadListManager.getInstance().getDownloadFiles())) {
                    ToastUtil.show(this, R.string.select_videos_is_blank);
                } else {
                    AudioController.getInstance().dispatchCustomEvent(RemoveFilesEvent.create(DownloadListManager.getInstance().getDownloadFiles()));
                }
            } else {
                List<MediaItem> listMediaItem = DownloadListManager.getInstance().getMediaItems();
                if (ListUtil.isEmpty(listMediaItem)) {
                    ToastUtil.show(this, R.string.select_videos_is_blank);
                } else {
                    CommonDialog.newInstanceWithData(1, new ActionSelection()
                            .withItems(new ArrayList<>(listMediaItem))).show(getSupportFragmentManager(), null);
                }
            }
        } else if (id == R.id.main_title_image_more) {
            // The menu opens only when the list for the current tab has entries. A size of zero
            // shows a toast instead.
            int size = ListUtil.size(getCurrentTab() == 0 ? DownloadDao.getFinishedDownloads() : DownloadDao.getVideoList());
            if (size == 0) {
                ToastUtil.show(this, R.string.video_download_no_video);
            } else {
                if (getCurrentTab() == 0) {
                    new DownloadManageMenu(this).show(view);
                } else {
                    new VideoEditMenu(this).show(view);
                }
            }
        } else if (id == R.id.multi_icon) {
            // Toggles select-all locally, redraws the check icon, and broadcasts with fromUser set
            // so the lists apply the change.
            allSelected = !allSelected;
            invalidateOptionsMenu();
            AudioController.getInstance().dispatchCustomEvent(AllSelectEvent.create(allSelected, selectedTab, true));
        }
    }

    @Override
    public void onCustomEvent(Object event) {
        if (event instanceof SelectionEvent) {
            SelectionEvent selectionEvent = (SelectionEvent) event;
            // Pager and indicator swiping are disabled while selecting, so the user cannot leave
            // the tab whose items are being picked.
            inMultiMode = selectionEvent.isSelectionMode();
            viewPager.setEnableScroll(!inMultiMode);
            magicIndicator.setEnableScroll(!inMultiMode);
            selectedTab = selectionEvent.getTab();

            // Tab 1 counts selected media items and tab 0 counts selected download files.
            List<?> list = selectionEvent.getTab() == 1 ? DownloadListManager.getInstance().getMediaItems() :
                    DownloadListManager.getInstance().getDownloadFiles();
            updateToolbar(inMultiMode, selectedTab, ListUtil.size(list));
        } else if (event instanceof AllSelectEvent) {
            AllSelectEvent allSelectEvent = (AllSelectEvent) event;
            // Events for another tab are ignored, and so are those marked fromUser, which this
            // activity sends itself. Only list-side changes, such as picking the last item by
            // hand, update the check icon.
            if (allSelectEvent.getTab() != getCurrentTab() || allSelectEvent.isFromUser()) {
                return;
            }
            allSelected = allSelectEvent.isAllSelected();
        } else {
            // Other events return here, skipping the menu rebuild.
            return;
        }
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_download_title, menu);
        // The menu is inflated again after each invalidateOptionsMenu, so click listeners and
        // theme tags are attached anew every time. More shows outside selection mode, while delete
        // and the check icon show inside it.
        menu.findItem(R.id.menu_more).setVisible(!inMultiMode);
        View moreView = menu.findItem(R.id.menu_more).getActionView().findViewById(R.id.main_title_image_more);
        moreView.setOnClickListener(this);
        ThemeManager.getInstance().applyTags(moreView);

        menu.findItem(R.id.menu_delete).setVisible(inMultiMode);
        View deleteView = menu.findItem(R.id.menu_delete).getActionView().findViewById(R.id.iv_delete);
        deleteView.setOnClickListener(this);
        ThemeManager.getInstance().applyTags(deleteView);

        menu.findItem(R.id.menu_check).setVisible(inMultiMode);
        ImageView imageView = (ImageView) menu.findItem(R.id.menu_check).getActionView().findViewById(R.id.multi_icon);
        imageView.setOnClickListener(this);
        imageView.setSelected(allSelected);
        ThemeManager.getInstance().applyInterpreter(imageView, this);
        return super.onCreateOptionsMenu(menu);
    }

    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent display) {
        // type 3 shows the music controller, type 4 the video controller
        switch (display.getDisplay().getType()) {
            case 3:
                findViewById(R.id.music_controller_container).setVisibility(View.VISIBLE);
                findViewById(R.id.video_controller_container).setVisibility(View.GONE);
                break;
            case 4:
                findViewById(R.id.music_controller_container).setVisibility(View.GONE);
                findViewById(R.id.video_controller_container).setVisibility(View.VISIBLE);
                break;
            default:
                findViewById(R.id.music_controller_container).setVisibility(View.GONE);
                findViewById(R.id.video_controller_container).setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
        if ("activityBackgroundColor".equals(tag)) {
            // Light themes get a fixed near-white fill. Dark themes use the theme's own background
            // drawable.
            ViewUtil.setBackground(view, themeStyle.isLightTheme() ? new ColorDrawable(0xfffafafa) : themeStyle.getBackgroundDrawable());
            return true;
        } else if ("videoCheckBox".equals(tag)) {
            AppUtils.applyVideoCheckBoxTheme(themeStyle, tag, view);
            return true;
        }
        return super.interpretTag(themeStyle, tag, view);
    }

    @Override
    public void onCountChanged(int count) {
        // The count comes straight from the callback. Mode and tab remain as the latest
        // SelectionEvent set them.
        updateToolbar(inMultiMode, selectedTab, count);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared selection state so the next visit to this screen starts empty.
        DownloadListManager.getInstance().reset();
    }
}
