/*
 * Runs at most three downloads at once through a single shared instance, and queues the rest by
 * title in arrival order. addPending and enqueue call startDownload, which marks a file as
 * running, starts its task with this object as the callback handler, creates a progress tracker
 * and gives it a notification slot. Task callbacks look the file up in runningFiles, save its
 * state through DownloadDao and post listener events on BackgroundExecutor. Completion, pause,
 * cancel and delete all go through removeDownload, which frees the slot and tracker and can start
 * the oldest pending file.
 */
package app.download;

import android.content.Context;
import android.text.TextUtils;

import app.audio.AudioController;
import app.download.data.DownloadDao;
import app.database.MediaDatabase;
import executor.TaskExecutors;
import events.StatusMapper;
import app.media.util2.DownloadDirs;
import app.task.DownloadCallback;
import app.task.LogManager;
import app.task.TaskBuilder;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.video.entity.DownloadFile;
import com.prisario.video.service.VideoDownloadService;
import com.prisario.video.service.notification.DownloadNotifyData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import media.player.hd.video.player.R;

import util.AppHolder;
import executor.BackgroundExecutor;
import util.FileUtil;
import util.ListUtil;

public class DownloadManager
		implements DownloadCallback, DownloadProgressTracker.SpeedListener {

	/**
	 * startDownload refuses new files once runningFiles holds this many, and isBusy reports true
	 * at exactly this count.
	 */
	private static final int MAX_CONCURRENCY = 3;
	/**
	 * Created lazily by getInstance using double-checked locking on the class.
	 */
	private static DownloadManager instance;

	// 核心数据结构
	private final Object lock = new Object();
	/**
	 * Keyed by title, and a LinkedHashMap keeps arrival order so removeDownload starts the oldest
	 * waiting file first. A title queued again keeps its first position but gets the new value.
	 */
	private volatile LinkedHashMap<String, DownloadFile> pendingFiles = new LinkedHashMap<>();
	/**
	 * Keyed by title; onStarted, onProgress and onComplete do nothing for a title that is not in
	 * this map.
	 */
	private volatile HashMap<String, DownloadFile> runningFiles = new HashMap<>();

	// 下载任务追踪
	private volatile HashMap<String, DownloadProgressTracker> tasks = new HashMap<>();
	// 监听器列表
	private List<DownloadListener> listeners = new ArrayList<>();
	// 下载槽位（通知编号 1000~1002）
	private volatile HashMap<Integer, DownloadFile> slots = new HashMap<>();

	/**
	 * 下载监听接口
	 */
	public interface DownloadListener {
		/**
		 * Every callback runs inside a Runnable posted to BackgroundExecutor, not on the thread
		 * that raised the event; onError is also fed by tracker speed updates through
		 * onSpeedChanged.
		 */
		void onProgress(DownloadFile downloadFile, long currentSize, long totalSize);
		void onStarted(DownloadFile downloadFile);
		void onRemoved(DownloadFile downloadFile);
		void onQueued(DownloadFile downloadFile);
		void onStatusChanged(DownloadFile downloadFile, int status);
		void onError(DownloadFile downloadFile, String error);
	}

	/**
	 * Cancels and drops the title's tracker; removing the last one sends the completion
	 * notification, and a title with no tracker changes nothing.
	 */
	private void removeTask(String title){
		DownloadProgressTracker tracker = tasks.remove(title);
		if (tracker != null) {
			tracker.cancel();
			if (tasks.isEmpty()) {
				this.showCompleteNotification();
			}
		}
	}

	/**
	 * A running file frees its slot and tracker; a file that is not running is dropped from the
	 * pending queue. Either way, when removedNext is true the oldest pending file starts if a slot
	 * is free.
	 */
	private void removeDownload(DownloadFile downloadFile, boolean removedNext) {
		// Holding lock makes the running-or-pending removal and the refill atomic with respect to
		// addPending.
		synchronized (lock) {
			DownloadFile removedFile = runningFiles.remove(downloadFile.getTitle());
			if (removedFile != null) {
				this.slots.remove(removedFile.getDownloadType());
				this.removeTask(downloadFile.getTitle());
			} else {
				pendingFiles.remove(downloadFile.getTitle());
			}
			// Also after a waiting file, so a slot freed earlier without refill, as by a batch
			// delete, is taken up.
			if (!pendingFiles.isEmpty()&&removedNext) {
				// If no slot is free, startDownload returns false and the file simply stays first
				// in the queue.
				startDownload(pendingFiles.entrySet().iterator().next().getValue());
			}
		}
	}

	/**
	 * Takes the lowest free id from 1000 to 1002: with 1000 held and 1001 free, the file gets
	 * 1001. The id is stored as the file's download type, so notifications and removeDownload can
	 * find the slot again.
	 */
	private void assignSlot(DownloadFile downloadFile){
		int slot = 1000;
		if(this.slots.containsKey(1000)){
			slot = 1001;
			if(this.slots.containsKey(1001)){
				slot = 1002;
			}
		}
		downloadFile.setDownloadType(slot);
		this.slots.put(slot,downloadFile);
	}

	/**
	 * Does nothing for null. Otherwise it sets state 4 and saves it before notifying listeners and
	 * freeing the file; state only decides whether the title is logged.
	 */
	private void cancelDownload(DownloadFile downloadFile,boolean state,boolean removedNext) {
		if (downloadFile != null) {
			downloadFile.setDownloadState(4);
			DownloadDao.updateDownloadState(downloadFile);
			if(state) LogManager.log(downloadFile.getTitle());
			notifyRemoved(downloadFile);
			removeDownload(downloadFile,removedNext);
		}
	}

	public static DownloadManager getInstance() {
		if (instance == null) {
			synchronized (DownloadManager.class) {
				if (instance == null) {
					instance = new DownloadManager();
				}
			}
		}
		return instance;
	}

	private DownloadManager() {}

	// ========== 监听器管理 ==========

	public void addListener(DownloadListener downloadListener) {
		// The listener list is guarded by this object's monitor, not by lock.
		synchronized (this) {
			listeners.add(downloadListener);
		}
	}

	public void removeListener(DownloadListener downloadListener) {
		synchronized (this) {
			listeners.remove(downloadListener);
		}
	}

	/**
	 * The list is read when the Runnable runs, so a listener added after the post but before it
	 * runs also gets the event.
	 */
	private void notifyStatusChanged(final DownloadFile downloadFile, final int result) {
		BackgroundExecutor.getInstance().post(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < listeners.size(); i++) {
					listeners.get(i).onStatusChanged(downloadFile,result);
				}
			}
		});
	}

	private void notifyRemoved(final DownloadFile downloadFile) {
		BackgroundExecutor.getInstance().post(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < listeners.size(); i++) {
					listeners.get(i).onRemoved(downloadFile);
				}
			}
		});
	}

	private void notifyProgress(final DownloadFile downloadFile, final long progress, final long totalSize) {
		BackgroundExecutor.getInstance().post(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < listeners.size(); i++) {
					listeners.get(i).onProgress(downloadFile, progress, totalSize);
				}
			}
		});
	}

	private void notifyQueued(final DownloadFile downloadFile) {
		BackgroundExecutor.getInstance().post(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < listeners.size(); i++) {
					listeners.get(i).onQueued(downloadFile);
				}
			}
		});
	}

	private void notifyError(final DownloadFile downloadFile, final String error) {
		BackgroundExecutor.getInstance().post(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < listeners.size(); i++) {
					listeners.get(i).onError(downloadFile, error);
				}
			}
		});
	}

	private void notifyStarted(final DownloadFile downloadFile) {
		BackgroundExecutor.getInstance().post(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < listeners.size(); i++) {
					listeners.get(i).onStarted(downloadFile);
				}
			}
		});
	}

	// ========== 公共接口方法 ==========

	/**
	 * 添加文件到待下载队列
	 */
	public void addPending(DownloadFile downloadFile) {
		// Done under lock so two callers cannot both claim the last free slot.
		synchronized (lock) {
			// 尝试立即开始下载
			if (!startDownload(downloadFile)) {
				// 无法开始下载，添加到待下载队列
				pendingFiles.put(downloadFile.getTitle(), downloadFile);
			}
		}
	}

	/**
	 * The in-memory state and the refill change at once, but the database row is deleted later on
	 * the task executor.
	 */
	public void cancel(DownloadFile downloadFile) {
		LogManager.log(downloadFile.getTitle());
		this.removeDownload(downloadFile,true);
		TaskExecutors.getTaskExecutor().execute(new Runnable() {
			@Override
			public void run() {
				DownloadDao.deleteDownloads(ListUtil.toList(downloadFile));
			}
		});
	}

	/**
	 * 删除文件
	 */
	public void deleteFiles(List<DownloadFile> downloadFiles) {
		// Only the last element asks for a refill: for three files, indices 0 and 1 pass false and
		// index 2 passes true. An empty list skips the loop and still schedules the delete.
		for (int i = 0; i < downloadFiles.size(); i++) {
			DownloadFile downloadFile = downloadFiles.get(i);
			if (downloadFile.getDownloadState() == 2) {
				LogManager.log(downloadFile.getTitle());
			}
			this.removeDownload(downloadFile,i == ListUtil.size(downloadFiles)-1);
		}
		TaskExecutors.getTaskExecutor().execute(new Runnable() {
			@Override
			public void run() {
				DownloadDao.deleteDownloads(downloadFiles);
			}
		});
	}

	/**
	 * 重新下载文件
	 */
	public void enqueue(DownloadFile downloadFile) {
		// State 1 is saved when all three slots are in use, otherwise state 2; it is announced
		// before addPending decides whether the file runs or waits.
		downloadFile.setDownloadState(isBusy() ? 1 : 2);
		DownloadDao.updateDownloadState(downloadFile);
		notifyQueued(downloadFile);
		addPending(downloadFile);
	}

	/**
	 * 暂停指定文件下载
	 */
	public void pauseFile(DownloadFile downloadFile, boolean immediately) {
		// Checks the running map first and then the pending one; only a running file is logged,
		// and immediately is passed on as the refill flag.
		DownloadFile trackedFile = null;
		boolean active = false;
		trackedFile = runningFiles.get(downloadFile.getTitle());
		if (trackedFile != null) {
			downloadFile.setDownloadState(4);
			active = true;
		} else {
			trackedFile = pendingFiles.get(downloadFile.getTitle());
			downloadFile.setDownloadState(4);
		}
		cancelDownload(trackedFile,active,immediately);
	}

	/**
	 * 暂停所有下载
	 */
	public void pauseAll() {
		// The maps are copied under lock and paused outside it, because pauseFile removes entries
		// from these maps. Passing false stops pending files from starting while others are still
		// being paused.
		if (!runningFiles.isEmpty()) {
			HashMap<String, DownloadFile> runningCopy;
			synchronized (lock) {
				runningCopy = new HashMap<>(runningFiles);
			}
			Iterator iterator = runningCopy.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				DownloadFile file = (DownloadFile) entry.getValue();
				this.pauseFile(file,false);
			}
		}

		if (!pendingFiles.isEmpty()) {
			HashMap<String, DownloadFile> pendingCopy;
			synchronized (lock) {
				pendingCopy = new HashMap<>(pendingFiles);
			}
			Iterator iterator = pendingCopy.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				DownloadFile file = (DownloadFile) entry.getValue();
				this.pauseFile(file,false);
			}
		}
	}

	/**
	 * 恢复所有下载
	 */
	public void resumeAll() {
		// Each errored download is enqueued again, so up to three start and the rest are queued.
		List<DownloadFile> downloadFiles = DownloadDao.getErroredDownloads();
		if(!ListUtil.isEmpty(downloadFiles)){
			for (int i = 0;i<ListUtil.size(downloadFiles);i++){
				this.enqueue(downloadFiles.get(i));
			}
		}
	}

	/**
	 * 开始下载文件
	 */
	public boolean startDownload(DownloadFile downloadFile) {
		// Not synchronized itself; within this class it is called from addPending and
		// removeDownload while they hold lock.
		if (this.runningFiles.size() < MAX_CONCURRENCY) {
			this.runningFiles.put(downloadFile.getTitle(), downloadFile);
			String path = FileUtil.getFileName(downloadFile.getSavePath(), true);
			// The task receives only the file name taken from the save path, and its callbacks
			// come back to this object keyed by title.
			this.startRequest(downloadFile.getTitle(), path, this);
			// This tracker only begins measuring when onStarted calls its start method.
			this.tasks.put(downloadFile.getTitle(), new DownloadProgressTracker());
			this.assignSlot(downloadFile);
			this.pendingFiles.remove(downloadFile.getTitle());
			return true;
		}
		return false;
	}

	/**
	 * 获取下载速度
	 */
	public String getSpeed(String title) {
		// Returns "0 B/s" both for a title with no tracker and for empty speed text.
		synchronized (lock) {
			DownloadProgressTracker tracker = tasks.get(title);
			if (tracker != null) {
				String speedText = tracker.getSpeedText();
				return TextUtils.isEmpty(speedText) ? "0 B/s" : speedText;
			}
			return "0 B/s";
		}
	}

	/**
	 * 检查是否繁忙
	 */
	public boolean isBusy() {
		synchronized (lock) {
			return runningFiles.size() == MAX_CONCURRENCY;
		}
	}

	/**
	 * 检查文件是否正在下载
	 */
	public boolean isDownloading(DownloadFile downloadFile) {
		synchronized (lock) {
			return runningFiles.containsKey(downloadFile.getTitle());
		}
	}

	/**
	 * Sends nothing for a null file, a missing context or a service that is not running; the
	 * download type selects which slot notification is updated.
	 */
	protected void updateNotification(int status, int progress, DownloadFile downloadFile) {
		if(downloadFile != null){
			Context context = AppHolder.getInstance().getContext();
			if(context != null && VideoDownloadService.isRunning()){
				String text = "";
				// Status 2 shows a percentage, for example progress=42 gives the label followed by "
				// 42%". Status 3 means succeeded, 5 or 6 means failed, and any other status sends
				// empty text.
				if (status == 2) {
					text = context.getString(R.string.video_download_progress) + " " + text + progress + "%";
				} else if (status == 3) {
					text = context.getString(R.string.download_succeed);
				} else if (status == 5
						|| status == 6) {
					text = context.getString(R.string.download_failed);
				}
				VideoDownloadService.sendNotifyAction(AppHolder.getInstance().getContext(), "ACTION_UPDATE_FOREGROUND_NOTIFICATION", new DownloadNotifyData(downloadFile.getDownloadType(),text, FileUtil.getFileName(downloadFile.getSavePath(), true), progress));
			}
		}
	}

	protected void showCompleteNotification() {
		VideoDownloadService.sendAction(AppHolder.getInstance().getContext(),"ACTION_COMPlETE_NOTIFICATION");
	}

	/**
	 * Sends the file's slot and its stored progress with empty text so the service can drop that
	 * slot's notification.
	 */
	protected void removeNotification(DownloadFile downloadFile) {
		if(downloadFile != null){
			VideoDownloadService.sendNotifyAction(AppHolder.getInstance().getContext(),"ACTION_REMOVE_NOTIFICATION", new DownloadNotifyData(downloadFile.getDownloadType(),"", FileUtil.getFileName(downloadFile.getSavePath(), true), downloadFile.getProgress()));
		}
	}

	/**
	 * Builds a task named by the title, with enabled set to false, priority 0, a
	 * DownloadPathProvider for the file name and the given handler, then passes the builder to
	 * LogManager.logConfig.
	 */
	public void startRequest(String name, String path, DownloadCallback handler) {
		TaskBuilder builder = new TaskBuilder();
		LogManager.logConfig(builder.setName(name).setEnabled(false).setCallback(new DownloadPathProvider(path)).setPriority(0)
				.setHandler(handler).setExecutor(TaskExecutors.getExecutor()));
	}

	@Override
	public void onProgress(String title, long read, long total) {
		DownloadFile downloadFile = runningFiles.get(title);
		if (downloadFile != null) {
			// totalSize is still 0 only on the first progress callback, so the row is persisted
			// once. After that it holds total, and fileSize holds read.
			boolean complete = downloadFile.getTotalSize() == 0;
			downloadFile.setFileSize(read);
			downloadFile.setTotalSize(total);
			int percent = (int) (read * 100 / total);
			if (complete) {
				DownloadDao.updateDownloadState(downloadFile);
			}
			notifyProgress(downloadFile, read, total);
			DownloadProgressTracker tracker = tasks.get(title);
			if (tracker != null) {
				tracker.setTotalBytes(read);
				tracker.setProgress(percent);
				tracker.setTaskType(2);
			}
		}

	}

	@Override
	public void onStarted(String title) {
		DownloadFile downloadFile = runningFiles.get(title);
		if (downloadFile != null) {
			downloadFile.setDownloadState(2);
			DownloadDao.updateDownloadState(downloadFile);
			notifyStarted(downloadFile);
			DownloadProgressTracker tracker = tasks.get(title);
			if (tracker != null) {
				tracker.start(downloadFile, this);
				tracker.setTaskType(2);
			}
			// The first notification starts the service; the tracker's updates need it running.
			VideoDownloadService.sendNotifyAction(AppHolder.getInstance().getContext(), "ACTION_UPDATE_FOREGROUND_NOTIFICATION", new DownloadNotifyData(downloadFile.getDownloadType(), "", FileUtil.getFileName(downloadFile.getSavePath(), true), 0));
		}
	}

	@Override
	public void onComplete(String title, final int result) {
		DownloadFile file = runningFiles.get(title);
		if (file != null && file.getDownloadState() != 4) {
			TaskExecutors.getTaskExecutor().execute(new Runnable() {
				@Override
				public void run() {
					DownloadProgressTracker tracker = tasks.get(title);
					if (tracker != null) {
						tracker.finish(result);
					}
					if (file != null) {
						float mProgress = LogManager.getLogger().getDuration(title);
						// A logger value of 100 always gives state 3. Otherwise result 0 gives 3
						// and any other result gives 5, so a value of 80 with result 1 gives 5.
						file.setDownloadState(
								mProgress != 100 ? (result == 0 ? 3 : 5) :
										3);
						DownloadDao.updateDownloadState(file);
						notifyStatusChanged(file,result);
						// 下载成功后把文件登记为媒体条目
						if(result == 0){
							// Each successful download is recorded as a media item with state 1,
							// type 1 and the current time as its modified date.
							MediaItem item = new MediaItem();
							item.setState(1);
							item.setMediaType(1);
							item.setDateModified(System.currentTimeMillis());
							item.setPath(file.getSavePath());
							// The file size is the file length in bytes. The video duration is
							// set only when it is positive.
							item.setFileSize(new File(file.getSavePath()).length());
							item.setTitle(FileUtil.getTitle(file.getSavePath()));
							int time = DownloadUtils.getVideoDuration(item);
							if(time>0) item.setDuration(time);
							List<MediaSet> downloads = MediaDatabase.querySortedMediaSets(1, 4, false);
							if(downloads != null){
								for (int i = 0;i<downloads.size();i++){
									// Show state 0 is set when any pinned set's name contains the
									// download folder.
									if(downloads.get(i).isPinned()&& downloads.get(i).getName().contains(DownloadDirs.getDownloadFolder())){
										item.setShowState(0);
									}
								}
							}
							MediaDatabase.insertItems(ListUtil.toList(item));
							DownloadUtils.scanMediaFile(AppHolder.getInstance().getContext(),item);
						}

						// Frees the slot and starts the next pending file before the mapped result
						// event is sent to AudioController.
						removeDownload(file,true);
						AudioController.getInstance().dispatchCustomEvent(StatusMapper.map(result));
					}
				}
			});
		}
	}

	@Override
	public void onSpeedChanged(DownloadFile downloadFile, String error) {
		notifyError(downloadFile, error);
	}
}
