/*
 * Shows a searchable list of lyric files for one media item received in the "KEY_MUSIC" extra, and
 * lets the user pick one for it. launch refuses special items, interceptBeforeSetContentView reads
 * the item, and bindView wires the toolbar, list, search box, source spinner and letter index
 * before its first loadData call. loadData searches on a background runner and hands the result to
 * the adapter on the UI thread. The adapter keeps the full result and a filtered copy, and
 * rebuilds the copy whenever the search text or the data changes. Tapping a row ends the activity
 * and passes the file path to LyricHelper.renameItem, while a long press opens a LyricFileDialog
 * for that file.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.LyricFile;
import com.prisario.music.view.CustomSpinner;
import com.prisario.music.view.index.LetterIndexController;
import com.prisario.music.view.index.RecyclerIndexBar;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

import lyric.TextWrapper;

import media.player.hd.video.player.R;

import util.DeviceUtils;
import util.IntParser;
import util.DensityUtil;
import util.ToastUtil;
import util.DrawableUtils;
import util.EditTextTint;
import util.StatusBarUtil;
import util.KeyboardUtils;
import util.ViewUtil;

import app.audio.MediaUtils;
import app.database.AsyncRunner;
import app.dialog.LyricFileDialog;
import app.effect.EmptyViewHolder;
import app.lyric2.LyricHelper;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import app.theme2.ViewTagInterpreter;
import loading.LoadingDialog;
import refresh.AppRefresher;
import image.glide.GlideImageLoader;
import media.icon.MediaIcons;

public class ActivityLyricList extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Position 0 selects lyrics matching the song, any other position selects all lyric files;
     * loadData reads it, so it must be assigned before loadData runs.
     */
    private CustomSpinner sourceSpinner;
    private EditText searchEdit;
    private ImageView searchCloseButton;
    private MusicRecyclerView recyclerView;
    private LetterIndexController indexController;
    private EmptyViewHolder emptyView;
    private LyricListAdapter adapter;
    /**
     * Taken from the launching intent; loadData, updateLyricPath and the row clicks all read it.
     */
    private MediaItem music;

    public static void launch(Context activity, MediaItem music) {
        // Special items get a toast and no screen at all.
        if (MediaUtils.isSpecialItem(music)) {
            ToastUtil.show(activity, R.string.music_unsupported);
            return;
        }
        Intent intent = new Intent(activity, ActivityLyricList.class);
        intent.putExtra("KEY_MUSIC", music);
        DeviceUtils.startActivity(activity, intent);
    }

    /**
     * Only a stored path equal to oldPath is rewritten, so a null path or a different path stays
     * as it is; the list is reloaded in every case.
     */
    public void updateLyricPath(String oldPath, String newPath) {
        if (music.getLyricPath() != null && music.getLyricPath().equals(oldPath)) {
            music.setLyricPath(newPath);
        }
        loadData();
    }

    @Override
    public boolean interpretTag(ThemeStyle style, Object tag, View view) {
        if ("editTextBackground".equals(tag)) {
            // Rounded 8dp background in black at alpha 0x14 on light themes and white at the same
            // alpha otherwise.
            ViewUtil.setBackground(view, DrawableUtils.createRoundedRect(DensityUtil.dp2px(view.getContext(), 8.0f), style.isLightTheme() ? 0x14000000 : 0x14ffffff));
            // Returning true marks the tag as handled, so only unknown tags reach the base class.
            return true;
        } else if ("editText".equals(tag)) {
            EditTextTint.setTint((EditText) view, style.getTextColorPrimary(), style.getLinkColor());
            return true;
        }
        return super.interpretTag(style, tag, view);
    }

    @Override
    public void onThemeChanged(ThemeStyle style) {
        super.onThemeChanged(style);
        // Reapplies the divider tag to the list after the base class has restyled the screen.
        ThemeManager.getInstance().applyTagWith(recyclerView, ViewTagInterpreter.INSTANCE, "TAG_RECYCLER_DIVIDER");
    }

    private void dismissProgressDialog() {
        AppRefresher.dismiss();
    }

    private void showProgressDialog() {
        LoadingDialog.show(this, getString(R.string.common_waiting));
    }

    @Override
    public void afterTextChanged(Editable s) {
        String key;
        // The key is lowercased because filter compares it against lowercased names, so typing
        // "Love" matches a file named "My LOVE.lrc".
        if (IntParser.isEmpty(s)) {
            key = "";
        } else {
            key = s.toString().toLowerCase();
        }
        searchCloseButton.setVisibility(TextUtils.isEmpty(key) ? View.GONE : View.VISIBLE);
        adapter.filter(key);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarHeight(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.lyrics_selection);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.menu_activity_lyric_list);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                ActivityLrcBrowser.open(ActivityLyricList.this, music);
                return true;
            }
        });

        recyclerView = (MusicRecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new LyricListAdapter(getLayoutInflater());
        recyclerView.setAdapter(adapter);
        this.emptyView = new EmptyViewHolder(this.recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        emptyView.setEmptyText(getString(R.string.no_lrc_1));

        searchEdit = (EditText) view.findViewById(R.id.search_edit_text);
        searchEdit.addTextChangedListener(this);
        // This id comes from the Material library resources, not the app's own R class.
        searchCloseButton = (ImageView) view.findViewById(com.google.android.material.R.id.search_close_btn);
        searchCloseButton.setOnClickListener(this);

        sourceSpinner = (CustomSpinner) view.findViewById(R.id.main_info_spinner);
        sourceSpinner.setEntriesResourceId(R.array.search_lyric_array);
        // Choosing any spinner entry triggers onItemClick, which reloads with the new source.
        sourceSpinner.setOnItemClickListener(this);

        RecyclerIndexBar indexBar = (RecyclerIndexBar) view.findViewById(R.id.recyclerview_index);
        indexController = new LetterIndexController(recyclerView, indexBar);

        // Runs after sourceSpinner, adapter and indexController are assigned, since loadData and
        // the adapter's filter use all three.
        loadData();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lyric_list;
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        if (getIntent() != null) {
            music = getIntent().getParcelableExtra("KEY_MUSIC");
        }
        // Without a media item the method returns true instead of deferring to the base class.
        if (music == null) {
            return true;
        }
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    public void loadData() {
        // The spinner position is read on the UI thread before the work is handed to the
        // background runner.
        final int selection = sourceSpinner.getSelection();
        showProgressDialog();
        // The background search receives the application context rather than the activity.
        final Context context = getApplicationContext();
        AsyncRunner.execute2(new Runnable() {
            @Override
            public void run() {
                // Spinner position 0 lists lyrics matching the song, otherwise all lyric files
                List<LyricFile> list = (selection == 0) ? TextWrapper.findMatchingLyrics(music) : TextWrapper.findAllLyrics(context);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A destroyed activity skips both the dismiss and the adapter update;
                        // onDestroy has already dismissed the progress dialog.
                        if (isDestroyed()) {
                            return;
                        }
                        dismissProgressDialog();
                        // setData reapplies the current search text, so a reload keeps the user's
                        // filter.
                        adapter.setData(list);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.google.android.material.R.id.search_close_btn) {
            // Clearing the text fires afterTextChanged with an empty key, which hides this button
            // and shows every loaded file again.
            searchEdit.setText("");
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the index scrolling and closes any progress dialog before the base class tears the
        // activity down.
        indexController.pauseScroll();
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The clicked position is not used here; loadData reads the new selection from the spinner
        // itself.
        loadData();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            // The keyboard is hidden whenever the window loses focus.
            KeyboardUtils.hideSoftInput(searchEdit, this);
        }
    }

    private class LyricListAdapter extends RecyclerView.Adapter {

        /**
         * Filtered rows actually shown; this list object is cleared and refilled on each filter,
         * never replaced.
         */
        private final List<LyricFile> displayLyrics;
        /**
         * Full result of the last load, null until the first load finishes.
         */
        private List<LyricFile> allLyrics;
        private LayoutInflater inflater;
        private String filterText = "";
        /**
         * Captured once at construction and used for the highlight colour.
         */
        private ThemeStyle theme;

        public void bindItem(LyricViewHolder holder, int position) {
            // Theme tags are applied on every bind because rows are recycled.
            ThemeManager.getInstance().applyTags(holder.itemView);
            LyricFile item = displayLyrics.get(position);
            GlideImageLoader.loadBlank(holder.albumImage, MediaIcons.getFolderOrLrcIcon(false));

            // The current filter text is highlighted inside the name using the theme's link
            // colour.
            holder.titleView.setText(MediaUtils.highlight(item.getName(), filterText, theme.getLinkColor()));
            holder.artistView.setText(item.getFolder());
            // Stores the file on the holder so its click handlers act on the row's current item.
            holder.lyricFile = item;
        }

        @Override
        public LyricViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.activity_lyric_list_item, parent, false);
            return new LyricViewHolder(view);
        }

        public void setData(List<LyricFile> list) {
            this.allLyrics = list;
            filter(filterText);
        }

        public void filter(String filterText) {
            this.filterText = filterText;
            displayLyrics.clear();
            if (allLyrics != null) {
                for (LyricFile item : allLyrics) {
                    // Entries with a null name are never shown; an empty filter matches every
                    // other entry, since any string contains "".
                    if (item.getName() != null && item.getName().toLowerCase().contains(filterText)) {
                        displayLyrics.add(item);
                    }
                }
            }
            notifyDataSetChanged();
            // The empty view is chosen from the filtered count, so a search with no hits shows the
            // "no lyrics" text too.
            if (getItemCount() == 0) {
                emptyView.showEmptyView();
            } else {
                emptyView.showList();
            }
            // The letter index is rebuilt from the filtered rows so its letters match what is on
            // screen.
            indexController.setLyricIndex(displayLyrics);
        }

        public LyricListAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            this.displayLyrics = new ArrayList<>();
            theme = ThemeManager.getInstance().getCurrentStyle();
        }


        @Override
        public int getItemCount() {
            return displayLyrics != null ? displayLyrics.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((LyricViewHolder) holder, position);
        }
    }

    private class LyricViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        ImageView albumImage;
        TextView titleView;
        TextView artistView;
        LyricFile lyricFile;

        public LyricViewHolder(View itemView) {
            super(itemView);
            albumImage = (ImageView) itemView.findViewById(R.id.music_item_album);
            titleView = (TextView) itemView.findViewById(R.id.music_item_title);
            artistView = (TextView) itemView.findViewById(R.id.music_item_artist);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The activity is ended before the chosen path is handed to LyricHelper.renameItem
            // along with the media item.
            AndroidUtil.end(ActivityLyricList.this);
            LyricHelper.renameItem(music, lyricFile.getPath());
        }

        @Override
        public boolean onLongClick(View v) {
            LyricFileDialog.newInstance(lyricFile).show(getSupportFragmentManager(), null);
            // Returning true consumes the long press, so the tap handler does not also run.
            return true;
        }
    }
}
