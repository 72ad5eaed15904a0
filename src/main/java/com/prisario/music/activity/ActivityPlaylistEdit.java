/*
 * Screen for bulk-selecting, deleting and reordering playlists. The playlist list arrives through
 * ArgumentCache under this activity's key and is put back there in onSaveInstanceState, so a
 * recreated screen finds the same rows. selectedPlaylists holds the checked entries, and
 * updateSelectionState keeps the select-all icon, the toolbar title and the delete button in step
 * with it after every change. Deleting copies the selection, removes it through MediaDatabase via
 * AsyncRunner, then trims both in-memory lists and posts a MusicListChangedEvent. The adapter's
 * onItemMove swaps rows and schedules a delayed database write of the new sort order.
 */
package com.prisario.music.activity;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.recycle.WrapContentLinearLayoutManager;
import com.prisario.music.activity.base.BaseActivity;

import app.theme.ThemeManager;
import app.theme.ThemeStyle;

import app.database.AsyncRunner;
import app.database.MediaDatabase;

import loading.LoadingDialog;

import event.MusicListChangedEvent;

import drag.DragStateListener;
import itemtouch.ItemMoveListener;
import itemtouch.ItemTouchCallback;

import image.glide.GlideImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.media.util.MediaSetUtil;

import mainthread.MainThreadBus;

import media.icon.MediaIcons;

import media.player.hd.video.player.R;

import executor.BackgroundExecutor;
import util.DensityUtil;
import util.DrawableUtils;
import util.ListUtil;
import util.StatusBarUtil;
import util.ToastUtil;
import util.ColorUtil;
import util.ArgumentCache;
import util.ViewUtil;

import dialog.AlertDialogHelper;
import refresh.AppRefresher;

import task.DelayedTasks;

import app.media.util2.DialogFactory;
import app.media.util2.ToolbarThemer;

public class ActivityPlaylistEdit extends BaseActivity implements View.OnClickListener {
    /**
     * Rows shown by the adapter, in display order. This same list object is stored back into
     * ArgumentCache on save.
     */
    private final ArrayList<MediaSet> playlists = new ArrayList<>();
    /**
     * Subset of playlists currently checked. contains, remove and removeAll all compare entries
     * with MediaSet equality.
     */
    private final ArrayList<MediaSet> selectedPlaylists = new ArrayList<>();
    private Toolbar toolbar;
    private ImageView selectAllView;
    private RecyclerView recyclerView;
    private PlaylistEditAdapter adapter;
    private View deleteButton;
    private ItemTouchHelper itemTouchHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_playlist_edit;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarHeight(rootView.findViewById(R.id.status_bar_space));
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle("");
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        ToolbarThemer.apply(toolbar);

        // Picks up the playlists handed in by the starter, or saved by onSaveInstanceState under
        // the same key. The identity check stops the field's own list from being appended to
        // itself, which would double every entry.
        List<MediaSet> playlists = (List<MediaSet>) ArgumentCache.get("ActivityPlaylistEdit", true);
        if (playlists != null && this.playlists != playlists) {
            this.playlists.addAll(playlists);
        }

        // The select-all icon lives in its own small layout, which is added to the toolbar and
        // pinned to the end, vertically centred.
        View selectAllLayout = getLayoutInflater().inflate(R.layout.layout_select_all, null);
        ActionBar.LayoutParams param = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT);
        param.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        toolbar.addView(selectAllLayout, param);
        selectAllView = (ImageView) selectAllLayout.findViewById(R.id.main_info_selectall);
        selectAllView.setOnClickListener(this);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter = new PlaylistEditAdapter(getLayoutInflater()));
        // Long-press dragging is turned off, so a drag can only begin from the handle's onTouch in
        // PlaylistItemHolder.
        ItemTouchCallback itemTouchCallback = new ItemTouchCallback(null);
        itemTouchCallback.setLongPressDragEnabled(false);
        itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        deleteButton = rootView.findViewById(R.id.playlist_delete);
        deleteButton.setOnClickListener(this);

        // Runs once with an empty selection to set the initial title and button states.
        updateSelectionState();
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        ArgumentCache.put("ActivityPlaylistEdit", playlists);
    }

    private void showProgressDialog() {
        LoadingDialog.show(this, getString(R.string.common_loading));
    }

    private void dismissProgressDialog() {
        AppRefresher.dismiss();
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.main_info_selectall) {
            // Toggles the icon and then replaces the whole selection with either every playlist or
            // none. Example: with 2 of 5 checked the icon is unselected, so a tap selects all 5.
            view.setSelected(!view.isSelected());
            selectedPlaylists.clear();
            if (view.isSelected()) {
                selectedPlaylists.addAll(playlists);
            }
            // A full refresh is needed because each bound row reads its check mark from
            // selectedPlaylists.
            adapter.notifyDataSetChanged();
            updateSelectionState();
        } else if (id == R.id.playlist_delete) {
            if (selectedPlaylists.isEmpty()) {
                // 歌单为空，不能删除
                ToastUtil.show(this, R.string.playlist_is_empty);
            } else {
                // 删除歌单
                AlertDialogHelper.AlertDialogBuilder builder = DialogFactory.create(this);
                builder.title = getString(R.string.delete_playlist);
                builder.message = getString(R.string.delete_playlist_tip);
                builder.positiveText = getString(R.string.ok);
                builder.negativeText = getString(R.string.cancel);
                builder.positiveListener = (dialogInterface, which) -> {
                    dialogInterface.dismiss();
                    showProgressDialog();
                    // Snapshot of the selection, so later edits to selectedPlaylists cannot change
                    // what the background delete removes.
                    final List<MediaSet> removed = new ArrayList<>(selectedPlaylists);
                    AsyncRunner.execute(() -> {
                        MediaDatabase.deletePlaylists(removed);
                        BackgroundExecutor.getInstance().post(() -> {
                            dismissProgressDialog();
                            selectedPlaylists.clear();
                            // Drops the deleted entries from the shown list, matching them by
                            // MediaSet equality.
                            playlists.removeAll(removed);
                            adapter.notifyDataSetChanged();
                            updateSelectionState();
                            // Tells subscribers the music lists changed; ActivityPlaylistSelect
                            // reloads its playlists on this event.
                            MainThreadBus.getInstance().post(MusicListChangedEvent.create(0, -16));
                        });
                    });
                };
                AlertDialogHelper.show(this, builder);
            }
        }
    }

    private void updateSelectionState() {
        int size = this.selectedPlaylists.size();
        // Select-all is lit only when at least one entry is checked and every row is checked. The
        // isEmpty test keeps an empty list, where 0 equals 0, from showing as all selected.
        this.selectAllView.setSelected(!selectedPlaylists.isEmpty() && size == this.adapter.getItemCount());
        // The plural string is used only for counts above 1, so 0 and 1 both use the singular
        // form.
        toolbar.setTitle(size > 1 ? getString(R.string.playlists_selected, size) : getString(R.string.playlist_selected, size));
        // The delete button's selected state marks it as active only while something is checked.
        deleteButton.setSelected(size > 0);
    }

    /**
     * Row view for one playlist. Tapping the row toggles its check mark, and pressing the drag
     * handle starts a reorder drag.
     */
    private class PlaylistItemHolder extends RecyclerView.ViewHolder implements DragStateListener, View.OnClickListener, View.OnTouchListener {
        ImageView dragHandle;
        ImageView albumView;
        ImageView menuView;
        TextView titleView;
        TextView extraView;
        MediaSet playlist;

        /**
         * Refreshes the whole list once a drag ends. RecyclerView rejects notifyDataSetChanged
         * while it is computing layout, so in that case it retries 100 ms later. removeCallbacks
         * first keeps retries from piling up.
         */
        private Runnable refreshRunnable = new Runnable() {
            @Override
            public void run() {
                if (!recyclerView.isComputingLayout()) {
                    adapter.notifyDataSetChanged();
                } else {
                    recyclerView.removeCallbacks(this);
                    recyclerView.postDelayed(this, 100L);
                }
            }
        };

        @Override
        public void onItemSelected() {
            // Dims the row while it is being dragged.
            itemView.setAlpha(0.8f);
        }

        @Override
        public void onItemClear() {
            // Restores full opacity and rebinds all rows so they reflect their new positions.
            itemView.setAlpha(1);
            refreshRunnable.run();
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // A press on the handle starts the drag at once, unless an item animation is still
            // running. The down event is consumed either way, so it never becomes a click on the
            // handle.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                if (!recyclerView.getItemAnimator().isRunning()) {
                    itemTouchHelper.startDrag(this);
                }
                return true;
            }
            return false;
        }


        public void onClick(View view) {
            // menuView's selected state is the check mark. The selection list is kept in step with
            // it here.
            menuView.setSelected(!menuView.isSelected());
            if (menuView.isSelected()) {
                selectedPlaylists.add(playlist);
            } else {
                selectedPlaylists.remove(playlist);
            }
            updateSelectionState();
        }

        public void bind(MediaSet playlist) {
            this.playlist = playlist;
            GlideImageLoader.loadMediaSet(albumView, playlist, MediaIcons.getIconForId(2));
            titleView.setText(playlist.getName());
            extraView.setText(MediaSetUtil.songCountLabel(playlist.getMusicCount()));
            // Holders are recycled, so the check mark is restored from selectedPlaylists on every
            // bind instead of being left from a previous row.
            menuView.setSelected(selectedPlaylists.contains(playlist));
        }

        public PlaylistItemHolder(View view) {
            super(view);
            dragHandle = (ImageView) view.findViewById(R.id.music_item_drag);
            albumView = (ImageView) view.findViewById(R.id.music_item_album);
            menuView = (ImageView) view.findViewById(R.id.music_item_menu);
            titleView = (TextView) view.findViewById(R.id.music_item_title);
            extraView = (TextView) view.findViewById(R.id.music_item_extra);
            itemView.setOnClickListener(this);
            dragHandle.setOnTouchListener(this);
        }
    }

    private class PlaylistEditAdapter extends RecyclerView.Adapter implements ItemMoveListener {
        private LayoutInflater adapterInflater;

        public int getItemCount() {
            return ListUtil.size(playlists);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public PlaylistItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View itemView = adapterInflater.inflate(R.layout.activity_playlist_edit_item, viewGroup, false);
            return new PlaylistItemHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindItem((PlaylistItemHolder) viewHolder, position);
        }

        public void bindItem(PlaylistItemHolder playlistItemHolder, int position) {
            // Theme tags are reapplied on each bind so recycled rows follow the current theme.
            ThemeManager.getInstance().applyTags(playlistItemHolder.itemView);
            playlistItemHolder.bind(playlists.get(position));
        }

        public PlaylistEditAdapter(LayoutInflater layoutInflater) {
            adapterInflater = layoutInflater;
        }

        @Override
        public void onItemMove(int from, int to) {
            // Both indices must be valid for the current list; otherwise the move is ignored.
            if (!ListUtil.isInvalidIndex(playlists, from) && !ListUtil.isInvalidIndex(playlists, to)) {
                Collections.swap(playlists, from, to);
                // The database write is deferred 1500 ms under the key "updateListSort" instead of
                // running on every swap.
                DelayedTasks.schedule("updateListSort", new Runnable() {
                    public void run() {
                        // Copies the list as it stands when the task runs and numbers it from 1.
                        // For example, [A, B, C] gives A=1, B=2, C=3. setSortOrder changes the
                        // MediaSet objects that playlists also holds.
                        final List<MediaSet> sorted = new ArrayList<>(playlists);
                        for (int i = 0; i < sorted.size(); i++) {
                            sorted.get(i).setSortOrder(i + 1);
                        }
                        AsyncRunner.execute(new Runnable() {
                            public void run() {
                                MediaDatabase.updatePlaylistOrder(0, sorted);
                                MainThreadBus.getInstance().post(MusicListChangedEvent.create(0, -16));
                            }
                        });
                    }
                }, 1500L);
            }
        }
    }


    @Override
    public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
        // Handles two theme tags itself and returns true for them; any other tag goes to the base
        // class.
        if ("selectAll".equals(tag)) {
            int tintStart;
            int tintEnd;
            // When the background colour equals the accent colour, an accent-based tint would
            // vanish against it, so secondary and icon colours are used instead.
            if (themeStyle.getBackgroundColor() == themeStyle.getAccentColor()) {
                tintStart = themeStyle.getSecondaryColor();
                tintEnd = themeStyle.getIconColor();
            } else {
                tintStart = themeStyle.getIconColor();
                tintEnd = themeStyle.getAccentColor();
            }
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createColorStateList(tintStart, tintEnd));
        } else if ("themeStrokeButton".equals(tag)) {
            int radius = DensityUtil.dp2px(view.getContext(), 4.0f);
            Drawable strokeDrawable = DrawableUtils.createStrokeDrawable(radius, DensityUtil.dp2px(view.getContext(), 1.5f), themeStyle.getThemeColor(), themeStyle.getPressedColor());
            Drawable fillDrawable = DrawableUtils.createRoundDrawable(themeStyle.getAccentColor(), themeStyle.getPressedColor(), radius);
            // A StateListDrawable uses the first entry whose states match. The selected fill must
            // therefore come before the default stroke, or the fill would never show.
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(ColorUtil.STATE_SELECTED, fillDrawable);
            stateListDrawable.addState(ColorUtil.STATE_DEFAULT, strokeDrawable);
            stateListDrawable.setState(ColorUtil.STATE_DEFAULT);
            ViewUtil.setBackground(view, stateListDrawable);
            ((TextView) view).setTextColor(ColorUtil.createColorStateList(themeStyle.getThemeColor(), -1));
        } else {
            return super.interpretTag(themeStyle, tag, view);
        }
        return true;
    }
}
