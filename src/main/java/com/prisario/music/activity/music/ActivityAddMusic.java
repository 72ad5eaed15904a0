/*
 * Lets the user choose songs to add to a target media set taken from the intent. A background load
 * returns the full song list for the spinner's source together with the songs already in the
 * target. The latter are locked: they show as checked and can't be toggled. MusicListAdapter keeps
 * the loaded list and a filtered copy. Each filter pass refreshes the title, the empty view and
 * the letter index. The selection is an insertion-ordered set that survives recreation through
 * ArgumentCache. Saving writes it to the target set on a worker thread, notifies the player and
 * returns.
 */
package com.prisario.music.activity.music;

import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.headeradapter.HeaderFooterAdapter;

import eventbus.Subscribe;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.CustomSpinner;
import com.prisario.music.view.index.RecyclerIndexBar;
import com.prisario.music.view.index.LetterIndexController;

import app.database.MediaDatabase;

import loading.LoadingDialog;

import app.effect.EmptyViewHolder;

import event.MusicListChangedEvent;

import app.media.util.AppUtils;
import app.media.util.MediaSetUtil;
import media.icon.MediaIcons;

import image.glide.GlideImageLoader;
import image.glide.ImageRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

import media.player.hd.video.player.R;

import app.menu.MediaSetSortMenu;

import app.audio.PlayerQueue;
import app.player.PlayerManager;

import refresh.AppRefresher;

import app.theme.ThemeManager;

import app.theme.ThemeStyle;

import util.ArgumentCache;
import util.IntParser;
import util.StatusBarUtil;

public class ActivityAddMusic extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener, View.OnClickListener {
    private Toolbar toolbar;
    private EditText searchEdit;
    private ImageView selectAllCheckbox;
    private MusicListAdapter musicAdapter;
    /**
     * Keeps songs in the order they were ticked, with no duplicates. Locked songs stay out of it
     * because select-all strips them and locked rows ignore taps.
     */
    private final LinkedHashSet<MediaItem> selectedItems = new LinkedHashSet<>();
    /**
     * Songs already in the target set. It is refilled on each load before the adapter re-filters.
     */
    private final ArrayList<MediaItem> lockedItems = new ArrayList<>();
    private CustomSpinner sortSpinner;
    private LetterIndexController indexHelper;
    private EmptyViewHolder emptyViewHelper;
    /**
     * displayedSet is the source list chosen in the spinner (all music or recently played), while
     * mediaSet is the target that songs are added to.
     */
    private MediaSet displayedSet;
    private MediaSet mediaSet;

    private void clearCache() {
        AppRefresher.dismiss();
    }

    /**
     * True only if every displayed song is either selected or locked. It is false when nothing is
     * selected or nothing is shown. For example, with A, B and C shown, A locked and B and C
     * selected, it returns true. If all three were locked and nothing was selected, it would
     * return false.
     */
    private boolean isAllSelected() {
        List<MediaItem> songEntries = musicAdapter.displayItems;
        if (selectedItems.isEmpty() || songEntries.isEmpty()) {
            return false;
        }
        for (MediaItem entry : songEntries) {
            if (!selectedItems.contains(entry) && !lockedItems.contains(entry)) {
                return false;
            }
        }
        return true;
    }

    private void updateTitle() {
        selectAllCheckbox.setSelected(isAllSelected());
        int size = selectedItems.size();
        // Counts 0 and 1 use the singular string, and 2 or more use the plural.
        if (size < 2) {
            toolbar.setTitle(getString(R.string.select_music, size));
        } else {
            toolbar.setTitle(getString(R.string.select_musics, size));
        }
    }

    private void showLoading() {
        LoadingDialog.showMessage(this, getString(R.string.common_waiting));
    }

    @Override
    protected Object loadDataInBackgroundThread(Object originArg) {
        // Spinner position 0 maps to bucket id -1 and any other position to -2. Both queries run
        // off the main thread.
        int bucketId = sortSpinner.getSelection() == 0 ? -1 : -2;
        MusicLoadResult result = new MusicLoadResult();
        result.allItems = MediaDatabase.queryItemsInSet(0, new MediaSet(bucketId), true);
        result.existingItems = MediaDatabase.queryItemsInSet(0, mediaSet, false);
        return result;
    }

    @Override
    protected void applyData(Object originArg, Object newArg) {
        // A result that arrives after destroy is dropped. Locked items are replaced before
        // setSourceItems re-filters, so the rebound rows see the current locked list.
        if (!isDestroyed()) {
            MusicLoadResult result = (MusicLoadResult) newArg;
            lockedItems.clear();
            lockedItems.addAll(result.existingItems);
            musicAdapter.setSourceItems(result.allItems);
        }
    }

    /**
     * 根据输入框内容过滤列表
     */
    @Override
    public void afterTextChanged(Editable s) {
        // The keyword is lowercased to match the lowercased titles in filter. An empty box gives
        // "", and since contains("") is true, every song with a title is shown.
        String keyword = IntParser.isEmpty(s) ? "" : s.toString().toLowerCase();
        musicAdapter.filter(keyword);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * 保存选项
     */
    public void saveSelection() {
        showLoading();
        new Thread() {
            @Override
            public void run() {
                // Copies the selection before the database work on this thread. An empty selection
                // skips all writes but still closes the screen.
                final List<MediaItem> list = new ArrayList<>(selectedItems);
                if (!list.isEmpty()) {
                    MediaDatabase.addItemsToSetOf(list, mediaSet);
                    // Only when the target set's id is 1 are the added items given that display
                    // mode and the player's list at index 0 updated, by copying fields from the
                    // new items.
                    if (mediaSet.getId() == 1) {
                        for (MediaItem music : list) {
                            music.setDisplayMode(mediaSet.getId());
                        }
                        PlayerManager.getInstance().updateList(0, list, new PlayerQueue.QueueUpdater<MediaItem>() {
                            @Override
                            public void update(MediaItem item, MediaItem newItem) {
                                item.copyFrom(newItem);
                            }
                        });
                    }
                    PlayerManager.getInstance().notifyMusicListChanged();
                }
                // Goes back to the UI thread to dismiss and leave once the writes are done.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        clearCache();
                        onBackPressed();
                    }
                });
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.main_info_checkbox) {
            // v is the checkbox itself, so v.isSelected() reads the state that was just toggled.
            // Selecting adds every displayed song and then removes the locked ones. Deselecting
            // removes only the displayed songs, so selections hidden by the current filter stay.
            selectAllCheckbox.setSelected(!selectAllCheckbox.isSelected());
            if (v.isSelected()) {
                selectedItems.addAll(musicAdapter.displayItems);
                selectedItems.removeAll(lockedItems);
            } else {
                selectedItems.removeAll(musicAdapter.displayItems);
            }
            musicAdapter.notifyDataSetChanged();
            updateTitle();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearCache();
        // indexHelper is null if the view setup never ran, so it is checked before the scroll is
        // paused.
        if (indexHelper != null) {
            indexHelper.pauseScroll();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The sort menu is only shown when the source is all music, at position 0.
        MenuItem menuItem = toolbar.getMenu().findItem(R.id.menu_sort);
        if (menuItem != null) {
            menuItem.setVisible(position == 0);
        }
        displayedSet = position == 0 ? MediaSetUtil.allMusicSet(this, 0) : MediaSetUtil.recentPlaySet(this, 0);
        reloadData();
    }

    @Subscribe
    public void onMusicListChanged(MusicListChangedEvent event) {
        // Reloads only when the event names the set currently shown as the source.
        if (event.isMusicListChanged() && event.containsSet(displayedSet.getId())) {
            reloadData();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The selection goes through ArgumentCache, not the Bundle. It is read back in onInitViews.
        ArgumentCache.put("KEY_SELECT_MUSIC", selectedItems);
        if (outState != null && sortSpinner != null) {
            // The spinner index goes into the Bundle and is read back before displayedSet is
            // chosen on recreation.
            outState.putInt("KEY_SPINNER_INDEX", sortSpinner.getSelection());
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onThemeChanged(ThemeStyle themeStyle) {
        super.onThemeChanged(themeStyle);
        // Runs after the base theme handling so the toolbar stays transparent whatever colour the
        // theme set.
        toolbar.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onInitViews(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(rootView.findViewById(R.id.status_bar_space));
        toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(ThemeManager.getInstance().getCurrentStyle().isLightTheme() ? R.drawable.vector_menu_back_black : R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.add_songs);
        toolbar.setTitleTextColor(ThemeManager.getInstance().getCurrentStyle().getTextColorPrimary());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.menu_activity_add_music);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_save) {
                    saveSelection();
                } else {
                    View view = toolbar.findViewById(item.getItemId());
                    if (view != null) {
                        new MediaSetSortMenu(ActivityAddMusic.this, displayedSet).show(view);
                    }
                }
                return true;
            }
        });
        Drawable overflowIcon = toolbar.getOverflowIcon();
        if (overflowIcon != null) {
            // Tints the overflow icon with the theme's primary text colour so it matches the title
            // and back icon.
            overflowIcon.setColorFilter(new LightingColorFilter(ThemeManager.getInstance().getCurrentStyle().getTextColorPrimary(), 0x01));
            toolbar.setOverflowIcon(overflowIcon);
        }

        searchEdit = rootView.findViewById(R.id.search_edit_text);
        searchEdit.addTextChangedListener(this);
        searchEdit.setTextColor(ThemeManager.getInstance().getCurrentStyle().getTextColorPrimary());
        searchEdit.setHintTextColor(ThemeManager.getInstance().getCurrentStyle().getHintColor());

        sortSpinner = rootView.findViewById(R.id.main_info_spinner);
        sortSpinner.setEntriesResourceId(R.array.search_set_array);
        sortSpinner.setOnItemClickListener(this);

        selectAllCheckbox = findViewById(R.id.main_info_checkbox);
        selectAllCheckbox.setOnClickListener(this);

        // Restores the selection from ArgumentCache and the spinner index before displayedSet is
        // picked, so the source matches the restored spinner.
        if (savedInstanceState != null) {
            selectedItems.clear();
            selectedItems.addAll((Collection<? extends MediaItem>) ArgumentCache.get("KEY_SELECT_MUSIC", true));
            int spinnerIndex = savedInstanceState.getInt("KEY_SPINNER_INDEX", 0);
            sortSpinner.setSelection(spinnerIndex);
        }

        displayedSet = sortSpinner.getSelection() == 0 ? MediaSetUtil.allMusicSet(this, 0) : MediaSetUtil.recentPlaySet(this, 0);

        MusicRecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter and both helpers must exist before reloadData and updateTitle. Filtering
        // touches emptyViewHelper and indexHelper, and the title reads musicAdapter.
        recyclerView.setAdapter(musicAdapter = new MusicListAdapter(getLayoutInflater()));
        emptyViewHelper = new EmptyViewHolder(recyclerView, (ViewStub) rootView.findViewById(R.id.layout_list_empty));

        RecyclerIndexBar recyclerIndexBar = rootView.findViewById(R.id.recyclerview_index);
        indexHelper = new LetterIndexController(recyclerView, recyclerIndexBar);
        reloadData();
        updateTitle();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_music;
    }

    @Override
    protected boolean readMediaSetFromIntent(final Bundle savedInstanceState) {
        // With no KEY_MUSIC_SET in the intent, this returns true without calling the base.
        // Otherwise the base decides.
        if (getIntent() != null) {
            mediaSet = getIntent().getParcelableExtra("KEY_MUSIC_SET");
        }
        if (mediaSet == null) {
            return true;
        }
        return super.readMediaSetFromIntent(savedInstanceState);
    }

    /**
     * A row tap toggles its checkbox and updates the selection and the title.
     */
    private class MusicViewHolder extends HeaderFooterAdapter.HeaderViewHolder implements View.OnClickListener {
        ImageView image;
        ImageView checkBox;
        TextView title;
        TextView extra;
        MediaItem item;
        View divider;

        MusicViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.music_item_image);
            checkBox = itemView.findViewById(R.id.music_item_checkbox);
            title = itemView.findViewById(R.id.music_item_title);
            extra = itemView.findViewById(R.id.music_item_extra);
            divider = itemView.findViewById(R.id.music_item_divider);
            this.itemView.setOnClickListener(this);
        }

        public void bind(MediaItem musicEntry, int position) {
            GlideImageLoader.loadImage(image, new ImageRequest(musicEntry).setPlaceholder(MediaIcons.getIconForId(-1)));
            title.setText(AppUtils.highlightSubstring(musicEntry.getTitle(), musicAdapter.getFilterText(), ThemeManager.getInstance().getCurrentStyle().getAccentColor()));
            extra.setText(AppUtils.highlightSubstring(musicEntry.getArtist(), musicAdapter.getFilterText(), ThemeManager.getInstance().getCurrentStyle().getAccentColor()));
            this.item = musicEntry;
            // Locked songs show as checked and disabled whatever the selection holds.
            if (lockedItems.contains(musicEntry)) {
                checkBox.setEnabled(false);
                checkBox.setSelected(true);
            } else {
                checkBox.setEnabled(true);
                checkBox.setSelected(selectedItems.contains(musicEntry));
            }
            ThemeManager.getInstance().applyTags(itemView);
        }

        @Override
        public void onClick(View v) {
            // Disabled means locked, so taps on those rows change nothing.
            if (!checkBox.isEnabled()) {
                return;
            }
            checkBox.setSelected(!checkBox.isSelected());
            if (checkBox.isSelected()) {
                selectedItems.add(item);
            } else {
                selectedItems.remove(item);
            }
            updateTitle();
        }
    }

    /**
     * Carries both query results from loadDataInBackgroundThread to applyData.
     */
    private class MusicLoadResult {
        List<MediaItem> allItems;
        List<MediaItem> existingItems;
    }

    private class MusicListAdapter extends HeaderFooterAdapter {
        /**
         * displayItems is cleared and refilled in place. sourceItems is replaced on each load.
         */
        private final List<MediaItem> displayItems; // 展示
        private List<MediaItem> sourceItems; // 获取
        private LayoutInflater inflater;
        private String filterText = "";

        MusicListAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            this.displayItems = new ArrayList<>();
        }

        @Override
        public int getDataCount() {
            return displayItems != null ? displayItems.size() : 0;
        }

        @Override
        public void bindDataViewHolder(HeaderFooterAdapter.HeaderViewHolder viewHolder, int position) {
            ((MusicViewHolder) viewHolder).bind(displayItems.get(position), position);
        }

        public String getFilterText() {
            return filterText;
        }

        @Override
        public MusicViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
            return new MusicViewHolder(inflater.inflate(R.layout.activity_add_music_item, parent, false));
        }

        /**
         * Re-applies the current filter text, so a search already typed still holds after a
         * reload.
         */
        public void setSourceItems(List<MediaItem> sourceItems) {
            this.sourceItems = sourceItems;
            filter(filterText);
        }

        /**
         * 过滤
         */
        public void filter(String filterText ) {
            this.filterText = filterText;
            displayItems.clear();
            if (sourceItems != null) {
                for (MediaItem item : sourceItems) {
                    // Matches on title only. Because the keyword is already lowercased, the match
                    // ignores case, so "love" finds "Lovesong". Songs with a null title are never
                    // shown.
                    if (item.getTitle() != null && item.getTitle().toLowerCase().contains(filterText)) {
                        displayItems.add(item);
                    }
                }
            }
            notifyDataSetChanged();
            updateTitle();
            // 是否为空
            if (getItemCount() == 0) {
                emptyViewHelper.showEmptyView();
            } else {
                emptyViewHelper.showList();
            }
            // Rebuilds the letter index for the current source set from the filtered list, so the
            // index matches what is shown.
            indexHelper.setMediaSetIndex(displayedSet, displayItems);
        }

    }
}
