/*
 * Lets the user pick video folders in a grid or a list and then hide, delete or act on the picked
 * ones from toolbar icons. loadData leads to loadDataInBackgroundThread, whose folder list
 * onDataLoaded casts back, shows, matches against the kept selection and scrolls to. The selection
 * is held twice: in selectedFolders and in PlaylistManager's sets. Row clicks change both, and
 * updateTitle copies the whole list over the manager's sets. PlaylistManager's enabled flag
 * decides whether the next load keeps the selection: the more icon sets it true, and the hide and
 * delete icons set it false.
 */
package com.prisario.music.activity.video;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.MediaDatabase;

import app.media.util.AppUtils;
import app.media.util.MediaSetUtil;
import app.video.overlay.PlaylistManager;
import app.video.ui.VideoToAudioControlFragment;
import app.effect.EmptyViewHolder;
import app.localmusic.MusicControlFragment;
import app.player.PlayerManager;
import app.theme.TagInterpreter;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import app.media.util2.MediaHelper;
import app.media.util2.VideoPlayerPrefs;

import com.prisario.music.activity.base.BaseDialog;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import eventbus.Subscribe;

import image.glide.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

import display.MediaDisplayEvent;
import event.MusicListChangedEvent;

import media.player.hd.video.player.R;

import util.ClickUtils;
import util.ListUtil;
import util.ScreenUtil;
import util.ToastUtil;

import video.dialog2.FolderActionDialog;
import video.dialog2.VideoDialogs;

import app.dialog.CommonDialog;
import app.action.ActionSelection;

public class VideoFolderEditActivity extends BaseActivity implements View.OnClickListener {

    private CustomToolbarLayout toolbarLayout;
    /**
     * Picked MediaSet folders, kept equal to PlaylistManager's sets; contains and remove here
     * depend on MediaSet equality.
     */
    private ArrayList selectedFolders = new ArrayList();
    private GridLayoutManager layoutManager;
    private MusicRecyclerView recyclerView;
    private FolderListAdapter folderAdapter;
    /**
     * Index in the loaded list of the first kept folder, or -1 when there is none or it is not in
     * the list.
     */
    private int scrollPosition = -1;
    private EmptyViewHolder emptyViewHelper;

    /**
     * Replaces the manager's sets with the full local selection, so both stay equal after any
     * toggle, then shows "picked / total"; for example, 2 picked of 7 loaded folders reads "2 /
     * 7". It reads folderAdapter, so it must run only after bindView has created it.
     */
    private void updateTitle() {
        int selectedCount = selectedFolders.size();
        PlaylistManager.getInstance().clearSets();
        PlaylistManager.getInstance().addSets(selectedFolders);
        toolbarLayout.setTitle(selectedCount + " / " + folderAdapter.getItemCount());
    }

    public static void start(final Context context) {
        AndroidUtil.start(context, VideoFolderEditActivity.class);
    }

    /**
     * Empties both copies of the selection (the manager by reset) and redraws, so every checkbox
     * re-binds unselected; it does nothing before the adapter exists.
     */
    public void clearSelection() {
        if (folderAdapter != null) {
            selectedFolders.clear();
            PlaylistManager.getInstance().reset();
            folderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A mode of 0 gives a grid with 4 columns on tablets or in landscape and 3 otherwise; any
     * other mode gives a single column. The adapter gets the same mode and builds list rows only
     * for 1. Setting the layout manager and adapter again makes RecyclerView drop its old rows, so
     * new holders are created under the new mode.
     */
    public void updateLayoutManager(int numColumns, Configuration newConfig) {
        if (recyclerView != null) {
            if (numColumns == 0) {
                int spanCount = ScreenUtil.isTablet(this) || newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? 4 : 3;
                layoutManager = new GridLayoutManager(this, spanCount);
                // Every folder takes exactly one grid cell.
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return 1;
                    }
                });
            } else {
                layoutManager = new GridLayoutManager(this, 1);
            }
            folderAdapter.setDisplayMode(numColumns);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(folderAdapter);
        }
    }

    /**
     * Returns true for the two tags it styles and false for any other tag. For title icons,
     * LightingColorFilter multiplies each colour channel: 0x40 of 0xff cuts it to about a quarter
     * when the accent is on, while the white multiplier keeps the icon's own colours.
     */
    @Override
    public boolean interpretTag(ThemeStyle theme, Object tag, View v) {
        if ("videoCheckBox".equals(tag)) {
            AppUtils.applyVideoCheckBoxGrayTheme(theme, tag, v);
            return true;
        } else if ("titleLayoutChildView".equals(tag)) {
            if (v instanceof ImageView) {
                ((ImageView) v).setColorFilter(new LightingColorFilter(theme.isAccentEnabled() ? 0xff404040 : 0xffffffff, 0x00000001));
            }
            return true;
        }
        return false;
    }

    /**
     * Type 3 shows only the music controller, type 4 shows only the video-to-audio controller, and
     * any other type hides both.
     */
    public void updateControllerVisibility(int displayMode) {
        switch (displayMode) {
            default:
                findViewById(R.id.play_controller_container).setVisibility(View.GONE);
                findViewById(R.id.video_controller_container).setVisibility(View.GONE);
                break;
            case 3:
                findViewById(R.id.play_controller_container).setVisibility(View.VISIBLE);
                findViewById(R.id.video_controller_container).setVisibility(View.GONE);
                break;
            case 4:
                findViewById(R.id.play_controller_container).setVisibility(View.GONE);
                findViewById(R.id.video_controller_container).setVisibility(View.VISIBLE);
                break;
        }
    }

    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent event) {
        updateControllerVisibility(event.getDisplay().getType());
    }

    @Subscribe
    public void onVideoListChanged(MusicListChangedEvent event) {
        // Reloads only when the event reports a change to the video list.
        if (event.isVideoListChanged()) loadData();
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        toolbarLayout = (CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setTitleWithBack(this, getString(R.string.dlg_edit));
        // Inflated without a parent; its size and its vertical-centre, end gravity come from the
        // Toolbar.LayoutParams passed to addView.
        View action = getLayoutInflater().inflate(R.layout.layout_video_folder_edit_title, null);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
        toolbarLayout.getToolbar().addView(action, layoutParams);
        findViewById(R.id.iv_title_hide).setOnClickListener(this);
        findViewById(R.id.iv_title_delete).setOnClickListener(this);
        findViewById(R.id.iv_title_more).setOnClickListener(this);
        recyclerView = (MusicRecyclerView) findViewById(R.id.recyclerview);
        // The adapter must exist before updateLayoutManager, which calls setDisplayMode on it, and
        // before loadData.
        folderAdapter = new FolderListAdapter(getLayoutInflater());
        emptyViewHelper = new EmptyViewHolder(this.recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        emptyViewHelper.setEmptyText(getResources().getString(R.string.no_video_file_tips_main));
        updateLayoutManager(VideoPlayerPrefs.getInstance().getVideoFolderDisplayStyle(), getResources().getConfiguration());
        loadData();

        // On a recreated activity the fragment manager restores both controller fragments, so they
        // are only added on a fresh start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.play_controller_container, new MusicControlFragment(), MusicControlFragment.class.getName()).commit();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.video_controller_container, new VideoToAudioControlFragment(), VideoToAudioControlFragment.class.getName()).commit();
        }
        // Sets the first controller state from the player's current display, since display events
        // only cover later changes.
        updateControllerVisibility(PlayerManager.getInstance().getDisplay().getType());
    }

    @Override
    public void finish() {
        super.finish();
        // Drops the shared selection so it does not carry over once this screen closes.
        PlaylistManager.getInstance().reset();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_folder_edit;
    }

    @Override
    protected Object loadDataInBackgroundThread(Object arg) {
        // When the manager is disabled (after hide or delete), the selection is emptied before
        // loading, so the reload starts with nothing picked.
        if (!PlaylistManager.getInstance().isEnabled()) {
            selectedFolders.clear();
            PlaylistManager.getInstance().clearSets();
        }
        List mediaSets = MediaDatabase.querySortedMediaSets(1, -6, true);
        // Covers and set flags are refreshed on the queried list before it is returned.
        MediaSetUtil.updateSetCovers(mediaSets);
        MediaDatabase.refreshSetFlags(mediaSets);
        return mediaSets;
    }

    /**
     * All three icons show a toast and stop when nothing is picked, and otherwise proceed only
     * when ClickUtils.isValidClick returns true.
     */
    @Override
    public void onClick(View v) {
        BaseDialog dialog;
        switch (v.getId()) {
            case R.id.iv_title_delete: {
                // The manager is disabled before the empty check, so even a refused tap makes the
                // next reload clear the selection.
                PlaylistManager.getInstance().setEnabled(false);
                if (selectedFolders.size() <= 0) {
                    ToastUtil.show(this, R.string.select_videos_is_blank);
                    return;
                } else {
                    if (ClickUtils.isValidClick()) {
                        // Expands the picked folders into their items and hands a new ArrayList
                        // copy of them to the dialog.
                        List videoItems = MediaHelper.getItemsFromSets(selectedFolders);
                        dialog = CommonDialog.newInstanceWithData(1, new ActionSelection()
                                .withItems(new ArrayList(videoItems)));
                        dialog.show(getSupportFragmentManager(), null);
                    }
                }
            }
            break;

            case R.id.iv_title_hide: {
                PlaylistManager.getInstance().setEnabled(false);
                if (selectedFolders.size() <= 0) {
                    ToastUtil.show(this, R.string.select_videos_is_blank);
                    return;
                } else {
                    if (ClickUtils.isValidClick()) {
                        VideoDialogs.showMediaLockDialog(this, selectedFolders);
                    }
                }
            }
            break;

            case R.id.iv_title_more: {
                if (selectedFolders.size() <= 0) {
                    ToastUtil.show(this, R.string.select_videos_is_blank);
                    return;
                } else {
                    if (ClickUtils.isValidClick()) {
                        // The manager is enabled only after the checks pass, so a reload caused by
                        // the folder dialog keeps the current selection.
                        PlaylistManager.getInstance().setEnabled(true);
                        dialog = FolderActionDialog.newInstance(selectedFolders);
                        dialog.show(getSupportFragmentManager(), null);
                    }
                }
            }
            break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        final int orientation = newConfig.orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE || orientation == Configuration.ORIENTATION_PORTRAIT) {
            updateLayoutManager(VideoPlayerPrefs.getInstance().getVideoFolderDisplayStyle(), newConfig);
        }
    }

    @Override
    protected void onDataLoaded(Object arg, Object data) {
        List folders = (List) data;
        // An empty folder list closes the screen through onBackPressed; the rest of the method
        // still runs.
        if (ListUtil.size(folders) == 0) {
            onBackPressed();
        }
        // Puts back a selection that the enabled manager kept across the reload, replacing the
        // local copy.
        if (!PlaylistManager.getInstance().isSetsEmpty()) {
            selectedFolders.clear();
            selectedFolders.addAll(PlaylistManager.getInstance().getSets());
        }
        if (folderAdapter != null) {
            folderAdapter.setFolders(folders);
            if (folderAdapter.getItemCount() > 0) {
                emptyViewHelper.showList();
            } else {
                emptyViewHelper.showEmptyView();
            }
            updateTitle();
        }
        List arr = PlaylistManager.getInstance().getSets();
        if ( arr != null && !arr.isEmpty()) {
            // indexOf uses MediaSet equality; for example, if the first kept folder is at index 5,
            // that item is placed 16 pixels below the top of the list.
            scrollPosition = folders.indexOf(PlaylistManager.getInstance()
                    .getSets().get(0));
            if (scrollPosition != -1 && layoutManager != null) {
                layoutManager.scrollToPositionWithOffset(scrollPosition, 16);
            }
        }
    }

    /**
     * Uses one view type for every row and chooses the holder class from displayMode alone.
     */
    private class FolderListAdapter extends RecyclerView.Adapter   {
        private List folders;
        private LayoutInflater inflater;
        /**
         * getItemViewType returns this constant for every position, so the type checks in
         * onBindViewHolder always pass.
         */
        private final int viewType = 0x00000002;
        /**
         * 1 selects list rows; any other value selects grid cells.
         */
        private int displayMode;

        public void setFolders(List folders) {
            this.folders = folders;
            notifyDataSetChanged();
        }

        public void setDisplayMode(int displayMode) {
            this.displayMode = displayMode;
        }

        public int getItemCount() {
            return ListUtil.size(folders);
        }

        public int getItemViewType(int position) {
            return viewType;
        }

        public FolderListAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        /**
         * The cast matches only when the holder was created under the current displayMode, which
         * is why updateLayoutManager re-attaches the adapter after changing the mode.
         */
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int type = getItemViewType(position);
            if (displayMode == 1) {
                ListFolderViewHolder viewHolder = (ListFolderViewHolder) holder;
                if (type == viewType) {
                    viewHolder.bind((MediaSet) folders.get(position));
                }
            } else {
                GridFolderViewHolder viewHolder = (GridFolderViewHolder) holder;
                if (type == viewType) {
                    viewHolder.bind((MediaSet) folders.get(position));
                }
            }
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (displayMode == 1) {
                return new ListFolderViewHolder(inflater.inflate(R.layout.layout_video_folder_list_item, parent, false));
            } else {
                return new GridFolderViewHolder(inflater.inflate(R.layout.layout_video_folder_grid_item, parent, false));
            }
        }
    }

    /**
     * List row for one folder; both the row and its checkbox toggle the folder's selection.
     */
    private class ListFolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, TagInterpreter {
        private TextView nameView;
        private TextView countView;
        private ImageView moreView;
        private ImageView selectView;
        private MediaSet mediaSet;
        private TextView pathView;
        private TextView recentAddFlag;
        private ImageView imageView;
        private ImageView sdImage;
        LinearLayout rootLayout;

        public ListFolderViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.video_folder_item_name);
            countView = (TextView) itemView.findViewById(R.id.video_folder_item_count);
            moreView = (ImageView) itemView.findViewById(R.id.video_folder_item_more);
            selectView = (ImageView) itemView.findViewById(R.id.video_folder_item_select);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.layout_folder_item_root);
            imageView = (ImageView) itemView.findViewById(R.id.video_folder_item_image);
            sdImage = (ImageView) itemView.findViewById(R.id.video_folder_sd_image);
            recentAddFlag = (TextView) itemView.findViewById(R.id.tv_recent_add_flag);
            pathView = (TextView) itemView.findViewById(R.id.video_folder_item_path);
            selectView.setOnClickListener(this);
            this.itemView.setOnClickListener(this);
            ThemeManager.getInstance().applyInterpreter(itemView, this);
        }

        public void bind(MediaSet mediaSet) {
            this.mediaSet = mediaSet;
            // The white folder icon is used when the current style shows the toolbar, and the
            // theme-coloured icon otherwise.
            boolean videoStyle = ThemeManager.getInstance().getCurrentStyle().isToolbarVisible();
            if ( videoStyle) {
                GlideImageLoader.loadResource(imageView, R.drawable.vector_main_folder_white_);
            } else {
                GlideImageLoader.loadResource(imageView, R.drawable.vector_main_folder_theme);
            }
            // INVISIBLE rather than GONE keeps the lock icon's space, so rows line up whether or
            // not a folder is locked.
            sdImage.setVisibility(mediaSet.isLocked() ? View.VISIBLE : View.INVISIBLE);
            nameView.setText(mediaSet.getDescription());
            moreView.setVisibility(View.INVISIBLE);
            selectView.setSelected(selectedFolders.contains(mediaSet));
            selectView.setVisibility(View.VISIBLE);
            countView.setVisibility(View.VISIBLE);
            // A count of exactly 1 uses the singular string; any other count, 0 included, uses the
            // plural one. The second format argument is always an empty string.
            if (mediaSet.getMusicCount() == 1) {
                countView.setText(getResources().getString(R.string.folder_single_subtitles, Integer.valueOf(mediaSet.getMusicCount()), ""));
            } else {
                countView.setText(getResources().getString(R.string.folder_mult_subtitles, Integer.valueOf(mediaSet.getMusicCount()), ""));
            }
            String path = MediaSetUtil.parentPathOf(mediaSet.getName());
            pathView.setText(path);
            recentAddFlag.setVisibility(View.GONE);
        }

        @Override
        public boolean interpretTag(ThemeStyle theme, Object tag, View v) {
            // The lock icon is fully opaque when the style shows the toolbar, and 0.6 alpha
            // otherwise.
            if ("videoCheckBox".equals(tag)) {
                AppUtils.applyVideoCheckBoxGrayTheme(theme, tag, v);
                return true;
            } else if ("sd_icon".equals(tag)) {
                if (v instanceof ImageView) {
                    ((ImageView) v).setAlpha(theme.isToolbarVisible() ? 1f : 0.6f);
                }
                return true;
            }
            return false;
        }

        /**
         * The checkbox's selected state decides the direction: a checked folder is removed from
         * both copies and an unchecked one is added. updateTitle then re-copies the whole list
         * anyway.
         */
        public void onClick(View v) {
            if (selectView.isSelected()) {
                PlaylistManager.getInstance().removeSet(mediaSet);
                selectView.setSelected(false);
                selectedFolders.remove(mediaSet);
            } else {
                PlaylistManager.getInstance().addSet(mediaSet);
                selectView.setSelected(true);
                selectedFolders.add(mediaSet);
            }
            updateTitle();
        }
    }

    /**
     * Grid cell for one folder; only the whole cell is wired to toggle selection.
     */
    private class GridFolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, TagInterpreter {
        private TextView nameView;
        private TextView countView;
        private ImageView selectView;
        private MediaSet mediaSet;
        private ImageView sdImage;
        private TextView recentAddFlag;
        LinearLayout rootLayout;
        private ImageView imageView;

        public GridFolderViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.video_folder_item_name);
            countView = (TextView) itemView.findViewById(R.id.video_folder_item_count);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.layout_folder_item_root);
            imageView = (ImageView) itemView.findViewById(R.id.video_folder_item_image);
            sdImage = (ImageView) itemView.findViewById(R.id.video_folder_sd_image);
            recentAddFlag = (TextView) itemView.findViewById(R.id.tv_recent_add_flag);
            selectView = (ImageView) itemView.findViewById(R.id.video_folder_item_select);
            this.itemView.setOnClickListener(this);
            ThemeManager.getInstance().applyInterpreter(itemView, this);
        }

        public void bind(MediaSet mediaSet) {
            this.mediaSet = mediaSet;
            selectView.setVisibility(View.VISIBLE);
            // The checkbox reflects whether the folder is in the local selection each time a
            // recycled cell is bound.
            selectView.setSelected(selectedFolders.contains(mediaSet));
            boolean videoStyle = ThemeManager.getInstance().getCurrentStyle().isToolbarVisible();
            int imgToShow = videoStyle ? R.drawable.vector_main_folder_white_ : R.drawable.vector_main_folder_theme;
            GlideImageLoader.loadResource(imageView, imgToShow);
            sdImage.setVisibility(mediaSet.isLocked() ? View.VISIBLE : View.INVISIBLE);
            nameView.setText(mediaSet.getDescription());
            // Counts above 1 use the plural string, while 0 and 1 use the singular one; so 0 reads
            // singular here but plural in list rows.
            countView.setText(mediaSet.getMusicCount() > 1 ? getResources().getString(R.string.folders_list_text_size, mediaSet.getMusicCount() + "")
                    : getResources().getString(R.string.folder_list_text_size, mediaSet.getMusicCount() + ""));
            recentAddFlag.setVisibility(View.GONE);
        }

        @Override
        public boolean interpretTag(ThemeStyle theme, Object tag, View v) {
            if ("videoCheckBox".equals(tag)) {
                AppUtils.applyVideoCheckBoxGrayTheme(theme, tag, v);
                return true;
            } else if ("sd_icon".equals(tag)) {
                if (v instanceof ImageView) {
                    ((ImageView) v).setAlpha(theme.isToolbarVisible() ? 1f : 0.6f);
                }
                return true;
            }
            return false;
        }

        /**
         * Toggles the folder the same way as in the list row and then refreshes the title count.
         */
        public void onClick(View v) {
            if (selectView.isSelected()) {
                PlaylistManager.getInstance().removeSet(mediaSet);
                selectView.setSelected(false);
                selectedFolders.remove(mediaSet);
            } else {
                PlaylistManager.getInstance().addSet(mediaSet);
                selectView.setSelected(true);
                selectedFolders.add(mediaSet);
            }
            updateTitle();
        }
    }
}
