/*
 * Lists downloaded videos vertically, showing a resume progress bar and a multi-select edit mode.
 * The selection lives in the DownloadListManager singleton. This fragment registers there as a
 * CountListener in initViews and unregisters in onDestroyView, and each onCountChanged recomputes
 * allSelected and broadcasts an AllSelectEvent for tab 1. SelectionEvent and AllSelectEvent for
 * tab 1 arrive through onCustomEvent and switch edit mode or select-all on or off. Each switch is
 * followed by notifyDataSetChanged, so every row rebinds its checkbox visibility and checked state
 * from editMode, allSelected and the manager's list.
 */
package app.media;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;

import app.theme.TagInterpreter;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;

import eventbus.Subscribe;

import java.util.List;

import app.media.util.AppUtils;
import app.media.util.MediaSetUtil;

import media.player.hd.video.player.R;

import util.ListUtil;
import util.ToastUtil;

import video.dialog2.VideoMenuDialog;

import app.media.util2.MediaHelper;
import app.media.util2.MediaPlayHelper;
import app.media.util2.TimeFormatter;
import app.media.util2.VideoPlayerPrefs;

import app.download.DownloadListManager;
import app.download.data.DownloadDao;

import event.AllSelectEvent;
import event.SelectionEvent;
import events.StatusMapper;

import event.MusicListChangedEvent;

import app.audio.AudioController;
import app.player.PlayerManager;

import image.glide.GlideImageLoader;
import image.glide.ImageRequest;

public class DownloadProgressFragment extends BaseFragment implements DownloadListManager.CountListener {
    private RecyclerView recyclerView;
    private View emptyView;
    /**
     * When true, rows show a checkbox instead of the more button, and row taps toggle selection
     * instead of playing.
     */
    private boolean editMode;
    private DownloadingAdapter adapter;
    private List items;
    /**
     * While true, every bound row shows as checked whatever the manager holds.
     */
    private boolean allSelected;

    public static DownloadProgressFragment newInstance() {
        return new DownloadProgressFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_download_progress_layout;
    }

    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new DownloadingAdapter();
        recyclerView.setAdapter(adapter);
        emptyView = view.findViewById(R.id.emptyView);
        // Registration happens here and is undone in onDestroyView, so count callbacks stop once
        // the view is gone.
        DownloadListManager.getInstance().addListener(this);
        refreshData();
    }

    @Override
    protected Object createViewModel(Object arg) {
        return DownloadDao.getVideoList();
    }

    @Override
    protected void onDataUpdated(Object lastData, Object newData) {
        items = (List) newData;
        // An empty list shows the empty view; if edit mode was on, it is left by reporting a count
        // of 0 and broadcasting SelectionEvent(false, 1) so other listeners on tab 1 exit
        // selection too.
        if (ListUtil.isEmpty(items)) {
            emptyView.setVisibility(View.VISIBLE);
            if (editMode) {
                editMode = false;
                onCountChanged(0);
                AudioController.getInstance().dispatchCustomEvent(SelectionEvent.create(false, 1));
            }
        } else {
            emptyView.setVisibility(View.GONE);
        }
        adapter.setItems(items);
    }

    @Subscribe
    public void onMediaQueueChanged(MusicListChangedEvent event) {
        if (event.isVideoListChanged()) {
            refreshData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DownloadListManager.getInstance().removeListener(this);
    }

    @Override
    public void onCountChanged(int selectCount) {
        // All items count as selected only when the list is non-empty and every item is selected
        allSelected = ListUtil.size(items) == selectCount && selectCount > 0;
        // Example: with 3 items and selectCount 3, allSelected becomes true; with 0 items and 0
        // selected it stays false because of the positive-count check.
        AudioController.getInstance().dispatchCustomEvent(AllSelectEvent.create(allSelected, 1, false));
    }

    public class DownloadingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, TagInterpreter {
        TextView nameView;

        TextView dateView;
        TextView durationView;
        TextView sizeView;
        ImageView thumbView;
        ProgressBar progressBar;
        ImageView checkBox;
        private MediaItem item;
        ImageView moreButton;

        public DownloadingViewHolder(View itemView) {
            super(itemView);
            moreButton = (ImageView) itemView.findViewById(R.id.image_more);
            nameView = (TextView) itemView.findViewById(R.id.tv_video_name);
            dateView = (TextView) itemView.findViewById(R.id.tv_video_date);
            durationView = (TextView) itemView.findViewById(R.id.tv_video_time);
            sizeView = (TextView) itemView.findViewById(R.id.tv_video_size);
            thumbView = (ImageView) itemView.findViewById(R.id.image_video_frame);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressbar);
            checkBox = (ImageView) itemView.findViewById(R.id.image_video_selector);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            moreButton.setOnClickListener(this);
            checkBox.setOnClickListener(this);
            ThemeManager.getInstance().applyInterpreter(itemView, this);
        }

        public void bind(MediaItem item) {
            this.item = item;
            nameView.setText(TextUtils.isEmpty(item.getTitle2()) ? getString(R.string.text_unknown) : MediaHelper.getDisplayName(item));
            // The size field is always hidden in this list.
            sizeView.setVisibility(View.GONE);
            // A duration of zero or less shows the "unknown" text.
            durationView.setText(item.getDuration() <= 0 ? getString(R.string.text_unknown) : TimeFormatter.formatDuration(item.getDuration()));
            dateView.setText(item.getFileSize() > 0 ? TimeFormatter.formatDate(item.getFileSize()) : getString(R.string.text_unknown));
            // The bar appears only when duration and saved position are both positive and the
            // resume preference is on.
            if (item.getDuration() > 0 && item.getPosition() > 0 && VideoPlayerPrefs.getInstance().isResumeStatusOpen()) {
                int position = item.getPosition();
                progressBar.setVisibility(View.VISIBLE);
                // Integer percentage, e.g. position 30000 and duration 120000 give 3000000 /
                // 120000 = 25; the fraction is truncated.
                int progress = (position * 100) / item.getDuration();
                progressBar.setProgress(progress);
            } else {
                progressBar.setVisibility(View.GONE);
            }
            // Edit mode swaps the checkbox in and the more button out.
            checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
            moreButton.setVisibility(editMode ? View.GONE : View.VISIBLE);
            // Select-all forces the checked state; otherwise a row is checked only if the
            // manager's list contains its item.
            checkBox.setSelected(allSelected ? true : DownloadListManager.getInstance().getMediaItems().contains(item));
            GlideImageLoader.loadImage(thumbView, new ImageRequest(item).setPlaceholder(MediaSetUtil.defaultIconRes(false, false)));
        }

        @Override
        public boolean interpretTag(ThemeStyle theme, Object tag, View view) {
            if ("videoCheckBox".equals(tag)) {
                AppUtils.applyVideoCheckBoxGrayTheme(theme, tag, view);
                return true;
            }
            return false;
        }

        @Override
        public void onClick(View v) {
            // The more button is tested first, so it opens the menu dialog with the download set,
            // this item and the full list in any mode.
            if (v.getId() == R.id.image_more) {
                VideoMenuDialog.newInstance(MediaSetUtil.downloadSet(context), item, items).show(((BaseActivity) context).getSupportFragmentManager(), null);
            } else if (!editMode) {
                // Outside edit mode, a row tap labels the playback source from the download set
                // and plays the item within the list.
                PlayerManager.getInstance().setTag(MediaHelper.getTitle(MediaSetUtil.downloadSet(context), item));
                MediaPlayHelper.playWithConfirm(context, items, item);
            } else if (checkBox.isSelected()) {
                checkBox.setSelected(false);
                DownloadListManager.getInstance().removeMediaItem(item);
            } else {
                checkBox.setSelected(true);
                DownloadListManager.getInstance().addMediaItem(item);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // A long press outside edit mode selects this row and broadcasts SelectionEvent(true,
            // 1) to enter selection mode; in edit mode it does nothing.
            if (!editMode) {
                checkBox.setSelected(true);
                DownloadListManager.getInstance().addMediaItem(item);
                AudioController.getInstance().dispatchCustomEvent(SelectionEvent.create(true, 1));
            }
            // Always consumes the long press, so no click follows it.
            return true;
        }
    }

    public class DownloadingAdapter extends RecyclerView.Adapter<DownloadingViewHolder> {
        private List items;

        public void setItems(List items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return ListUtil.size(items);
        }

        @Override
        public DownloadingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.layout_video_list_item_list, parent, false);
            return new DownloadingViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(DownloadingViewHolder holder, int position) {
            holder.bind((MediaItem) items.get(position));
        }
    }

    @Override
    public void onCustomEvent(Object event) {
        if (event instanceof StatusMapper) {
            refreshData();
        } else if (event instanceof SelectionEvent) {
            SelectionEvent selectEvent = (SelectionEvent) event;
            // Events for other tabs are ignored; this list is tab 1.
            if (selectEvent.getTab() != 1) {
                return;
            }
            // Entering selection with no items only shows a toast, and editMode stays unchanged.
            if (ListUtil.isEmpty(items) && selectEvent.isSelectionMode()) {
                ToastUtil.show(context, R.string.video_download_no_video);
                return;
            }
            editMode = selectEvent.isSelectionMode();
            if (!editMode) {
                // Leaving edit mode drops every selection in the manager.
                DownloadListManager.getInstance().clearMediaItems();
            }
            // The adapter is null if the event arrives before initViews has run.
            if (adapter == null) {
                return;
            }
            adapter.notifyDataSetChanged();
        } else if (event instanceof AllSelectEvent) {
            AllSelectEvent selectEvent = (AllSelectEvent) event;
            if (selectEvent.getTab() != 1) {
                return;
            }
            // Ignores events not marked as user-initiated, and ones that would not change the
            // current select-all state.
            if (!selectEvent.isFromUser() || this.allSelected == selectEvent.isAllSelected()) {
                return;
            }
            this.allSelected = selectEvent.isAllSelected();
            if (this.allSelected) {
                // Select-all hands the whole current list to the manager; deselect empties it.
                DownloadListManager.getInstance().setMediaItems(items);
            } else {
                DownloadListManager.getInstance().clearMediaItems();
            }
            // Rebinds rows so every checkbox reflects the new select-all state.
            adapter.notifyDataSetChanged();
        }
    }
}
