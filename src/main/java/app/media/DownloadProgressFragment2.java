/*
 * Shows the unfinished downloads as a list whose rows follow live progress, state changes and
 * errors, and lets the user pause, resume, delete or multi-select them. initView registers the
 * fragment with DownloadManager and DownloadListManager and starts the load. onLoadFinished
 * installs the result as downloadFiles, hands the same list object to the adapter and, with
 * autoDownload, queues each file not already downloading. Manager callbacks find a row by its
 * index in downloadFiles and send a typed payload that DownloadAdapter applies to that row alone.
 * Selection lives in DownloadListManager and is driven by custom events for tab 0.
 */
package app.media;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import event.AllSelectEvent;
import event.MessagePayload;
import event.PauseAllEvent;
import event.ProgressPayload;
import event.RemoveFilesEvent;
import event.RemoveListEvent;
import event.SelectionEvent;
import event.StatePayload;

import com.prisario.music.activity.base.BaseFragment;
import com.prisario.video.entity.DownloadFile;

import java.util.ArrayList;
import java.util.List;

import app.audio.AudioController;
import app.download.DownloadListManager;
import app.download.DownloadManager;
import app.download.DownloadUtils;
import app.download.data.DownloadDao;
import app.media.util.AppUtils;
import app.media.util.MediaSetUtil;
import app.media.util2.TimeFormatter;
import app.theme.TagInterpreter;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;

import image.glide.GlideImageLoader;

import media.player.hd.video.player.R;

import executor.BackgroundExecutor;
import util.DrawableUtils;
import util.FileUtil;
import util.ListUtil;
import util.ToastUtil;
import util.ViewUtil;

import video.dialog.ConfirmDeleteTasksDialog;

public class DownloadProgressFragment2 extends BaseFragment implements DownloadManager.DownloadListener, DownloadListManager.CountListener {

    /**
     * Read from the "autoDownload" argument in initView; when true, onLoadFinished queues the
     * loaded files.
     */
    private boolean autoDownload;
    /**
     * True while rows show selector icons instead of the remove and state buttons; switched by
     * SelectionEvent and cleared when the list becomes empty.
     */
    private boolean selectionMode;
    /**
     * When true, bind() marks every selector without asking DownloadListManager.
     */
    private boolean allChecked;
    /**
     * After onLoadFinished this is the same list object the adapter holds, so an index found here
     * is also the adapter position.
     */
    private List downloadFiles = new ArrayList<>();
    private DownloadAdapter adapter;

    private RecyclerView recyclerView;
    private View emptyView;

    /**
     * The flag travels in the arguments bundle so initView can read it back when the fragment is
     * recreated.
     */
    public static DownloadProgressFragment2 newInstance(boolean autoDownload) {
        DownloadProgressFragment2 fragment = new DownloadProgressFragment2();
        Bundle bundle = new Bundle();
        bundle.putBoolean("autoDownload", autoDownload);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Shows the empty view once the last file is gone and then leaves selection mode, dispatching
     * a SelectionEvent so the rest of the screen follows. Nothing happens before initView has
     * created the adapter.
     */
    private void removeDownloadFile(DownloadFile deleteFile) {
        if (adapter != null) {
            adapter.removeFile(deleteFile);
            downloadFiles.remove(deleteFile);

            emptyView.setVisibility(ListUtil.isEmpty(downloadFiles) ? View.VISIBLE : View.GONE);
            if (selectionMode && ListUtil.isEmpty(downloadFiles)) {
                selectionMode = false;
                AudioController.getInstance().dispatchCustomEvent(SelectionEvent.create(false, 0));
            }
        }
    }


    /**
     * Posting to the RecyclerView runs the loop on the main thread after the current pass. Files
     * the manager already reports as downloading are skipped so they are not queued twice.
     */
    private void startDownloads(List downloadFiles) {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < downloadFiles.size(); i++) {
                    DownloadFile file = (DownloadFile) downloadFiles.get(i);
                    if (!DownloadManager.getInstance().isDownloading(file)) {
                        DownloadManager.getInstance().addPending((DownloadFile) downloadFiles.get(i));
                    }
                }
            }
        });
    }


    /**
     * The whole percent comes from the bytes, e.g. 450 of 1000 gives 45. The row is notified only
     * when that percent changes, so callbacks within the same percent cause no redraw.
     */
    @Override
    public void onProgress(DownloadFile file, long sofar, long total) {
        if (file != null) {
            int index = downloadFiles.indexOf(file);
            int percent = (int)(sofar * 100 / total);
            boolean update = percent != file.getProgress();
            if (update) {
                file.setProgress(percent);
            }

            // Byte counts are stored even when no refresh follows. The total goes into
            // totalSize, which bind() reads back as the denominator.
            file.setFileSize(sofar);
            file.setTotalSize(total);
            // Files not in the current list still get their fields updated but no row is touched.
            if (update && index != -1) {
                adapter.notifyItemChanged(index, ProgressPayload.create(sofar, total, percent));
            }
        }
    }

    /**
     * Marks the row as downloading (2) through a state payload; files not in the list are ignored.
     */
    @Override
    public void onStarted(DownloadFile file) {
        if (file != null) {
            int index = downloadFiles.indexOf(file);
            if (index != -1) {
                adapter.notifyItemChanged(index, StatePayload.create(2));
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_download_progress_layout;
    }

    /**
     * Runs off the main thread and leaves downloadFiles alone. onLoadFinished installs the
     * returned unfinished list as downloadFiles, and it is also what startDownloads may queue.
     */
    @Override
    protected Object loadInBackground(Object arg) {
        return DownloadDao.getUnfinishedDownloads();
    }

    /**
     * The "custom_seekbar" tag gets a translucent black track when the style shows a toolbar and a
     * translucent white one otherwise, filled with the link color. True is returned even when the
     * view is not a ProgressBar.
     */
    @Override
    public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
        if ("custom_seekbar".equals(tag)) {
            if (view instanceof ProgressBar) {
                boolean bg = themeStyle.isToolbarVisible();
                ProgressBar progressBar = (ProgressBar) view;
                progressBar.setProgressDrawable(DrawableUtils.createProgressDrawable(bg ? 0x33000000 : 0x33ffffff, themeStyle.getLinkColor(), 10));
            }
            return true;
        }
        return super.interpretTag(themeStyle, tag, view);
    }


    /**
     * allChecked needs a positive count equal to the list size, e.g. 3 selected of 3 rows gives
     * true, while 0 of 0 stays false.
     */
    @Override
    public void onCountChanged(int selectedCount) {
        this.allChecked = ListUtil.size(this.downloadFiles) == selectedCount && selectedCount > 0;
        AudioController.getInstance().dispatchCustomEvent(AllSelectEvent.create(this.allChecked, 0, false));
    }


    /**
     * Listeners are registered before the first load and removed again in onDestroyView.
     */
    @Override
    protected void initView(View view, LayoutInflater layoutInflater, Bundle bundle) {
        if (getArguments() != null) {
            autoDownload = getArguments().getBoolean("autoDownload");
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new DownloadAdapter();
        recyclerView.setAdapter(adapter);
        emptyView = view.findViewById(R.id.emptyView);

        DownloadManager.getInstance().addListener(this);
        DownloadListManager.getInstance().addListener(this);
        loadData();
    }

    /**
     * Caches the views of one row and keeps the file it shows, so the click handlers and the
     * payload updates act on that file.
     */
    class DownloadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, TagInterpreter {

        private ImageView imageFrame, removeButton, stateIcon, errorIcon, selectorIcon;
        private TextView nameText, sizeText, stateText;
        private ProgressBar progressBar;
        private DownloadFile file;

        public DownloadViewHolder(View itemView) {
            super(itemView);

            imageFrame = itemView.findViewById(R.id.image_video_frame);
            removeButton = itemView.findViewById(R.id.download_remove);
            removeButton.setOnClickListener(this);
            stateIcon = itemView.findViewById(R.id.iv_download_state);
            stateIcon.setOnClickListener(this);
            nameText = itemView.findViewById(R.id.tv_video_name);
            sizeText = itemView.findViewById(R.id.tv_download_size);
            stateText = itemView.findViewById(R.id.tv_state);
            errorIcon = itemView.findViewById(R.id.iv_error);
            progressBar = itemView.findViewById(R.id.progressbar);

            selectorIcon = itemView.findViewById(R.id.image_video_selector);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            // Theme tags in the row are resolved once, when the holder is created, through
            // interpretTag below.
            ThemeManager.getInstance().applyInterpreter(itemView, this);
        }

        public void bind(DownloadFile file) {
            // Must be set first: updateState, updateSize and the click handlers all read
            // this.file.
            this.file = file;
            GlideImageLoader.loadUrl(imageFrame, file.getTitle(), MediaSetUtil.defaultIconRes(false, false));
            nameText.setText(FileUtil.getFileName(file.getSavePath()));

            updateState(file.getDownloadState());
            int percent;
            // When the stored percent is 0 but a total is known, it is recomputed from bytes, e.g.
            // 300 of 1200 gives 25. The totalSize check keeps the divisor from being zero.
            if (file.getTotalSize() != 0L && file.getProgress() == 0) {
                percent = (int)(file.getFileSize() * 100 / file.getTotalSize());
            } else {
                percent = file.getProgress();
            }
            setProgress(percent);
            updateSize(file.getFileSize(), file.getTotalSize());

            // In selection mode the remove and state buttons are hidden and the selector is shown
            // in their place.
            removeButton.setVisibility(selectionMode ? View.GONE : View.VISIBLE);
            stateIcon.setVisibility(selectionMode ? View.GONE : View.VISIBLE);
            selectorIcon.setVisibility(selectionMode ? View.VISIBLE : View.GONE);

            // Otherwise the selector reflects membership in DownloadListManager, so a recycled
            // holder drops the selection of the file it showed before.
            if (DownloadProgressFragment2.this.allChecked) {
                selectorIcon.setSelected(true);
            } else {
                selectorIcon.setSelected(DownloadListManager.getInstance().getDownloadFiles().contains(file));
            }
        }

        public void setStateText(String message) {
            stateText.setText(message);
        }

        public void setProgress(int progress) {
            progressBar.setProgress(progress);
        }

        /**
         * Handles three tags and returns false for any other, leaving it to the caller. Clickable
         * icons also get a pressed background in the selected color.
         */
        @Override
        public boolean interpretTag(ThemeStyle style, Object tag, View theme) {
            if ("videoCheckBox".equals(tag)) {
                AppUtils.applyVideoCheckBoxGrayTheme(style, tag, theme);
                return true;
            } else if ("itemRemoveIcon".equals(tag)) {
                if (theme instanceof ImageView) {

                    ((ImageView) theme).setColorFilter(style.getTextColorSecondary());
                    if (theme.hasOnClickListeners()) {
                        ViewUtil.setBackground(theme, DrawableUtils.createPressedDrawable(0, style.getSelectedColor()));
                    }
                }
                return true;
            } else if ("itemThemeIcon".equals(tag)) {
                if (theme instanceof ImageView) {

                    ((ImageView) theme).setColorFilter(style.getLinkColor());
                    if (theme.hasOnClickListeners()) {
                        ViewUtil.setBackground(theme, DrawableUtils.createPressedDrawable(0, style.getSelectedColor()));
                    }
                }
                return true;
            }

            return false;
        }


        public void updateSize(long sofar, long total) {
            // only shown while downloading (2) or paused (4)
            sizeText.setVisibility(file.getDownloadState() == 2 || file.getDownloadState() == 4 ? View.VISIBLE : View.GONE);
            if (sizeText.getVisibility() == View.VISIBLE) {
                // Shown as downloaded size over total size, both formatted by TimeFormatter.
                sizeText.setText(TimeFormatter.formatSize(sofar) + "/" + TimeFormatter.formatSize(total));
            }
        }

        // states: 1 waiting, 2 downloading, 4 paused, 5 error
        public void updateState(int state) {
            // While downloading (2) the label is the manager's current speed for the file's title;
            // every other state gets its string resource.
            ThemeStyle themeStyle = ThemeManager.getInstance().getCurrentStyle();

            if (state != 2) {
                stateText.setText(DownloadUtils.getStateStringRes(file.getDownloadState()));
            } else {
                stateText.setText(DownloadManager.getInstance().getSpeed(file.getTitle()));
            }


            errorIcon.setVisibility(state == 5 ? View.VISIBLE : View.GONE);
            // Red for error; for waiting a fixed color on toolbar styles or the secondary text
            // color otherwise; the link color for every other state.
            stateText.setTextColor(state == 5 ? Color.RED : (state == 1 ? themeStyle.isToolbarVisible() ? 0xff879fb9 : themeStyle.getTextColorSecondary() : themeStyle.getLinkColor()));
            ViewUtil.setImageColor(stateIcon, themeStyle.getLinkColor());

            // Reset on each call because holders are reused and the error state hides the bar.
            progressBar.setVisibility(View.VISIBLE);

            int progressColor = themeStyle.getLinkColor();
            if (state == 1) {
                stateIcon.setImageResource(R.drawable.vector_download_wait);
            } else if (state == 4) {
                stateIcon.setImageResource(R.drawable.vector_download_start);
            } else if (state == 5) {
                stateIcon.setImageResource(R.drawable.vector_download_error);
                progressBar.setVisibility(View.GONE);
                // Replaces the link-color tint set above with a fixed red.
                ViewUtil.setImageColor(stateIcon, 0xffef1212);
            } else {
                // Downloading and any state not matched above show the pause icon.
                stateIcon.setImageResource(R.drawable.vector_download_pause);
            }

            progressBar.setProgressDrawable(DrawableUtils.createProgressDrawable(themeStyle.isToolbarVisible() ? 0x33000000 : 0x33ffffff, progressColor, 10));
        }

        /**
         * The remove button asks for confirmation for this one file. The state icon pauses waiting
         * or downloading files and enqueues paused or failed ones again; other states are ignored.
         * A tap elsewhere toggles selection, but only in selection mode.
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.download_remove) {
                ConfirmDeleteTasksDialog.newInstance(ListUtil.asList(file)).show(mActivity.getSupportFragmentManager(), null);
            } else if (v.getId() == R.id.iv_download_state) {
                if (file.getDownloadState() == 2 || file.getDownloadState() == 1) {
                    DownloadManager.getInstance().pauseFile(file, true);
                } else if (file.getDownloadState() == 4 || file.getDownloadState() == 5) {
                    DownloadManager.getInstance().enqueue(file);
                }
            } else {
                if (selectionMode) {
                    if (this.selectorIcon.isSelected()) {
                        this.selectorIcon.setSelected(false);
                        DownloadListManager.getInstance().removeDownloadFile(file);
                    } else {
                        this.selectorIcon.setSelected(true);
                        DownloadListManager.getInstance().addDownloadFile(file);
                    }
                }
            }
        }


        /**
         * Outside selection mode this selects the row and dispatches SelectionEvent(true);
         * onCustomEvent then turns selection mode on and redraws every row. Returning true
         * consumes the long press, so no click follows it.
         */
        @Override
        public boolean onLongClick(View v) {
            if (!DownloadProgressFragment2.this.selectionMode) {
                this.selectorIcon.setSelected(true);
                DownloadListManager.getInstance().addDownloadFile(file);
                AudioController.getInstance().dispatchCustomEvent(SelectionEvent.create(true, 0));
            }
            return true;
        }
    }


    /**
     * The loaded list replaces downloadFiles. An empty result leaves selection mode, and
     * onCountChanged(0) resets allChecked first.
     */
    @Override
    protected void onLoadFinished(Object arg, final Object result) {
        List waitingList = (List) result;
        downloadFiles = waitingList;
        if (ListUtil.isEmpty(downloadFiles)) {
            emptyView.setVisibility(View.VISIBLE);
            if (selectionMode) {
                selectionMode = false;
                onCountChanged(0);
                AudioController.getInstance().dispatchCustomEvent(SelectionEvent.create(false, 0));
            }
        } else {
            emptyView.setVisibility(View.GONE);
        }
        adapter.setFiles(downloadFiles);
        if (autoDownload) {
            startDownloads(waitingList);
        }
    }

    /**
     * Pushes the file's current state to its row.
     */
    @Override
    public void onRemoved(DownloadFile file) {
        if (file != null) {
            int index = downloadFiles.indexOf(file);
            if (index != -1) {
                adapter.notifyItemChanged(index, StatePayload.create(file.getDownloadState()));
            }
        }
    }

    /**
     * Pushes the file's current state to its row, as onRemoved does.
     */
    @Override
    public void onQueued(DownloadFile file) {
        if (file != null) {
            int index = downloadFiles.indexOf(file);
            if (index != -1) {
                adapter.notifyItemChanged(index, StatePayload.create(file.getDownloadState()));
            }
        }
    }

    /**
     * Selection and all-select events count only for tab 0. Asking to enter selection mode with no
     * files shows a toast and leaves the mode unchanged. Leaving the mode clears the shared
     * selection, and all rows are redrawn.
     */
    @Override
    public void onCustomEvent(Object eventType) {
        if (eventType instanceof SelectionEvent) {
            SelectionEvent selectionEvent = (SelectionEvent)eventType;
            if (selectionEvent.getTab() != 0) {
                return;
            }
            if (ListUtil.isEmpty(this.downloadFiles) && selectionEvent.isSelectionMode()) {
                ToastUtil.show(mActivity, R.string.video_download_no_video);
                return;
            }
            this.selectionMode = selectionEvent.isSelectionMode();
            if (!this.selectionMode) {
                DownloadListManager.getInstance().clearDownloadFiles();
            }
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
        } else if (eventType instanceof PauseAllEvent) {
            if (((PauseAllEvent)eventType).isPauseAll()) {
                DownloadManager.getInstance().pauseAll();
            } else {
                DownloadManager.getInstance().resumeAll();
            }
        } else if (eventType instanceof RemoveFilesEvent) {
            List<DownloadFile> files = ((RemoveFilesEvent)eventType).getFiles();
            // The dialog gets its own copy of the event's list.
            ConfirmDeleteTasksDialog.newInstance(new ArrayList<>(files)).show(mActivity.getSupportFragmentManager(), null);
        } else if (eventType instanceof RemoveListEvent) {
            // Each file is removed from the list and its row. The shared selection is cleared only
            // when more than one file was removed.
            List<DownloadFile> files = ((RemoveListEvent)eventType).getFiles();
            for (DownloadFile downloadFile : files) {
                removeDownloadFile(downloadFile);
            }
            if (ListUtil.size(files) > 1) {
                DownloadListManager.getInstance().clearDownloadFiles();
            }
        } else if (eventType instanceof AllSelectEvent) {
            AllSelectEvent allSelectEvent = (AllSelectEvent)eventType;
            if (allSelectEvent.getTab() != 0) {
                return;
            }
            // Applies only events from the user that change the state; selecting all puts the
            // whole list into DownloadListManager.
            if (allSelectEvent.isFromUser() && this.allChecked != allSelectEvent.isAllSelected()) {
                this.allChecked = allSelectEvent.isAllSelected();
                if (this.allChecked) {
                    DownloadListManager.getInstance().setDownloadFiles(this.downloadFiles);
                } else {
                    DownloadListManager.getInstance().clearDownloadFiles();
                }
                this.adapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Unregisters from both managers so callbacks stop once the views are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DownloadManager.getInstance().removeListener(this);
        DownloadListManager.getInstance().removeListener(this);
    }

    // status: 0 finished, 1 failed
    @Override
    public void onStatusChanged(final DownloadFile file, int status) {
        if (file == null) {
            return;
        }
        // Any other status is ignored. A finished file gets a toast and is removed from the list
        // 500 ms later, and from the selection too in selection mode. A failed file stays listed,
        // and its row moves to state 5.
        if (status == 0 || status == 1) {
            ToastUtil.show(mActivity, status == 0 ? R.string.download_succeed : R.string.download_failed);
            int downloadStatus = status == 0 ? 3 : 5;
            int index = downloadFiles.indexOf(file);
            if (status == 0) {
                BackgroundExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (selectionMode) {
                            DownloadListManager.getInstance().removeDownloadFile(file);
                        }
                        removeDownloadFile(file);
                    }
                }, 500);
            } else if (index != -1) {
                adapter.notifyItemChanged(index, StatePayload.create(downloadStatus));
            }
        }
    }

    /**
     * The message replaces the state text only while the file is still downloading (2).
     */
    @Override
    public void onError(DownloadFile file, String message) {
        if (file != null) {
            int index = downloadFiles.indexOf(file);
            if (index != -1 && file.getDownloadState() == 2) {
                adapter.notifyItemChanged(index, MessagePayload.create(message));
            }
        }
    }

    /**
     * Holds the rows' list and turns payloads into partial row updates.
     */
    public class DownloadAdapter extends RecyclerView.Adapter {

        private List files;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((DownloadViewHolder) holder, position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            bindItemPayload((DownloadViewHolder) holder, position, payloads);
        }

        @Override
        public DownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(mActivity).inflate(R.layout.item_download_layout, parent, false);
            return new DownloadViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return ListUtil.size(files);
        }

        /**
         * Does nothing when the file is not in the list.
         */
        public void removeFile(DownloadFile file) {
            int index = files.indexOf(file);
            if (index != -1) {
                notifyItemRemoved(index);
                this.files.remove(file);
            }
        }

        public void setFiles(List files) {
            this.files = files;
            notifyDataSetChanged();
        }
        /**
         * Only the first payload is applied. A state payload is written into the file before the
         * holder redraws, and a progress payload copies percent and byte counts into the file, so
         * a later full bind shows the same values.
         */
        public void bindItemPayload(DownloadViewHolder holder, int position, List payloads) {
            if (!payloads.isEmpty()) {
                Object payload = payloads.get(0);
                if (payload == null || ListUtil.isOutOfRange(this.files, position)) {
                    super.onBindViewHolder(holder, position, payloads);
                    return;
                }
                if (payload instanceof StatePayload) {
                    StatePayload statePayload = (StatePayload)payload;
                    DownloadFile file = (DownloadFile) this.files.get(position);
                    file.setDownloadState(statePayload.getState());
                    holder.updateState(file.getDownloadState());
                } else if (payload instanceof ProgressPayload) {
                    ProgressPayload progressPayload = (ProgressPayload)payload;
                    DownloadFile file = (DownloadFile) this.files.get(position);
                    file.setProgress(progressPayload.getProgress());
                    file.setFileSize(progressPayload.getDownloaded());
                    file.setTotalSize(progressPayload.getTotal());
                    holder.updateSize(progressPayload.getDownloaded(), progressPayload.getTotal());
                    holder.setProgress(progressPayload.getProgress());
                } else if (payload instanceof MessagePayload) {
                    holder.setStateText(((MessagePayload)payload).getMessage());
                }
            }
            super.onBindViewHolder(holder, position, payloads);
        }




        /**
         * Full rebind of the row from the file at that position.
         */
        public void bindItem(DownloadViewHolder holder, int position) {
            holder.bind((DownloadFile) files.get(position));
        }
    }
}
