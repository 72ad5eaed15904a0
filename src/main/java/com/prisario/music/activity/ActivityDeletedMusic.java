/*
 * Lists the media items that MediaDatabase returns for a MediaSet built with id -18, lets the user
 * select them, and then either restores them or deletes their source files. bindView builds the
 * toolbar, the select-all control and the adapter, then triggers the first load. loadData runs
 * loadDataInBackgroundThread and hands its result to onDataLoaded, and each MusicListChangedEvent
 * repeats that cycle. Restore and delete both show the shared loading dialog, work off the UI
 * thread, and end by dismissing it and calling notifyMusicListChanged. The adapter's selection
 * drives the select-all state and the toolbar title through onSelectionChanged.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.MusicEditAdapter;
import app.ui.adapter.SelectionListener;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.base.BaseActivity;

import app.media.util2.DialogFactory;

import app.database.AsyncRunner;
import app.database.MediaDatabase;

import dialog.AlertDialogHelper;
import refresh.AppRefresher;

import app.effect.EmptyViewHolder;

import eventbus.Subscribe;

import filebrowser.PlaybackHelper;
import filebrowser.MediaItemSource;

import fileoperation.FileOperationTask;
import fileoperation.OperationTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import loading.LoadingDialog;

import media.player.hd.video.player.R;

import app.audio.AudioController;

import event.MusicListChangedEvent;

import callback.TaskCallback;

import app.theme.ThemeStyle;

import util.ColorUtil;
import util.DebugConfig;
import util.DensityUtil;
import util.DrawableUtils;
import util.StatusBarUtil;
import util.ToastUtil;
import util.ViewUtil;

public class ActivityDeletedMusic extends BaseActivity implements SelectionListener, View.OnClickListener {

    private Toolbar toolbar;
    private ImageView selectAllView;
    private MusicRecyclerView recyclerView;
    private MusicEditAdapter musicAdapter;
    private EmptyViewHolder emptyViewHelper;
    /**
     * Created before the content view exists, because bindView hands it to the adapter and every
     * background query reads it.
     */
    private MediaSet selectedSet;

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        // Must run before bindView, which passes this set to MusicEditAdapter, and before the
        // first loadData.
        selectedSet = new MediaSet(-18);
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_deleted_music;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(rootView.findViewById(R.id.status_bar_space));
        toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.batch_edit);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View ignored) {
                onBackPressed();
            }
        });
        // The select-all layout is inflated without a parent and then added to the toolbar at the
        // end, vertically centred. Its image view is the one interpretTag tints for the
        // "selectAll" tag.
        View selectAll = getLayoutInflater().inflate(R.layout.layout_select_all, null);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        toolbar.addView(selectAll, layoutParams);
        selectAllView = selectAll.findViewById(R.id.main_info_selectall);
        selectAllView.setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The adapter and this activity share the same selectedSet instance.
        musicAdapter = new MusicEditAdapter(recyclerView, getLayoutInflater(), selectedSet, false);
        musicAdapter.setSelectionListener(this);
        recyclerView.setAdapter(musicAdapter);
        emptyViewHelper = new EmptyViewHolder(recyclerView, (ViewStub) rootView.findViewById(R.id.layout_list_empty));
        emptyViewHelper.setEmptyText(getString(R.string.music_empty));

        findViewById(R.id.restore_deleted_music).setOnClickListener(this);
        findViewById(R.id.delete_source_file).setOnClickListener(this);
        // Passing null is allowed because onMusicListChanged ignores its argument. This call
        // starts the first data load.
        onMusicListChanged(null);
    }

    @Override
    protected void onDestroy() {
        // Closes any loading dialog still open so it does not outlive the activity.
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    protected Object loadDataInBackgroundThread(Object parameter) {
        // Runs off the UI thread. The list it returns arrives in onDataLoaded as the data
        // argument.
        return MediaDatabase.queryItemsInSet(0, selectedSet, true);
    }

    @Override
    protected void onDataLoaded(Object parameter, Object data) {
        // Unchecked cast: the data must be the List that loadDataInBackgroundThread returned.
        List list = (List) data;
        musicAdapter.setItems(list);
        // Reads the count back from the adapter after setItems, so an empty or null result shows
        // the empty view instead of the list.
        if (musicAdapter.getItemCount() == 0) {
            emptyViewHelper.showEmptyView();
        } else {
            emptyViewHelper.showList();
        }
    }

    @Subscribe
    public void onMusicListChanged(MusicListChangedEvent event) {
        // Any MusicListChangedEvent reloads the whole list from the database. Nothing is merged,
        // so earlier item objects are replaced.
        loadData();
    }

    @Override
    public void onThemeChanged(ThemeStyle themeStyle) {
        super.onThemeChanged(themeStyle);
    }

    @Override
    public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
        if ("selectAll".equals(tag)) {
            int normalColor;
            int selectedColor;
            // When the theme and link colours match, link colour would not show the selected
            // state. The unselected and secondary colours are used instead, so checked and
            // unchecked still look different.
            if (themeStyle.getThemeColor() == themeStyle.getLinkColor()) {
                normalColor = themeStyle.getUnselectedColor();
                selectedColor = themeStyle.getSecondaryColor();
            } else {
                normalColor = themeStyle.getSecondaryColor();
                selectedColor = themeStyle.getLinkColor();
            }
            ColorStateList colorList = ColorUtil.createColorStateList(normalColor, selectedColor);
            ImageViewCompat.setImageTintList((ImageView) view, colorList);
            return true;
        } else if ("bottomButton".equals(tag)) {
            if (view instanceof TextView) {
                // Stroked background with a 4 dp corner radius and a 1.5 dp stroke, built from the
                // link and selected colours. Non-TextView views tagged "bottomButton" are still
                // reported as handled.
                ViewUtil.setBackground(view, DrawableUtils.createStrokeSelector(DensityUtil.dp2px(view.getContext(), 4.0f),
                        DensityUtil.dp2px(view.getContext(), 1.5f), themeStyle.getLinkColor(), themeStyle.getSelectedColor()));
                ((TextView) view).setTextColor(themeStyle.getAccentColor());
            }
            return true;
        }
        return super.interpretTag(themeStyle, tag, view);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.restore_deleted_music) {
            // Copies the selection, so the list given to the restore or delete work stays separate
            // from the adapter's selection, which clearSelection later empties.
            ArrayList list = new ArrayList<>(musicAdapter.getSelectedItems());
            if (list.isEmpty()) {
                ToastUtil.show(this, R.string.select_musics_empty);
                return;
            }
            restoreMusics(list);
        } else if (id == R.id.delete_source_file) {
            ArrayList list = new ArrayList<>(musicAdapter.getSelectedItems());
            if (list.isEmpty()) {
                ToastUtil.show(this, R.string.select_musics_empty);
                return;
            }
            showDeleteDialog(list);
        } else if (id == R.id.main_info_selectall) {
            // With no items, select-all does nothing, so the control cannot become checked over an
            // empty list.
            if (musicAdapter.getItemCount() == 0) {
                return;
            }
            // Flips the control first, then uses its new state as the select or deselect flag for
            // every item.
            view.setSelected(!view.isSelected());
            musicAdapter.selectAll(view.isSelected());
        }
    }

    @Override
    public void onSelectionChanged(int count) {
        // Checked only when every item is selected. With 0 items and count 0 it stays unchecked
        // because of the count > 0 guard.
        selectAllView.setSelected(count > 0 && count == musicAdapter.getItemCount());
        // A count of 1 uses the singular string, and any other count, including 0, uses the plural
        // string.
        toolbar.setTitle(count == 1 ? getString(R.string.select_music, Integer.valueOf(count))
                : getString(R.string.select_musics, Integer.valueOf(count)));
    }

    /**
     * Resets the select-all control and the adapter's selection together, so the toolbar control
     * does not stay checked after restoring.
     */
    public void clearSelection() {
        selectAllView.setSelected(false);
        musicAdapter.clearSelected();
    }

    private void restoreMusics(final List items) {
        showProgressDialog();
        // The state change is made on the in-memory items on the UI thread before markRestored
        // writes them on the background thread.
        for (MediaItem item : (List<MediaItem>) items) {
            item.setState(1);
        }
        AsyncRunner.execute(new Runnable() {
            @Override
            public void run() {
                MediaDatabase.markRestored(items);
                // The dialog, toast and selection changes must run on the UI thread, so they are
                // posted back after the database write.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        ToastUtil.show(ActivityDeletedMusic.this, R.string.succeed);
                        AudioController.getInstance().notifyMusicListChanged();
                        clearSelection();
                    }
                });
            }
        });
    }

    private void showDeleteDialog(final ArrayList items) {
        // Fills in a confirmation dialog: the title and positive button both use the delete
        // string, and the negative button only cancels.
        AlertDialogHelper.AlertDialogBuilder params = DialogFactory.createDialogParams(this);
        params.title = getString(R.string.video_delete);
        params.message = getString(R.string.delete_musics);
        params.positiveText = getString(R.string.video_delete);
        params.negativeText = getString(R.string.cancel);
        params.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The confirmation dialog must be closed before deleteSourceFiles shows the
                // loading dialog. Reversing the order would let dismiss close the loading
                // dialog as well.
                AppRefresher.dismiss();
                deleteSourceFiles(items);
            }
        };
        AlertDialogHelper.show(this, params);
    }

    private void deleteSourceFiles(List items) {
        showProgressDialog();
        // onComplete is called per finished file task and onFinished once for the whole batch. The
        // loading dialog stays open until onFinished.
        PlaybackHelper.startMediaTask(items, new TaskCallback() {
            @Override
            public void onComplete(Context context, FileOperationTask task, boolean success) {
                super.onComplete(context, task, success);
                if (success) {
                    // The task's data must be a MediaItemSource, and the item it wraps is the one
                    // whose file was processed.
                    MediaItem item = ((MediaItemSource) task.getData()).getItem();
                    if (DebugConfig.DEBUG) {
                        Log.e("ActivityDeletedMusic", "doOperationOnEnd:" + item.getPath2());
                    }
                    // Record the deletion time for items whose file is gone
                    if (item.getState() == 0) {
                        item.setState(2);
                        item.setStateTime(System.currentTimeMillis());
                        MediaDatabase.markDeleted(Arrays.asList(new MediaItem[]{item}));
                    }
                }
            }
        }, new OperationTask.TaskListener() {
            @Override
            public void onFinished(List tasks, int count) {
                dismissProgressDialog();
                // The dialog is always dismissed, but the list is only refreshed when the batch
                // reports a count above zero.
                if (count > 0) {
                    if (DebugConfig.DEBUG) {
                        Log.e("ActivityDeletedMusic", "onResult:" + count);
                    }
                    AudioController.getInstance().notifyMusicListChanged();
                }
            }
        });
    }

    private void showProgressDialog() {
        // Pairs with dismissProgressDialog. Every caller here shows this dialog before starting
        // background work.
        LoadingDialog.show(this, getString(R.string.common_waiting));
    }

    private void dismissProgressDialog() {
        // Closes every dialog AppRefresher tracks, not just the loading dialog.
        AppRefresher.dismiss();
    }

    public static void open(Context context) {
        // Needs no extras, because the activity builds its own MediaSet in
        // interceptBeforeSetContentView.
        context.startActivity(new Intent(context, ActivityDeletedMusic.class));
    }
}
