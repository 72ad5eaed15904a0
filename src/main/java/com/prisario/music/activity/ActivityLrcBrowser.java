/*
 * Browses storage for .lrc files and attaches the chosen one to the MediaItem passed to open. A
 * FileLoader does the directory work: bindView gives it FileItemFactory to filter entries and this
 * activity as listener, then loads the storage roots and registers it. onDestroy unregisters it.
 * Each loaded directory arrives in onDirectoryLoaded, which sets the toolbar and hands the entries
 * to FileAdapter. Tapping a folder descends into it, and back moves up until navigateUp returns
 * false. Tapping a file links it through LyricHelper.renameItem and closes the lyric screens,
 * while a long press on a file opens LyricFileDialog.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.AudioController;
import app.audio.MediaUtils;
import app.dialog.LyricFileDialog;
import app.effect.EmptyViewHolder;
import app.lyric2.LyricHelper;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import app.theme2.ViewTagInterpreter;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.ConfigurationListener;
import com.prisario.music.entity.LyricFile;

import filebrowser.DirectoryEntry;
import filebrowser.DirectoryLoadListener;
import filebrowser.StorageRootProvider;
import filebrowser.FileEntry;
import filebrowser.FileLoader;
import filebrowser.PlainFileEntry;

import image.glide.GlideImageLoader;

import java.io.File;
import java.util.List;

import media.icon.MediaIcons;
import media.player.hd.video.player.R;

import util.StatusBarUtil;
import util.ToastUtil;

public class ActivityLrcBrowser extends BaseActivity implements DirectoryLoadListener {

    private MusicRecyclerView recyclerView;
    private EmptyViewHolder emptyView;
    private FileAdapter adapter;
    private Toolbar toolbar;
    private FileLoader browser;
    private LinearLayoutManager layoutManager;
    private MediaItem mediaItem;

    public static void open(Context context, MediaItem mediaItem) {
        // Items accepted by MediaUtils.isSpecialItem are refused with a toast and no screen
        // starts. Any other item travels as the parcelable extra KEY_MUSIC.
        if (MediaUtils.isSpecialItem(mediaItem)) {
            ToastUtil.show(context, R.string.music_unsupported);
            return;
        }
        Intent intent = new Intent(context, ActivityLrcBrowser.class);
        intent.putExtra("KEY_MUSIC", mediaItem);
        context.startActivity(intent);
    }

    public void refresh() {
        // Reloads the directory being shown, passing false so that no saved scroll position is
        // restored.
        browser.loadDirectory(browser.getCurrentDirectory(), false);
    }

    @Override
    public void onDirectoryLoaded(DirectoryEntry directoryEntry, boolean restoreScroll) {
        // At the root the title is fixed and the subtitle cleared; any other directory shows its
        // name, with its full path as the subtitle.
        if (directoryEntry.isRoot()) {
            this.toolbar.setTitle(R.string.scan_specified_folder);
            this.toolbar.setSubtitle(null);
        } else {
            this.toolbar.setTitle(directoryEntry.getName());
            this.toolbar.setSubtitle(directoryEntry.getPath());
        }
        this.adapter.setItems(directoryEntry.getEntries());
        if (this.adapter.getItemCount() > 0) {
            this.emptyView.showList();
        } else {
            this.emptyView.showEmptyView();
        }
        // When restoreScroll is true, the position stored through saveScrollPosition is reapplied
        // only after the new items are set, so the rows exist to scroll to.
        if (restoreScroll) {
            this.browser.restoreScrollPosition(this.layoutManager);
        }
    }

    public void onThemeChanged(ThemeStyle themeStyle) {
        super.onThemeChanged(themeStyle);
        // Dividers are reapplied through the TAG_RECYCLER_DIVIDER tag. The toolbar is set only in
        // bindView, hence its null check.
        ThemeManager.getInstance().applyTagWith(this.recyclerView, ViewTagInterpreter.INSTANCE, "TAG_RECYCLER_DIVIDER");
        if (this.toolbar != null) {
            this.toolbar.setSubtitleTextColor(themeStyle.getSubtitleColor());
        }
    }

    protected void bindView(View view, Bundle bundle) {
        StatusBarUtil.setStatusBarHeight(view.findViewById(R.id.status_bar_space));
        this.toolbar = view.findViewById(R.id.toolbar);
        this.toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        this.toolbar.setTitle(R.string.file_choose);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });
        this.recyclerView = findViewById(R.id.recyclerview);
        this.layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.adapter = new FileAdapter(getLayoutInflater());
        this.recyclerView.setAdapter(this.adapter);
        this.emptyView = new EmptyViewHolder(this.recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        this.emptyView.setEmptyText(getString(R.string.no_lrc_1));
        // The factory and listener are set before loadRoots, so the first listing is already
        // filtered and reported to onDirectoryLoaded. register is paired with unregister in
        // onDestroy.
        this.browser = new FileLoader(new FileItemFactory());
        this.browser.setListener(this);
        this.browser.loadRoots(this);
        this.browser.register();
    }

    protected int getLayoutId() {
        return R.layout.activity_lrc_browser;
    }

    protected boolean interceptBeforeSetContentView(Bundle bundle) {
        if (getIntent() != null) {
            // mediaItem is the item the chosen lyric file is attached to. When it is missing, the
            // method returns true instead of the base class's answer.
            this.mediaItem = getIntent().getParcelableExtra("KEY_MUSIC");
        }
        if (this.mediaItem == null) {
            return true;
        }
        return super.interceptBeforeSetContentView(bundle);
    }

    public void onBackPressed() {
        // Back first tries to move up one directory, and the normal back handling runs only when
        // navigateUp returns false.
        if (!this.browser.navigateUp()) {
            super.onBackPressed();
        }
    }

    protected void onDestroy() {
        // browser is assigned only in bindView, so it may still be null here.
        if (this.browser != null) {
            this.browser.unregister();
        }
        super.onDestroy();
    }

    // Lists only visible directories and .lrc files
    private static final class FileItemFactory extends StorageRootProvider {
        /**
         * A null return is how an entry is skipped. The extension test ignores case: "Song.LRC"
         * becomes "song.lrc" and passes, while "song.txt" is dropped. Directories pass whatever
         * their name.
         */
        public FileEntry createEntry(DirectoryEntry directoryEntry, File file) {
            FileEntry entry;
            if (file.isHidden()) {
                return null;
            }
            if (file.isDirectory()) {
                entry = new DirectoryEntry(directoryEntry);
            } else if (!file.getName().toLowerCase().endsWith(".lrc")) {
                return null;
            } else {
                entry = new PlainFileEntry(directoryEntry);
            }
            entry.setName(file.getName());
            entry.setPath(file.getAbsolutePath());
            return entry;
        }
    }

    private class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        FileEntry item;
        ImageView iconView;
        TextView titleView;

        void bind(FileEntry file) {
            this.item = file;
            // Only directories can carry their own icon. Files, and directories whose getIconRes
            // is 0, fall back to MediaIcons.getFolderOrLrcIcon.
            int defaultIcon = file.isDirectory() ? ((DirectoryEntry) file).getIconRes() : 0;
            int iconResId = defaultIcon;
            if (defaultIcon == 0) {
                iconResId = MediaIcons.getFolderOrLrcIcon(file.isDirectory());
            }
            GlideImageLoader.loadBlank(this.iconView, iconResId);
            this.titleView.setText(file.getName());
        }

        public void onClick(View view) {

            if (item.isDirectory()) {
                // The current scroll position is saved before the folder loads so that it can be
                // restored later.
                browser.saveScrollPosition(layoutManager);
                browser.loadDirectory((DirectoryEntry) item, false);
            } else {
                // Links the file's path to the media item, then finishes every ActivityLrcBrowser
                // and ActivityLyricList found among AudioController's listeners. Any such lyric
                // screens registered there close together.
                LyricHelper.renameItem(mediaItem, item.getPath());
                for (ConfigurationListener configurationListener : (List<ConfigurationListener>) AudioController.getInstance().getListeners()) {
                    if (configurationListener instanceof ActivityLrcBrowser) {
                        ((ActivityLrcBrowser) configurationListener).finish();
                    } else if (configurationListener instanceof ActivityLyricList) {
                        ((ActivityLyricList) configurationListener).finish();
                    }
                }
            }
        }

        public boolean onLongClick(View view) {
            // Folders return false so that the long press is not consumed. Only files open
            // LyricFileDialog, built from a LyricFile for the file's path.
            if (item.isDirectory()) {
                return false;
            }
            LyricFile lyricFile = new LyricFile(item.getPath());
            LyricFileDialog.newInstance(lyricFile).show(getSupportFragmentManager(), null);
            return true;
        }

        FileViewHolder(View view) {
            super(view);
            this.iconView = view.findViewById(R.id.lrc_browser_item_image);
            this.titleView = view.findViewById(R.id.lrc_browser_item_title);
            this.itemView.setOnClickListener(this);
            this.itemView.setOnLongClickListener(this);
        }
    }

    private class FileAdapter extends RecyclerView.Adapter {
        private List<FileEntry> items;
        private LayoutInflater inflater;

        void setItems(List<FileEntry> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        FileAdapter(LayoutInflater layoutInflater) {
            this.inflater = layoutInflater;
        }

        public int getItemCount() {
            // items is null until the first directory loads, so the count stays 0 until then.
            return this.items != null ? this.items.size() : 0;
        }

        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // Theme tags are applied on each bind. The cast holds because onCreateViewHolder
            // builds only FileViewHolder.
            ThemeManager.getInstance().applyTags(viewHolder.itemView);
            ((FileViewHolder) viewHolder).bind(this.items.get(position));
        }

        public FileViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new FileViewHolder(this.inflater.inflate(R.layout.activity_lrc_browser_list_item, viewGroup, false));
        }
    }

    public static abstract class LrcBrowserMarker {
    }
}
