/*
 * Lets the user select several music items from one media set and run a batch action on them.
 * bindView reads the set and an optional preselected item from the intent, then builds the toolbar
 * with a select-all toggle, the checkable list and the bottom action bar, and calls loadData. The
 * list comes from loadDataInBackgroundThread and is shown by onDataLoaded. The adapter reports
 * every selection change to onSelectionChanged, which keeps the select-all icon and the title in
 * step. Each bottom button in onClick works on a copy of the current selection, and most actions
 * clear the selection afterwards through resetSelection.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.action.ActionSelection;
import app.ui.adapter.MusicEditAdapter;
import app.ui.adapter.SelectionListener;
import eventbus.Subscribe;
import app.localmusic.MusicControlFragment;
import app.database.AsyncRunner;
import app.database.MediaDatabase;
import app.dialog.CommonDialog;
import display.MediaDisplayEvent;
import event.MusicListChangedEvent;
import app.hide.MediaHideManager;
import app.effect.EmptyViewHolder;
import loading.LoadingDialog;
import app.menu.SetEditMenu;
import app.player.PlayerManager;
import refresh.AppRefresher;
import app.audio.AudioController;
import app.audio.PlayerQueue;
import app.media.util.AppUtils;
import app.sort.SortMode;
import app.theme.ThemeColorUtil;
import app.theme.ThemeStyle;
import util.DrawableUtils;
import util.SelectorUtil;
import util.StatusBarUtil;
import util.ToastUtil;
import util.ViewUtil;
import app.video.ui.VideoToAudioControlFragment;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

public class ActivityEdit extends BaseActivity implements View.OnClickListener, SelectionListener {
    private MediaSet mediaSet;
    private ImageView selectAllView;
    private Toolbar toolbar;
    private MusicRecyclerView recyclerView;
    private MusicEditAdapter adapter;
    private EmptyViewHolder emptyView;
    /**
     * True when the set's id is 1; that set shows Remove and Share in place of Favourite and More,
     * and Remove opens a confirmation dialog.
     */
    private boolean playlistMode;
    /**
     * Limits the jump to the preselected item to the first load, so later reloads keep the user's
     * scroll position.
     */
    private boolean firstLoad = true;
    /**
     * Item passed to startEdit, preselected on open; may be null.
     */
    private MediaItem mediaItem;


    /**
     * Both extras are read back as parcelables in bindView, where a null set becomes a set with id
     * -1 and a null music item skips preselection.
     */
    public static void startEdit(Context context, MediaSet mediaSet, MediaItem music) {
        Intent intent = new Intent(context, ActivityEdit.class);
        intent.putExtra("set", mediaSet);
        intent.putExtra("music", music);
        context.startActivity(intent);
    }


    @Override
    public void onSelectionChanged(int selectedSize) {
        // Checked only when every row is selected; the size test keeps it unchecked on an empty
        // list, where 0 would otherwise equal an item count of 0.
        selectAllView.setSelected(selectedSize > 0 && (selectedSize == adapter.getItemCount()));
        // A count of 1 uses the singular string; 0 and 2 or more use the plural one.
        toolbar.setTitle(selectedSize == 1 ? this.getString(R.string.select_music, selectedSize) : this.getString(R.string.select_musics, selectedSize));
    }

    public void resetSelection() {
        selectAllView.setSelected(false);
        adapter.clearSelected();
    }

    @Override
    public boolean interpretTag(ThemeStyle theme, Object tag, View view) {
        // Each recognised tag styles the view and returns true; any other tag falls through to the
        // base activity.
        if ("selectAll".equals(tag)) {
            int normalColor;
            int selectedColor;
            if (theme.getCornerRadius() == theme.getLinkColor()) {
                normalColor = theme.getTitleColor();
                selectedColor = theme.getHighlightColor();
            } else {
                normalColor = theme.getHighlightColor();
                selectedColor = theme.getLinkColor();
            }
            ColorStateList colorStateList = SelectorUtil.createSelectedColorList(normalColor, selectedColor);
            ImageViewCompat.setImageTintList((ImageView) view, colorStateList);
            return true;
        } else if ("bottomDivider".equals(tag)) {
            // Flat themes get a translucent white divider, the others a translucent black one.
            view.setBackgroundColor(theme.isFlat() ? Color.parseColor("#1affffff") : Color.parseColor("#1a000000"));
            return true;
        } else if ("bottomMenuItem".equals(tag)) {
            ViewUtil.setBackground(view, DrawableUtils.createPressedDrawable(0, theme.getBorderColor()));
            return true;
        } else if ("bottomMenuText".equals(tag)) {
            int colorWhite = ThemeColorUtil.getTransparentOrWhite(theme.isToolbarVisible());
            int colorGray = ThemeColorUtil.getSubtleTint(theme.isToolbarVisible());
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(SelectorUtil.createColorList(colorWhite, colorWhite, colorGray));
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, SelectorUtil.createColorList(colorWhite, colorWhite, colorGray));
            }
            return true;
        } else if ("bottomEditBackgroundColor".equals(tag)) {
            view.setBackgroundColor(Color.TRANSPARENT);
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent event) {
        // 4 shows the video controller, 3 the music controller, anything else neither
        switch (event.getDisplay().getType()) {
            case 4:
                findViewById(R.id.music_controller_container).setVisibility(View.GONE);
                findViewById(R.id.video_controller_container).setVisibility(View.VISIBLE);
                // Returning here skips the last line, which would hide the video controller again.
                return;
            case 3:
                findViewById(R.id.music_controller_container).setVisibility(View.VISIBLE);
                break;
            default:
                findViewById(R.id.music_controller_container).setVisibility(View.GONE);
                break;
        }
        findViewById(R.id.video_controller_container).setVisibility(View.GONE);
    }

    @Subscribe
    public void onMusicListChanged(MusicListChangedEvent event) {
        // Only a changed list triggers a reload, which may end in onDataLoaded closing the screen.
        if (event.isMusicListChanged()) {
            loadData();
        }
    }

    @Override
    public void onThemeChanged(ThemeStyle theme) {
        super.onThemeChanged(theme);
    }

    private void dismissProgressDialog() {
        AppRefresher.dismissLoading();
    }

    private void showProgressDialog() {
        LoadingDialog.show(this, this.getString(R.string.common_waiting));
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        mediaSet = getIntent().getParcelableExtra("set");
        // A missing set becomes one with id -1, so the later getId calls always have a set to
        // read.
        if (mediaSet == null) mediaSet = new MediaSet(-1);
        // Id 1 is the same set that applyBatchEdit adds items to.
        playlistMode = mediaSet.getId() == 1;
        mediaItem = getIntent().getParcelableExtra("music");

        StatusBarUtil.applyStatusBarHeight(rootView.findViewById(R.id.status_bar_space));

        toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.batch_edit);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Inflated without a parent because toolbar.addView supplies the layout params below.
        View view = getLayoutInflater().inflate(R.layout.layout_select_all, null);
        ActionBar.LayoutParams params = new Toolbar.LayoutParams(
                Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.MATCH_PARENT
        );
        // Pins the select-all view to the end of the toolbar, centred vertically.
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        toolbar.addView(view, params);

        selectAllView = view.findViewById(R.id.main_info_selectall);
        selectAllView.setOnClickListener(this);

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The last argument is true only for sets with a positive id.
        adapter = new MusicEditAdapter(recyclerView, getLayoutInflater(), mediaSet, mediaSet.getId() > 0);
        adapter.setSelectionListener(this);
        // Marked before any data loads; onDataLoaded later scrolls to this item on the first load.
        if (mediaItem != null) {
            adapter.addSelected(mediaItem);
        }
        recyclerView.setAdapter(adapter);

        emptyView = new EmptyViewHolder(recyclerView, (ViewStub) rootView.findViewById(R.id.layout_list_empty));
        emptyView.setEmptyText(this.getString(R.string.no_music_enqueue));

        findViewById(R.id.main_info_add).setOnClickListener(this);
        findViewById(R.id.main_info_play).setOnClickListener(this);
        findViewById(R.id.main_info_more).setOnClickListener(this);
        findViewById(R.id.main_info_enqueue).setOnClickListener(this);
        findViewById(R.id.main_info_favourite).setOnClickListener(this);

        if (playlistMode) {
            ((ImageView) findViewById(R.id.main_info_favourite_image)).setImageResource(R.drawable.vector_editor_remove);
            ((TextView) findViewById(R.id.main_info_favourite_text)).setText(R.string.remove);

            ((ImageView) findViewById(R.id.main_info_more_image)).setImageResource(R.drawable.vector_editor_share);
            ((TextView) findViewById(R.id.main_info_more_text)).setText(R.string.share);
        }


        // Added only on a fresh start, because after recreation the fragment manager restores the
        // existing fragments and adding them again would stack duplicates.
        if (null == savedInstanceState) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.music_controller_container, new MusicControlFragment(), MusicControlFragment.class.getName())
                    .replace(R.id.video_controller_container, new VideoToAudioControlFragment(), VideoToAudioControlFragment.class.getName())
                    .commitAllowingStateLoss();
        }
        // The controllers match the current display before any display event arrives.
        onMediaDisplayChanged(MediaDisplayEvent.create(PlayerManager.getInstance().getDisplay()));
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_edit;
    }


    @Override
    protected Object loadDataInBackgroundThread(Object requester) {
        // Set id -14 holds the hidden music
        if (mediaSet.getId() == -14) {
            List<MediaItem> hiddenMusic = MediaHideManager.getHiddenMusic(true);
            SortMode sortMode = SortMode.create(0, -14);
            // A null sort mode leaves the hidden list in the order it was returned.
            if (sortMode != null) sortMode.sort(hiddenMusic);
            return hiddenMusic;
        } else {
            // Every set other than the hidden one is queried from the database.
            return MediaDatabase.queryItemsInSet(0, mediaSet, true);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the one passed to ActivityPlaylistSelect.start. A
        // cancelled pick keeps the selection.
        if (requestCode == 1 && Activity.RESULT_OK == resultCode) {
            resetSelection();
        }
    }


    @Override
    public void onClick(View v) {
        // Holds the string id shown as a toast at the end of the switch; tipShow set to false
        // suppresses that toast.
        int tip = 0;
        // A separate list, so clearing the adapter's selection afterwards cannot change what was
        // handed to the player, the menu or the dialog.
        ArrayList<MediaItem> items = new ArrayList<>(adapter.getSelectedItems());
        boolean tipShow = true;
        switch (v.getId()) {
            case R.id.main_info_selectall:
                // Ignored on an empty list; otherwise the view's checked state is flipped first
                // and then applied to every row.
                if (adapter.getItemCount() == 0) return;
                v.setSelected(!v.isSelected());
                adapter.selectAll(v.isSelected());
                return;
            case R.id.main_info_add:
                if (items.isEmpty()) {
                    tip = R.string.select_musics_empty;
                } else if (mediaSet.getId() == -14) {
                    tip = R.string.unsupport_media_file;
                } else {
                    // Request code 1 comes back to onActivityResult, which clears the selection
                    // only on RESULT_OK.
                    ActivityPlaylistSelect.start(this, items, 1);
                    return;
                }
                break;
            case R.id.main_info_enqueue:
                if (items.isEmpty()) {
                    tip = R.string.select_musics_empty;
                } else {
                    ToastUtil.showToast(this, this.getString(R.string.enqueue_msg_count, items.size()));
                    // Appends the selection to the end of the play queue.
                    PlayerManager.getInstance().enqueueLast(this, items, 0);
                    resetSelection();
                    return;
                }
                break;
            case R.id.main_info_more:
                if (items.isEmpty()) {
                    tip = R.string.select_musics_empty;
                } else if (playlistMode) {
                    AppUtils.shareItemsQuick(this, items);
                    return;
                } else {
                    new SetEditMenu(this, mediaSet, items).show(v);
                    return;
                }
                break;
            case R.id.main_info_play:
                if (items.isEmpty()) {
                    tip = R.string.select_musics_empty;
                } else {
                    ToastUtil.showToast(this, this.getString(R.string.edit_play_tips, items.size()));
                    PlayerManager.getInstance().playFromList(items, 0, 5);
                    resetSelection();
                    return;
                }
                break;
            case R.id.main_info_favourite:
                if (items.isEmpty()) {
                    tip = R.string.select_musics_empty;
                } else if (mediaSet.getId() == -14) {
                    tip = R.string.add_favourite_error;
                } else {
                    // In the set with id 1 the Remove button opens a confirmation dialog; break
                    // with tipShow false leaves the selection and shows no toast.
                    if (playlistMode) {
                        tipShow = false;
                        CommonDialog.newInstanceWithData(2, new ActionSelection().withSet(mediaSet).withItems(items)).show(getSupportFragmentManager(), null);
                        break;
                    }
                    // Every other set adds the selection to set 1 in the background.
                    applyBatchEdit(items);
                    return;
                }
                break;
            default:
                return;
        }
        // Reached only through a break, which here means no selection or an action the hidden set
        // refuses.
        if (tipShow) {
            ToastUtil.showToast(this, tip);
        }
    }

    @Override
    protected void onDataLoaded(Object requester, Object result) {
        List<MediaItem> musicList = (List<MediaItem>) result;

        adapter.setItems(musicList);

        if (firstLoad) {
            firstLoad = false;
            if (mediaItem != null) {
                // indexOf gives -1 when the item is not in the list and 0 when it is already at
                // the top, so only a position of 1 or more scrolls.
                int position = musicList.indexOf(mediaItem);
                if (position > 0) {
                    recyclerView.scrollToPosition(position);
                }
            }
        }

        // An empty result closes the screen, for example after every item has been removed and the
        // list-changed reload returns zero items.
        if (adapter.getItemCount() == 0) {
            emptyView.showEmptyView();
            finish();
        } else
            emptyView.showList();

    }

    @Override
    protected void onDestroy() {
        // Closes the loading dialog if the activity goes away while applyBatchEdit is still
        // running.
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * Shows the loading dialog, then runs the database write, the item update and the queue update
     * through AsyncRunner, and does the toast, dialog close and selection reset back on the UI
     * thread.
     */
    private void applyBatchEdit(final List<MediaItem> items) {
        showProgressDialog();
        AsyncRunner.execute(new Runnable() {
            @Override
            public void run() {
                // False when the items were not added, which shows the "list contains music" toast
                // instead of success.
                final boolean added = MediaDatabase.addItemsToSetById(items, 1);
                for (MediaItem item : items) {
                    item.setDisplayMode(1);
                }
                // Copies the changed state into matching items already in the player's list, so
                // the queue reflects the new display mode.
                PlayerManager.getInstance().updateList(0, items, new PlayerQueue.QueueUpdater<MediaItem>() {
                    @Override
                    public void update(MediaItem oldItem, MediaItem newItem) {
                        oldItem.copyFrom(newItem);
                    }
                });
                AudioController.getInstance().notifyMusicListChanged();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(ActivityEdit.this, added ? R.string.succeed : R.string.list_contains_music);
                        dismissProgressDialog();
                        resetSelection();
                    }
                });
            }
        });
    }
}
