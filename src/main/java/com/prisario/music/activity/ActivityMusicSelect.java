/*
 * Lets the user tick music items and add them to the MediaSet passed in the launch intent, using a
 * searchable list with a letter index. The base class drives loading: loadDataInBackgroundThread
 * queries the candidate items and the items already in the target set, and onDataLoaded hands both
 * to the adapter. The adapter then filters by the search keyword and refreshes the empty view, the
 * title and the index. Ticks live in selectedSet, which the row holders, the select-all button and
 * the title all share; items already in the set sit in existingSet and are drawn as disabled.
 * Saving writes the selection on a worker thread and then leaves the screen, except for set id
 * -14, which opens a lock dialog instead.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.AudioController;
import app.audio.PlayerQueue;

import eventbus.Subscribe;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.CustomSpinner;
import com.prisario.music.view.index.LetterIndexController;
import com.prisario.music.view.index.RecyclerIndexBar;

import util.ArgumentCache;
import util.ColorUtil;
import util.DensityUtil;
import util.DrawableUtils;
import util.EditTextTint;
import util.IntParser;
import util.ListUtil;
import util.StatusBarUtil;
import util.ToastUtil;
import util.ViewUtil;

import app.database.MediaDatabase;

import refresh.AppRefresher;

import event.MusicListChangedEvent;

import executor.BackgroundExecutor;

import app.media.util.AppUtils;
import app.media.util.MediaSetUtil;

import media.icon.MediaIcons;

import image.glide.GlideImageLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

import media.player.hd.video.player.R;

import app.menu.MediaSetSortMenu;

import app.player.PlayerManager;

import loading.LoadingDialog;

import app.theme.ThemeManager;
import app.theme.ThemeStyle;

import app.media.util2.ToolbarThemer;

import video.dialog2.VideoDialogs;

import app.effect.EmptyViewHolder;

/**
 * Implements the click, text-watcher and spinner-item callbacks itself, so one instance handles
 * the clear and select-all buttons, the search box and the sort spinner.
 */
public class ActivityMusicSelect extends BaseActivity
        implements View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener {

    private MusicRecyclerView recyclerView;
    private MediaSet musicSet;
    private EmptyViewHolder emptyHelper;
    private CustomSpinner sortSpinner;
    private ImageView selectAllView;
    private LetterIndexController indexHelper;
    /**
     * Items the user has ticked, kept in tick order by the LinkedHashSet with duplicates
     * collapsed; it is what saveSelection writes and what onSaveInstanceState stores in
     * ArgumentCache.
     */
    private final LinkedHashSet selectedSet = new LinkedHashSet();
    /**
     * Items already in the target set, refilled on every load; their rows are disabled, they count
     * as covered in isAllSelected, and select-all strips them back out of selectedSet.
     */
    private final ArrayList existingSet = new ArrayList();
    private Toolbar toolbar;
    private EditText searchEdit;
    private ImageView searchClearView;
    private MusicSelectAdapter adapter;

    /**
     * Keeps the unfiltered list from the last load and a filtered copy that backs the rows; the
     * activity also reads filteredItems directly for select-all and isAllSelected.
     */
    private class MusicSelectAdapter extends RecyclerView.Adapter {
        private final List filteredItems;
        private List allItems;
        private LayoutInflater inflater;
        /**
         * Starts empty, so the first setItems keeps every item with a non-null title or artist,
         * because contains("") is true; holders also read it to highlight matches.
         */
        private String keyword = "";

        public void bindHolder(MusicSelectHolder mediaViewHolder, int position) {
            mediaViewHolder.bind((MediaItem) this.filteredItems.get(position), position);
        }

        @Override
        public MusicSelectHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new MusicSelectHolder(this.inflater.inflate(R.layout.activity_music_select_item, viewGroup, false));
        }

        /**
         * Re-applies the current keyword, so a reload triggered by a list change or a sort change
         * keeps the user's search results.
         */
        public void setItems(List items) {
            this.allItems = items;
            applyFilter(this.keyword);
        }

        /**
         * Expects a lowercase query, which afterTextChanged supplies, and keeps items whose
         * lowercased title or artist contains it; for example, query "ab" keeps an item with
         * artist "ABBA". Items whose title and artist are both null are dropped even for an empty
         * query.
         */
        public void applyFilter(String query) {
            this.keyword = query;
            this.filteredItems.clear();
            if (this.allItems != null) {
                for (MediaItem item : (List<MediaItem>) this.allItems) {
                    if ((item.getTitle2() != null && item.getTitle2().toLowerCase().contains(query)) || (item.getArtist() != null && item.getArtist().toLowerCase().contains(query))) {
                        this.filteredItems.add(item);
                    }
                }
            }
            notifyDataSetChanged();
            // The title and the select-all icon depend on the filtered list, so both are
            // recomputed after every filter pass.
            updateTitle();
            if (getItemCount() == 0) {
                emptyHelper.showEmptyView();
            } else {
                emptyHelper.showList();
            }
            // Picks the same -1/-2 MediaSet pair as loadDataInBackgroundThread, keyed on spinner
            // position 0, so the letter index matches the order of the loaded list.
            MediaSet set = sortSpinner.getSelection() == 0 ? new MediaSet(-1) : new MediaSet(-2);
            indexHelper.setMediaSetIndex(set, this.filteredItems);
        }

        public MusicSelectAdapter(LayoutInflater layoutInflater) {
            this.inflater = layoutInflater;
            this.filteredItems = new ArrayList();
        }

        @Override
        public int getItemCount() {
            return ListUtil.size(this.filteredItems);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindHolder((MusicSelectHolder) viewHolder, position);
        }
    }

    /**
     * One row; a tap anywhere on the row toggles the item in selectedSet.
     */
    private class MusicSelectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;
        MediaItem mediaItem;
        ImageView menuView;
        int position;
        TextView titleView;
        TextView artistView;

        /**
         * Highlights the current keyword in title and artist with the theme's link colour and
         * remembers the item for onClick. Items already in the target set get a disabled row and
         * an icon shown as selected at 0.2 alpha; other items show their selectedSet membership.
         */
        public void bind(MediaItem item, int position) {
            ThemeStyle themeStyle = ThemeManager.getInstance().getCurrentStyle();
            GlideImageLoader.loadMediaItemSized(this.imageView, item, MediaIcons.getIconForId(-1));
            this.titleView.setText(AppUtils.highlightSubstring(item.getTitle2(), adapter.keyword, themeStyle.getLinkColor()));
            this.artistView.setText(AppUtils.highlightSubstring(item.getArtist(), adapter.keyword, themeStyle.getLinkColor()));
            this.mediaItem = item;
            this.position = position;
            if (existingSet.contains(item)) {
                this.itemView.setEnabled(false);
                this.menuView.setSelected(true);
                this.menuView.setAlpha(0.2f);
            } else {
                this.itemView.setEnabled(true);
                this.menuView.setSelected(selectedSet.contains(item));
                this.menuView.setAlpha(1.0f);
            }
            // Applies the theme on every bind, because onThemeChanged only calls
            // notifyDataSetChanged and relies on this to restyle visible rows.
            ThemeManager.getInstance().applyStyle(this.itemView, themeStyle, null);
        }

        MusicSelectHolder(View view) {
            super(view);
            this.imageView = (ImageView) view.findViewById(R.id.music_item_image);
            this.menuView = (ImageView) view.findViewById(R.id.music_item_menu);
            this.titleView = (TextView) view.findViewById(R.id.music_item_title);
            this.artistView = (TextView) view.findViewById(R.id.music_item_artist);
            this.itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (this.menuView.isEnabled()) {
                ImageView imageView = this.menuView;
                // Flips the icon's state and mirrors it into selectedSet, then refreshes the title
                // so the count and the select-all icon stay in step.
                boolean selected = !this.menuView.isSelected();
                imageView.setSelected(selected);
                if (selected) {
                    selectedSet.add(this.mediaItem);
                } else {
                    selectedSet.remove(this.mediaItem);
                }
                updateTitle();
            }
        }
    }

    /**
     * Result of one background load, carrying both query results to onDataLoaded together.
     */
    private class SelectData {
        List allItems;
        List existingItems;
    }

    /**
     * Copies selectedSet on the calling thread before the worker starts, so ticks made during the
     * save do not change what is written.
     */
    private void saveSelection() {
        final List items = new ArrayList(this.selectedSet);
        showProgressDialog();
        new Thread() {
            @Override
            public void run() {
                // An empty selection skips all writes but still dismisses the dialog and leaves
                // the screen.
                if (!items.isEmpty()) {
                    MediaDatabase.addItemsToSetOf(items, musicSet);
                    // Only for set id 1 are the items stamped with that id as display mode and
                    // pushed into the player queue; the updater copies each source item's fields
                    // into the matching queued item.
                    if (musicSet.getId() == 1) {
                        for (Object item : items) {
                            ((MediaItem) item).setDisplayMode(musicSet.getId());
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
                }
                // Dialog dismissal and navigation touch views, so they are posted back to the UI
                // thread after the writes finish.
                ActivityMusicSelect.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ActivityMusicSelect.this.dismissProgressDialog();
                        ActivityMusicSelect.this.onBackPressed();
                    }
                });
            }
        }.start();
    }


    /**
     * True only when both the selection and the filtered list are non-empty and every filtered
     * item is either selected or already in the set. For example, with filtered [A,B,C], B
     * existing and selected {A,C}, it returns true; with selected {A}, it returns false.
     */
    private boolean isAllSelected() {
        List filtered = adapter.filteredItems;
        if (selectedSet.isEmpty() || filtered.isEmpty()) {
            return false;
        }
        for (Object item : filtered) {
            if (!selectedSet.contains(item) && !existingSet.contains(item)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses the singular string only when exactly one item is selected; zero and larger counts use
     * the plural.
     */
    private void updateTitle() {
        selectAllView.setSelected(isAllSelected());
        int count = selectedSet.size();
        toolbar.setTitle(
                count == 1 ? getString(R.string.select_music, new Object[]{Integer.valueOf(count)}) : getString(R.string.select_musics, new Object[]{Integer.valueOf(count)}));
        ToolbarThemer.apply(toolbar);
    }

    /**
     * The set travels as a parcelable extra under the key that interceptBeforeSetContentView reads
     * back.
     */
    public static void launch(Context context, MediaSet musicSet) {
        Intent intent = new Intent(context, ActivityMusicSelect.class);
        intent.putExtra("KEY_MUSIC_SET", musicSet);
        context.startActivity(intent);
    }

    /**
     * Handles three custom theme tags and returns true to mark them handled; any other tag goes to
     * the base class.
     */
    @Override
    public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
        if ("selectAll".equals(tag)) {
            ColorStateList tintList;
            if (themeStyle.getCornerRadius() == themeStyle.getLinkColor()) {
                tintList = ColorUtil.colorStateList(themeStyle.getTitleColor(), themeStyle.getHighlightColor());
            } else {
                tintList = ColorUtil.colorStateList(themeStyle.getSubtitleColor(), themeStyle.getLinkColor());
            }
            ImageViewCompat.setImageTintList((ImageView) view, tintList);
            return true;
        } else if ("editTextBackground".equals(tag)) {
            // Gives the search box an 8 dp rounded background whose fill colour is chosen by the
            // theme's accent flag.
            ViewUtil.setBackground(view, DrawableUtils.roundRect(DensityUtil.dp(view.getContext(), 8.0f), themeStyle.isAccentEnabled() ? 335544320 : 352321535));
            return true;
        } else if (!"titleColor".equals(tag)) {
            return super.interpretTag(themeStyle, tag, view);
        } else {
            // Text views get the highlight colour for text and the subtitle colour for hints;
            // image views are tinted with the highlight colour.
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTextColor(themeStyle.getHighlightColor());
                textView.setHintTextColor(themeStyle.getSubtitleColor());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(themeStyle.getHighlightColor()));
            }
            return true;
        }
    }

    /**
     * Runs on the background executor and acts only for set id -14: an empty selection shows a
     * toast, otherwise a lock dialog opens on the UI thread with a copy of the selection.
     */
    public void openSelectedMusic() {
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                int count = selectedSet.size();
                if (musicSet.getId() == -14) {
                    if (count == 0) {
                        ToastUtil.show(ActivityMusicSelect.this, R.string.select_musics_empty);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                VideoDialogs.showMediaLockDialogAt(ActivityMusicSelect.this, new ArrayList(selectedSet), 0);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Reloads both lists when an event reports that the music list changed.
     */
    @Subscribe
    public void onMusicListChanged(MusicListChangedEvent event) {
        if (event.isMusicListChanged()) {
            loadData();
        }
    }

    /**
     * Rebinding every row makes each holder re-apply the new theme in bind.
     */
    @Override
    public void onThemeChanged(ThemeStyle themeStyle) {
        super.onThemeChanged(themeStyle);
        emptyHelper.applyTheme(themeStyle);
        adapter.notifyDataSetChanged();
    }

    private void dismissProgressDialog() {
        AppRefresher.dismiss();
    }

    private void showProgressDialog() {
        LoadingDialog.show(this, getString(R.string.common_loading));
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Lowercases the text so applyFilter's lowercase comparisons match, and refilters on every
        // edit; the clear button is visible only while the box has text.
        adapter.applyFilter(IntParser.isEmpty(s) ? "" : s.toString().toLowerCase());
        ViewUtil.setVisible(searchClearView, !TextUtils.isEmpty(s));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * The toolbar, select-all view, empty helper, sort spinner and index controller must all exist
     * before loadData, because applyFilter touches every one of them once data arrives.
     */
    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        StatusBarUtil.fit(view.findViewById(R.id.status_bar_space));
        this.toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        this.toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        this.toolbar.setTitle(R.string.add_songs);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        this.toolbar.inflateMenu(R.menu.menu_activity_music_select);
        MenuItem item = this.toolbar.getMenu().findItem(R.id.menu_save);
        Drawable drawable = getResources().getDrawable(R.drawable.vector_save);
        // Tints the save icon by multiplying its colours with the current theme's link colour.
        drawable.setColorFilter(new LightingColorFilter(ThemeManager.getInstance().getCurrentStyle().getLinkColor(), 1));
        item.setIcon(drawable);
        this.toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                // Save goes to openSelectedMusic for set id -14 and to saveSelection for any other
                // set.
                if (itemId == R.id.menu_save) {
                    if (ActivityMusicSelect.this.musicSet.getId() == -14) {
                        openSelectedMusic();
                    } else {
                        saveSelection();
                    }
                } else if (itemId == R.id.menu_sort) {
                    new MediaSetSortMenu(ActivityMusicSelect.this, MediaSetUtil.allMusicSet(ActivityMusicSelect.this, 0), false).show(toolbar);
                }
                return true;
            }
        });
        this.recyclerView = (MusicRecyclerView) view.findViewById(R.id.recyclerview);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        this.adapter = new MusicSelectAdapter(getLayoutInflater());
        this.recyclerView.setAdapter(this.adapter);
        this.emptyHelper = new EmptyViewHolder(this.recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        this.selectAllView = (ImageView) view.findViewById(R.id.main_info_selectall);
        this.selectAllView.setOnClickListener(this);
        // Restores the ticks stored under the same key in onSaveInstanceState, but only on
        // recreation.
        if (savedInstanceState != null) {
            this.selectedSet.clear();
            this.selectedSet.addAll((Collection) ArgumentCache.get("KEY_SELECT_MUSIC", true));
        }
        this.searchClearView = (ImageView) findViewById(R.id.search_edit_clear);
        this.searchClearView.setOnClickListener(this);
        this.searchEdit = (EditText) view.findViewById(R.id.search_edit_text);
        EditTextTint.setupEditText(searchEdit, 120);
        this.searchEdit.addTextChangedListener(this);
        this.sortSpinner = (CustomSpinner) view.findViewById(R.id.main_info_spinner);
        this.sortSpinner.setEntriesResourceId(R.array.search_set_array);
        this.sortSpinner.setOnItemClickListener(this);
        RecyclerIndexBar recyclerIndexBar = (RecyclerIndexBar) view.findViewById(R.id.recyclerview_index);
        this.indexHelper = new LetterIndexController(this.recyclerView, recyclerIndexBar);
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_select;
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        if (getIntent() != null) {
            this.musicSet = (MediaSet) getIntent().getParcelableExtra("KEY_MUSIC_SET");
        }
        if (this.musicSet == null) {
            return true;
        }
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    /**
     * Reads the spinner position to choose the -1 or -2 MediaSet for the candidate query; the
     * second query fetches what the target set already holds.
     */
    @Override
    protected Object loadDataInBackgroundThread(Object currentData) {
        boolean sortByName = sortSpinner.getSelection() == 0;
        SelectData selectData = new SelectData();
        selectData.allItems = MediaDatabase.queryItemsInSet(0, new MediaSet(sortByName ? -1 : -2), true);
        selectData.existingItems = MediaDatabase.queryItemsInSet(0, musicSet, false);
        return selectData;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_edit_clear) {
            // Emptying the box fires afterTextChanged, which refilters with an empty query.
            searchEdit.setText("");
        } else if (id == R.id.main_info_selectall) {
            // Turning select-all on adds the filtered items minus existing ones. Turning it off
            // clears the whole selection, including ticks hidden by the search; for example, with
            // {X} ticked but filtered out and filtered list [A,B], deselecting leaves nothing
            // selected.
            v.setSelected(!v.isSelected());
            if (v.isSelected()) {
                selectedSet.addAll(adapter.filteredItems);
                selectedSet.removeAll(existingSet);
            } else {
                selectedSet.clear();
            }
            adapter.notifyDataSetChanged();
            updateTitle();
        }
    }

    @Override
    protected void onDataLoaded(Object previousData, Object currentData) {
        // Refills existingSet before setItems, because the rebinding and isAllSelected that
        // setItems triggers both read it.
        if (!isDestroyed()) {
            SelectData selectData = (SelectData) currentData;
            this.existingSet.clear();
            this.existingSet.addAll(selectData.existingItems);
            adapter.setItems(selectData.allItems);
        }
    }

    /**
     * Closes any loading dialog left open by a save and stops index scrolling before teardown.
     */
    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        if (this.indexHelper != null) {
            this.indexHelper.pauseScroll();
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The sort menu item is shown only for spinner position 0, and the list is reloaded in the
        // new order.
        MenuItem item = this.toolbar.getMenu().findItem(R.id.menu_sort);
        if (item != null) {
            item.setVisible(position == 0);
        }
        loadData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the selection in ArgumentCache rather than the Bundle; bindView reads it back when
        // savedInstanceState is non-null.
        ArgumentCache.put("KEY_SELECT_MUSIC", this.selectedSet);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
