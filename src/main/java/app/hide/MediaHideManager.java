/*
 * Moves media files into and out of privacy folders and keeps their records in step: the JSON
 * record files under HIDE_FILE_DIR, the hidden-item table MediaItemDb, the main MediaDatabase, the
 * media cache and the player queue. Hiding, unhiding, deleting, renaming and moving wrap items in
 * file operations, submit one OperationTask, and do their bookkeeping per item in onComplete.
 * There, findItemByPath maps the operation's original path back to the caller's item. For hide,
 * unhide, rename and move, the item's thumb path carries the target path before the operation
 * runs. Hidden items come from two sources, the record file through getHiddenItems and MediaItemDb
 * through getMediaItems, and unhide and delete update both. The record file is only ever rewritten
 * whole, so callers read, change and save the full list.
 */
package app.hide;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import app.database.MediaDatabase;
import app.database.MediaItemDb;

import com.prisario.mediaplayer.activity.ActivityRecoverVideo;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.video.ActivityFilterDuplicate;
import com.prisario.music.activity.video.LockActivity;
import com.prisario.music.activity.video.VideoFolderEditActivity;
import com.prisario.music.activity.video.VideoPlayActivity;
import com.prisario.music.activity.video.clean.BaseCleanVideoActivity;
import com.prisario.video.activity.ActivityDownload;

import event.MusicListChangedEvent;
import event.DeleteVideoEvent;
import event.MediaDeletedEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.dialog2.DialogLauncher;
import app.dialog2.NamedUriSource;
import app.dialog2.UriSource;

import app.media.util.AdManager;
import app.media.util.AppUtils;
import app.media.util.HideFolderUtil;
import app.media.util.PermissionUtil;

import app.audio.AudioController;
import app.audio.MediaUtils;
import app.audio.PlayerQueue;
import app.audio.VideoController;

import app.player.PlayerManager;
import app.player.VideoDisplay;

import app.download.data.DownloadDao;

import app.media.util2.MediaHelper;
import app.media.util2.VideoCacheConfig;
import app.media.util2.VideoPlayerPrefs;

import executor.BackgroundExecutor;

import fileoperation.BasicItemWrapper;
import fileoperation.FileOperationTask;
import fileoperation.ItemWrapper;
import fileoperation.MediaItemWrapper;
import fileoperation.OperationTask;
import fileoperation.RenameOperation;

import media.player.hd.video.player.R;

import util.AppSettings;
import util.ArgumentCache;
import util.DebugConfig;
import util.FileUtil;
import util.IntParser;
import util.IoUtils;
import util.ListUtil;
import util.MainHandler;
import util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import media.MediaCacheManager;
import media.MimeTypeInfo;
import task.TaskManager;

import callback.CancelCallback;
import callback.TaskCallback;

import app.sort.SortMode;

public abstract class MediaHideManager {
    /**
     * Root folder for the .hide_music and .hide_video record files, built once when the class
     * loads from the external storage root; readHiddenFile and saveHiddenFile both resolve their
     * file against it.
     */
    public static final String HIDE_FILE_DIR = Environment.getExternalStorageDirectory().toString() + "/VideoPlayer/Hide_File/";

    /**
     * 将隐藏的媒体文件恢复到原位置
     * <p>
     * 对传入的媒体文件列表执行以下操作：
     * 1. 构建文件操作任务列表，根据应用设置选择重命名或文件包装方式；
     * 2. 每项操作开始前，重新读取隐藏记录并计算恢复的目标路径；
     * 3. 操作成功后，从隐藏记录中移除该项，并更新数据库、缓存及播放队列；
     * 4. 操作完成后，通过 Toast 提示用户结果。
     * @param context Android上下文，用于任务执行、Toast提示及媒体扫描；
     * @param items   待恢复的媒体文件对象列表；
     * @param type    媒体类型标识（0 表示音乐，1 表示视频）；
     */
    public static void unhideMedia(final Context context, List items, final int type) {
        // Filled afresh in onStart before each operation and read in onComplete, so every
        // completion works on the record file and MediaItemDb as they stand after earlier items of
        // the same task were restored.
        final List hiddenItems = new ArrayList();
        final List mediaItems = new ArrayList();
        // One operation per item, in input order; the wrapper type picks how the file moves back.
        List taskItems = new ArrayList();
        for (int i = 0; i < items.size(); i++) {
            MediaItem mediaItem = (MediaItem) items.get(i);
            Object item;
            // Without scoped storage the file is renamed in place. With it, an item whose current
            // path is outside a privacy folder but whose source is inside one gets ItemWrapper,
            // and every other item gets BasicItemWrapper.
            if (!AppSettings.isScopedStorage()) {
                item = new RenameOperation(mediaItem);
            } else if (!isHidePath(mediaItem.getPath2())
                    && isHidePath(mediaItem.getSourceData())) {
                item = new ItemWrapper(mediaItem);
            } else {
                item = new BasicItemWrapper(mediaItem);
            }

            taskItems.add(item);
        }
        OperationTask task = new OperationTask(context, taskItems);
        task.setShowProgress(true);
        task.setLauncher(new DialogLauncher());
        final OperationTask.TaskListener taskListener = new OperationTask.TaskListener() {
            @Override
            public void onFinished(List results, int count) {
                // A null result list or a count of zero shows the unhide error, any success shows
                // cancel_hide, and listeners are notified in both cases.
                ToastUtil.show(context, (results == null || count <= 0) ? R.string.unhide_error : R.string.cancel_hide);
                AudioController.getInstance().notifyChanged();
            }
        };
        task.setCallback(new TaskCallback() {
            @Override
            public void onStart(Context context, FileOperationTask operation) {
                hiddenItems.clear();
                mediaItems.clear();
                // Both hidden sources are reloaded here rather than once up front, because each
                // onComplete saves a shortened record list, and a stale copy would write back
                // items restored earlier.
                hiddenItems.addAll(MediaHideManager.getHiddenItems(type));
                mediaItems.addAll(MediaHideManager.getMediaItems(type, false));
                MediaItem mediaItem = (MediaItem) operation.getData();
                // The restore target goes into the thumb path: a new DCIM file path when no source
                // is recorded, else a unique variant of the source path, so an existing file there
                // is not overwritten.
                mediaItem.setThumbPath(mediaItem.getSourceData() == null
                        ? HideFolderUtil.newDcimFilePath() : AppUtils.uniqueFilePath(mediaItem.getSourceData()));
            }

            @Override
            public void onComplete(Context context, FileOperationTask operation, boolean success) {
                if (!success) return;
                // getTitle() is the path the file had before the operation and title() the path it
                // has after; the first maps back to the caller's item, the second becomes its new
                // path.
                NamedUriSource result = (NamedUriSource) operation.getData();
                MediaItem item = findItemByPath(items, result.getTitle());
                if (item == null) return;
                // Snapshot taken while the item still holds its hidden path, so the player queue
                // can drop the entry under that old path after setPath changes the live item.
                MediaItem oldItem = new MediaItem(item);
                // Removal relies on MediaItem equality. The saved file then holds only the
                // remaining records whose files still exist, since getHiddenItems skips missing
                // ones.
                if (hiddenItems.contains(item)) {
                    hiddenItems.remove(item);
                    MediaHideManager.saveHiddenFile(hiddenItems, type);
                }
                // Items that came from MediaItemDb are deleted there instead; an item found in
                // both sources leaves both.
                if (mediaItems.contains(item)) {
                    MediaItemDb.delete(item);
                }
                // title() is the restored location.
                item.setPath(result.title());
                // Network items take their title from the restored file name.
                if (item.isNetwork()) {
                    item.setTitle(FileUtil.getTitle(item.getPath2()));
                }
                // Any show state other than 0 becomes 1. For example, the 3 set when hiding is
                // cleared here.
                if (item.getShowState() != 0) {
                    item.setShowState(1);
                }
                // Re-added to the main media database under the restored path so it shows in
                // normal lists again.
                MediaDatabase.insertItems(MediaUtils.singletonList(item));
                // When the player gives no result, or one it did not handle, listeners are
                // notified here instead.
                PlayerQueue.QueueResult queueResult = PlayerManager.getInstance().removeItems(ListUtil.asList(oldItem));
                if (queueResult == null || !queueResult.isHandled()) {
                    AudioController.getInstance().notifyChanged();
                }
                // The cache entry is keyed by the restored path and built by toContentValues, and
                // the media scanner is then told about the file.
                MediaCacheManager.getInstance().insert(item.getPath2(), toContentValues(item));
                MediaHelper.scanMediaFile(context, item.getPath2());
            }
        });
        task.setListener(taskListener);
        TaskManager.getInstance().submit(task);
    }

    /**
     * 批量更新隐藏文件列表中指定文件夹的路径及源数据信息
     * <p>
     * 主要功能：
     * 遍历给定的媒体文件列表，查找其源文件路径属于指定旧文件夹的项目，
     * 并将这些项目的“所属文件夹”和“源文件路径”更新为新文件夹路径。
     * <p>
     * 使用场景：
     * 用于处理文件夹重命名后，需要同步更新隐藏文件管理系统中对应文件项的路径信息场景。
     * @param items   要遍历和更新的媒体文件项列表，每个项应为 {@link MediaItem} 类型；
     *                若传入 {@code null}，将抛出 {@link NullPointerException}。
     * @param oldPath 需匹配的原始文件夹路径字符串；
     * @param newPath 替换后的新文件夹路径字符串；
     */
    static void updateFolderPath(List items, String oldPath, String newPath) {
        // Entries are changed in place; the caller saves the list afterwards, as
        // RenameFolderRunnable does.
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            MediaItem item = (MediaItem) iterator.next();
            // Matching uses the recorded source path, which is where unhide restores to, not the
            // current hidden path. For example, with oldPath "/s/Old" and newPath "/s/New", a
            // source in "/s/Old" becomes "/s/New" plus its file name and its folder becomes
            // "/s/New", while a source in "/s/Old/sub" is kept because its parent differs.
            if (TextUtils.equals(oldPath, FileUtil.getParent(item.getSourceData()))) {
                item.setFolder(newPath);
                item.setSourceData(newPath + File.separator
                        + FileUtil.getName(item.getSourceData(), true));
            }
        }
    }

    /**
     * 为文件路径生成唯一无冲突名称
     * <p>
     * 该方法接收一个文件路径和已存在路径列表，判断文件路径对应的实际文件是否存在于磁盘或在已存在路径列表中，
     * 如果文件路径已存在，则自动在文件名后添加不同的数字标记（如 "_1", "_2" 等），以确保路径唯一性。
     * @param existingPaths 已存在的文件路径集合，用于判断新生成的路径是否重复；
     * @param filePath      目标文件路径，方法将基于此路径生成唯一路径；
     * @return 返回一个唯一的文件路径；若传入空字符串则直接返回原路径。
     */
    private static String uniqueFilePath(List existingPaths, String filePath) {
        // Null or empty paths are returned as given.
        if (!TextUtils.isEmpty(filePath)) {
            String ext = FileUtil.getExtension(filePath, true);
            // Splits the path into the part before the extension and the extension itself, so
            // numbers are inserted before the extension.
            String base = filePath.substring(0, filePath.length() - ext.length());
            String candidate = base + ext;
            File file = new File(candidate);
            boolean exists = true;
            int suffix = 1;
            // The first candidate is the path itself. Each clash with a file on disk or an entry
            // of existingPaths tries base_1, base_2 and so on, each followed by the extension,
            // until one is free. For example, if the path and base_1 are both taken, the result is
            // base_2 followed by the extension.
            while (exists) {
                exists = file.exists() || existingPaths.contains(candidate);
                if (exists) {
                    candidate = base + "_" + suffix + ext;
                    file = new File(candidate);
                    ++suffix;
                } else {
                    break;
                }
            }
            filePath = candidate;
        }
        return filePath;
    }

    /**
     * 删除媒体文件的核心执行逻辑
     * <p>
     * 根据参数支持两种模式：
     * 1. 通过文件操作任务删除文件，并从隐藏记录或媒体数据库中移除对应记录；
     * 2. 在后台线程中仅从媒体数据库中移除记录。
     * <p>
     * 删除后触发播放队列更新与UI反馈。
     * @param context               Android上下文，用于文件操作与UI通知
     * @param items                 待删除的媒体文件对象列表
     * @param type                  媒体类型标识（0 表示音乐，1 表示视频）
     * @param delFromHiddendatabase 是否从隐藏记录中删除，否则从媒体数据库中删除
     * @param actuallyDelete        是否实际删除文件
     */
    public static void deleteMedia(final Context context, List items, final int type, final boolean delFromHiddendatabase, boolean actuallyDelete) {
        // With actuallyDelete the files are deleted through an OperationTask; otherwise only the
        // database records go, on a background thread.
        if (actuallyDelete) {
            // Items whose deletion succeeded; they are handed to a clean-video screen in the
            // finish event.
            final List deletedItems = new ArrayList();
            // Each item becomes a MediaItemWrapper for the delete operation.
            List taskItems = wrapItems(items);
            OperationTask task = new OperationTask(context, taskItems);
            task.setLauncher(new DialogLauncher());
            task.setCallback(new TaskCallback() {
                @Override
                public void onStart(Context context, FileOperationTask operation) {
                }

                @Override
                public void onComplete(Context context, FileOperationTask operation, boolean success) {
                    if (success) {
                        UriSource uriSource = (UriSource) operation.getData();
                        // Maps the deleted file's original path back to the caller's item.
                        MediaItem item = findItemByPath(items, uriSource.getTitle());
                        deletedItems.add(item);
                        List mediaItems = MediaUtils.singletonList(item);
                        if (item != null) {
                            // Normal items leave MediaDatabase. Hidden ones leave whichever hidden
                            // source holds them, the record file or MediaItemDb, both reloaded per
                            // item so earlier deletions in the same task are kept.
                            if (!delFromHiddendatabase) {
                                MediaDatabase.deleteItems(mediaItems, true);
                            } else {
                                List recordItems = MediaHideManager.getHiddenItems(type);
                                List dbItems = MediaHideManager.getMediaItems(type, false);
                                if (recordItems.contains(item)) {
                                    recordItems.remove(item);
                                    MediaHideManager.saveHiddenFile(recordItems, type);
                                }
                                if (dbItems.contains(item)) {
                                    MediaItemDb.delete(item);
                                }
                            }
                            // The deleted item is dropped from the player queue; a null or
                            // unhandled result falls back to notifying AudioController.
                            PlayerQueue.QueueResult result = PlayerManager.getInstance().removeItems(mediaItems);
                            if (result == null || !result.isHandled()) {
                                AudioController.getInstance().notifyChanged();
                            }
                        }
                    }
                }
            });
            task.setListener(new OperationTask.TaskListener() {
                @Override
                public void onFinished(List results, int count) {
                    // With at least one deletion the toast shows and the calling screen reacts by
                    // its type: the player closes, the duplicate and clean screens get events, the
                    // recover screen gets a list-changed event and the download screen reloads.
                    // Other contexts only see the toast.
                    if (count > 0) {
                        ToastUtil.show(context, R.string.delete_succeed);
                        if (context instanceof VideoPlayActivity) {
                            ((VideoPlayActivity) context).finish();
                        } else if (context instanceof ActivityFilterDuplicate) {
                            ((ActivityFilterDuplicate) context).onCustomEvent(new MediaDeletedEvent());
                        } else if (context instanceof BaseCleanVideoActivity) {
                            ((BaseCleanVideoActivity) context).onCustomEvent(DeleteVideoEvent.create(deletedItems));
                        } else if (context instanceof ActivityRecoverVideo) {
                            ((ActivityRecoverVideo) context).onCustomEvent(MusicListChangedEvent.create(1, -100));
                        } else if (context instanceof ActivityDownload) {
                            ((ActivityDownload) context).reload();
                        }
                    }
                }
            });
            TaskManager.getInstance().submit(task);
        } else {
            // Record-only path: deleteRecords runs off the main thread, and the toast and the
            // closing of the player are posted back to the main thread.
            BackgroundExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    MediaHideManager.deleteRecords(context, items, true);
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(context, R.string.delete_succeed);
                            if (context instanceof VideoPlayActivity) {
                                ((VideoPlayActivity) context).finish();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 从媒体数据库中删除记录并刷新播放队列与 UI 界面
     * <p>
     * 主要功能：
     * 1. 调用数据库删除 API 删除指定数据项；
     * 2. 按需从播放器队列中移除这些项；
     * 3. 通知音频控制器刷新；
     * 4. 在主线程回调中重置 ActivityEdit 或 VideoFolderEditActivity 的选中状态。
     * @param context            Android 关联上下文，用于 UI 更新；
     * @param items              待删除的媒体文件对象列表；
     * @param updateQueue 是否同时从播放器队列中移除；
     */
    public static void deleteRecords(final Context context, List items, boolean updateQueue) {
        // Database rows go first, then queue entries, then the change notification, so listeners
        // see the state after both updates.
        MediaDatabase.deleteItems(items, false);
        if (updateQueue) {
            PlayerManager.getInstance().removeItems(items);
        }
        AudioController.getInstance().notifyChanged();
        // Posted because deleteRecords can run on a background thread, as it does from deleteMedia.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (context instanceof ActivityEdit) {
                    ((ActivityEdit) context).resetSelection();
                } else if (context instanceof VideoFolderEditActivity) {
                    ((VideoFolderEditActivity) context).clearSelection();
                }
            }
        });
    }

    /**
     * 获取被隐藏的音频列表
     * <p>
     * 该方法从隐藏文件记录和数据库记录两个来源获取数据，并合并为一个列表。
     * @param needCheck 是否对数据库记录执行文件存在性过滤；
     * @return 包含两个来源所有隐藏音频项的合并列表。
     */
    public static List getHiddenMusic(boolean needCheck) {
        List dest = new ArrayList();
        // Record-file items come first, then MediaItemDb items; the list is not sorted.
        dest.addAll(getHiddenItems(0));
        dest.addAll(getMediaItems(0, needCheck));
        return dest;
    }

    /**
     * 获取被隐藏的视频列表
     * <p>
     * 合并隐藏文件记录和数据库记录中的视频项，并按排序模式排序后返回。
     * @param needCheck 是否对数据库记录执行文件存在性过滤；
     * @return 排序后的隐藏视频列表。
     */
    public static List getHiddenVideos(boolean needCheck) {
        // Videos from both sources are sorted together by this sort mode before returning.
        SortMode mode = SortMode.create(1, -14);
        List videos = new ArrayList();
        videos.addAll(getHiddenItems(1));
        videos.addAll(getMediaItems(1, needCheck));
        mode.sort(videos);
        return videos;
    }

    /**
     * Fields map to columns exactly as in the record file.
     */
    private static ContentValues toContentValues(MediaItem item) {
        // Columns shared by all items come first: title and display name both take getTitle2, and
        // datetaken takes the modification date.
        ContentValues values = new ContentValues();
        // The MIME type is looked up from the file path.
        MimeTypeInfo.MimeEntry entry = MimeTypeInfo.fromPath(item.getPath2());
        values.put("title", item.getTitle2());
        values.put("_display_name", item.getTitle2());
        values.put("_data", item.getPath2());
        values.put("_size", Long.valueOf(item.getFileSize()));
        values.put("duration", Integer.valueOf(item.getDuration()));
        values.put("datetaken", Long.valueOf(item.getDateModified()));
        values.put("mime_type", entry.mimeType);
        // Network items add only width and height. Items that are neither network nor local keep
        // only the shared columns, and local items add album, artist, year and track.
        if (item.isNetwork()) {
            values.put("width", Integer.valueOf(item.getWidth()));
            values.put("height", Integer.valueOf(item.getHeight()));
        } else {
            if (!item.isLocal()) {
                return values;
            }
            values.put("bucket_id", Long.valueOf(item.getAlbumId()));
            values.put("album", item.getAlbum());
            values.put("artist", item.getArtist());
            values.put("year", Integer.valueOf(item.getYear()));
            values.put("track", Integer.valueOf(item.getTrackNumber()));
        }
        return values;
    }

    /**
     * 获取指定类型的媒体项列表
     * <p>
     * 该方法从数据库中获取媒体项，对视频类型，位于被标记文件夹中的项会被重置为普通类型；
     * 可选地对文件不存在的项执行过滤。
     * @param type     媒体类型标识，用于查询不同类别的数据
     * @param isFilter 是否执行文件不存在项的过滤
     * @return 数据库中获取的媒体项列表
     */
    public static List getMediaItems(int type, boolean isFilter) {
        // Both this method and the record-file reader give show state 0 to items whose source lies
        // in a pinned video set.
        List mediaItems = MediaItemDb.query(type);

        // Names of pinned video sets; they are compared with full parent folder paths below, and
        // only for videos.
        List hiddenDirs = new ArrayList();
        if (type == 1) {
            List mediaSets = MediaDatabase.querySortedMediaSets(1, 4, false);
            for (int i = 0; i < mediaSets.size(); i++) {
                if (((MediaSet) mediaSets.get(i)).isPinned()) {
                    hiddenDirs.add(((MediaSet) mediaSets.get(i)).getName());
                }
            }
        }
        if (type == 1 && !ListUtil.isEmpty(hiddenDirs)) {
            for (int i = 0; i < mediaItems.size(); i++) {
                MediaItem mediaItem = (MediaItem) mediaItems.get(i);
                File file = new File(mediaItem.getSourceData());
                // The parent path must equal the set path exactly for the item to be reset to show
                // state 0.
                if (hiddenDirs.contains(file.getParent())) {
                    mediaItem.setShowState(0);
                }
            }
        }

        ArrayList allItems = new ArrayList();
        if (isFilter) {
            ListUtil.filter(mediaItems, allItems, new ListUtil.ItemFilter() {
                @Override
                public boolean accept(Object o) {
                    return test((MediaItem) o);
                }

                public boolean test(MediaItem item) {
                    return !FileUtil.exists(item.getPath2());
                }
            });
        }
        return mediaItems;
    }

    /**
     * 读取隐藏文件内容并解析为媒体项列表
     * <p>
     * 该方法读取指定目录下的隐藏文件（.hide_music 或 .hide_video），
     * 解析其中的 JSON 数组数据，构造为媒体项列表返回，仅保留文件仍存在的项。
     * @param type 隐藏文件类型标识：0 表示音乐，其他值表示视频
     * @return 包含解析后的媒体项对象的列表；解析失败时返回失败前已解析的项。
     */
    private static ArrayList readHiddenFile(int type) {
        // Type 0 reads .hide_music; every other value reads .hide_video.
        String names[] = {".hide_music", ".hide_video"};
        ArrayList items = new ArrayList();

        // Names of pinned video sets, used below to reset show state for matching network items.
        List hiddenDirs = new ArrayList();
        if (type == 1) {
            List mediaSets = MediaDatabase.querySortedMediaSets(1, 4, false);
            for (int i = 0; i < mediaSets.size(); i++) {
                if (((MediaSet) mediaSets.get(i)).isPinned()) {
                    hiddenDirs.add(((MediaSet) mediaSets.get(i)).getName());
                }
            }
        }

        String name = type == 0 ? names[0] : names[1];
        // The whole file is read as text and parsed as one JSON array of item objects; text that
        // does not parse as an array ends in the catch block with an empty list.
        String json = IoUtils.readText(new File(HIDE_FILE_DIR, name));
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                MediaItem mediaItem = new MediaItem();
                mediaItem.setMediaStoreId(object.optInt("_id", 0));
                String recordPath = object.optString("path", null);
                // An item without a positive _id gets the hash of its path instead, matching how
                // saveHiddenFile writes _id for items with no media store id.
                if (mediaItem.getMediaStoreId() <= 0 && recordPath != null) {
                    mediaItem.setMediaStoreId(recordPath.hashCode());
                }
                mediaItem.setMediaStoreId(mediaItem.getMediaStoreId());
                // A local_id of 0 or less falls back to the media store id, so the id equals that
                // id whenever no positive local id was stored.
                mediaItem.setId(object.optInt("local_id", 0));
                if (mediaItem.getId() <= 0) {
                    mediaItem.setId(mediaItem.getMediaStoreId());
                }
                // Missing text fields default to "unknown", numbers to 0 and oldHidden to true.
                mediaItem.setTitle(object.optString("title", "unknown"));
                mediaItem.setArtist(object.optString("artist", "unknown"));
                mediaItem.setPath(object.optString("path", "unknown"));
                mediaItem.setFileSize(object.optLong("size", 0));
                mediaItem.setDuration(object.optInt("duration", 0));
                mediaItem.setAlbum(object.optString("album", "unknown"));
                mediaItem.setAlbumId(object.optLong("albumId", 0));
                mediaItem.setGenre(object.optString("genres", "unknown"));
                mediaItem.setSourceData(object.optString("source_path", null));
                mediaItem.setChecked(object.optBoolean("oldHidden", true));
                mediaItem.setYear(object.optInt("year", 0));
                mediaItem.setFolder(object.optString("albumNetPath"));
                mediaItem.setLyricPath(object.optString("lrcPath", null));
                mediaItem.setLyricOffset(object.optInt("lrcOffset", 0));
                mediaItem.setLyricMargin(object.optInt("lrcMargin", 0));
                mediaItem.setLyricPosition(object.optInt("lrcPosition", 0));
                mediaItem.setTrackNumber(object.optInt("track"));
                mediaItem.setDateModified(object.optLong("dateTaken",0));
                mediaItem.setWidth(object.optInt("width",0));
                mediaItem.setHeight(object.optInt("height",0));
                mediaItem.setLastPlayTime(object.optLong("recentPlayTime",0));
                mediaItem.setPosition(object.optInt("rememberTime",0));
                // Parsed items are always marked selected, and the media type starts as the
                // requested type.
                mediaItem.setSelected(true);
                mediaItem.setMediaType(type);
                // Records without a source path get a new DCIM path, so unhide has a restore
                // target for them.
                if (mediaItem.getSourceData() == null) {
                    mediaItem.setSourceData(HideFolderUtil.newDcimFilePath());
                }
                // Network items with width and height both above 0 become video, and local items
                // with album and artist become music, whichever record file they came from.
                if (mediaItem.isNetwork() && mediaItem.getWidth() > 0 && mediaItem.getHeight() > 0) {
                    mediaItem.setMediaType(1);
                } else if (mediaItem.isLocal()
                        && !IntParser.isEmpty(mediaItem.getAlbum())
                        && !IntParser.isEmpty(mediaItem.getArtist())) {
                    mediaItem.setMediaType(0);
                }
                // Only network items with a source path are checked against pinned sets here;
                // getMediaItems checks every video.
                if (!hiddenDirs.isEmpty() && mediaItem.isNetwork() && mediaItem.getSourceData() != null) {
                    File file = new File(mediaItem.getSourceData());
                    if (hiddenDirs.contains(file.getParent())) {
                        mediaItem.setShowState(0);
                    }
                }
                // Records whose file no longer exists at the hidden path are left out, so a later
                // saveHiddenFile of this list drops them from the file.
                if (FileUtil.exists(mediaItem.getPath2())) {
                    items.add(mediaItem);
                }
            }
        } catch (Exception e) {
            // Errors are logged and the items parsed so far are returned.
            DebugConfig.logError("MediaSafe", e);
        }
        return items;
    }

    /**
     * Reads and parses the record file afresh on every call.
     */
    public static List getHiddenItems(int type) {
        return readHiddenFile(type);
    }

    /**
     * 根据文件路径查找媒体项列表中的指定项
     * <p>
     * 该方法遍历给定的 {@link List} 集合，查找路径与指定路径匹配的 {@link MediaItem} 对象。
     * 若未找到，则返回 null。
     * @param items    媒体项列表，不能为 null，否则会抛出 {@link NullPointerException}
     * @param filePath 要查找的文件路径
     * @return 匹配路径的第一个 {@link MediaItem} 对象，若未找到则返回 null
     */
    private static MediaItem findItemByPath(List items, String filePath) {
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            MediaItem item = (MediaItem) iterator.next();
            // Exact, case-sensitive comparison with getPath2; the task callbacks use it to map an
            // operation's original path back to the caller's item.
            if (item.getPath2().equals(filePath)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Whether the path lies in a privacy folder.
     */
    private static boolean isHidePath(String path) {
        // A substring match, so a privacy folder anywhere in the path counts; a null path counts
        // as not hidden.
        return path != null && path.contains(HideFolderUtil.privacyDirPath(""));
    }

    /**
     * 隐藏指定的媒体项
     * <p>
     * 根据当前权限与验证状态，决定是否执行隐藏操作；否则清空锁定设置并跳转至锁定界面。
     * @param activity     调用该方法的 {@link Activity} 实例，用于任务执行和UI交互
     * @param items        需要隐藏的媒体项列表，类型为 {@link List}
     * @param type         媒体类型标识（0 表示音乐，1 表示视频）
     * @param needCheckAds 跳转锁定界面时是否调用 {@link AdManager#setSkipNext(boolean)}
     */
    public static void hideMediaItems(final Activity activity, List items, final int type, boolean needCheckAds) {
        // Hiding runs only with storage permission and either stored auth info or a skipped
        // question; otherwise the lock screen opens.
        if (PermissionUtil.hasStoragePermission(activity) && (AppUtils.hasAuthInfo() || VideoPlayerPrefs.getInstance().isQuestionSkip())) {
            final List hiddenItems = new ArrayList();
            final List filePaths = new ArrayList();
            List taskItems = new ArrayList();
            for (int i = 0; i < items.size(); i++) {
                MediaItem mediaItem = (MediaItem) items.get(i);
                Object item;
                // Without scoped storage files are renamed in place; otherwise they are moved
                // through BasicItemWrapper.
                if (!AppSettings.isScopedStorage()) {
                    item = new RenameOperation(mediaItem);
                } else {
                    item = new BasicItemWrapper(mediaItem);
                }
                taskItems.add(item);
            }
            OperationTask task = new OperationTask(activity, taskItems).setLauncher(new DialogLauncher());
            task.setShowProgress(true);

            task.setCallback(new TaskCallback() {
                @Override
                public void onStart(Context context, FileOperationTask operation) {
                    // Privacy folders are created before each move, and hiddenItems and filePaths
                    // are rebuilt per operation, so files hidden earlier in the same task count as
                    // taken.
                    HideFolderUtil.initHideFolders(activity);
                    hiddenItems.clear();
                    filePaths.clear();
                    hiddenItems.addAll(type == 0 ? MediaHideManager.getHiddenMusic(false) : MediaHideManager.getHiddenVideos(false));
                    for (MediaItem hiddenItem : (List<MediaItem>) hiddenItems) {
                        // Source paths of all hidden items of this type, passed to uniqueFilePath
                        // so two hidden files never share a restore path.
                        filePaths.add(hiddenItem.getSourceData());
                    }
                    MediaItem mediaItem = (MediaItem) operation.getData();
                    // The target is a new name in the privacy folder of the storage the file is on.
                    mediaItem.setThumbPath(HideFolderUtil.newPrivacyFilePath(
                            HideFolderUtil.findStorageRoot(context, mediaItem.getPath2())));
                }

                @Override
                public void onComplete(Context context, FileOperationTask operation, boolean success) {
                    if (!success) return;
                    NamedUriSource uriSource = (NamedUriSource) operation.getData();
                    MediaItem mediaItem = findItemByPath(items, uriSource.getTitle());
                    // Show state 3 is set on the live item before the copy, so both the copy and
                    // the stored record carry it.
                    mediaItem.setShowState(3);
                    // The stored record keeps the original path, made unique, as its source, takes
                    // the new hidden path as its path, and has state 0 and checked false.
                    MediaItem oldInfo = new MediaItem(mediaItem);
                    oldInfo.setState(0);
                    oldInfo.setSourceData(uniqueFilePath(filePaths, mediaItem.getPath2()));
                    oldInfo.setPath(uriSource.title());
                    oldInfo.setChecked(false);
                    // Items hidden here are recorded in MediaItemDb, not in the record file.
                    MediaItemDb.insert(oldInfo);
                    List mediaItems = MediaUtils.singletonList(mediaItem);
                    // The visible entry leaves the main database.
                    MediaDatabase.deleteItems(mediaItems, true);
                    VideoDisplay display = PlayerManager.getInstance().getDisplay();
                    // The queue is left alone while the display type is 0 or 1; for other types
                    // the hidden item is removed from it.
                    if (display.getType() != 0 && display.getType() != 1) {
                        PlayerQueue.QueueResult result = PlayerManager.getInstance().removeItems(mediaItems);
                        if (result == null || !result.isHandled()) {
                            AudioController.getInstance().notifyChanged();
                        }
                    }
                    // The cache gains the hidden path and loses the original one.
                    MediaCacheManager.getInstance().add(uriSource.title());
                    MediaCacheManager.getInstance().remove(uriSource.getTitle());
                }
            });
            task.setListener(new OperationTask.TaskListener() {
                @Override
                public void onFinished(List results, int count) {
                    // Listeners are notified only when something was hidden; the toast reports an
                    // error for a null result or a zero count.
                    if (results != null && count > 0) {
                        AudioController.getInstance().notifyChanged();
                    }
                    ToastUtil.show(activity, (results == null || count <= 0) ? R.string.hide_error : R.string.hide_success);
                }
            });
            TaskManager.getInstance().submit(task);
        } else {
            // The lock was never fully set up, so its passwords are cleared and LockActivity sets
            // a new one first.
            VideoPlayerPrefs.getInstance().setSafePassword("");
            VideoPlayerPrefs.getInstance().setHidePassword("");
            Intent intent = new Intent(activity, LockActivity.class);
            // The pending items are parked in ArgumentCache under "hide_list" for the lock screen,
            // whose result returns with requestCodeDelete.
            ArgumentCache.put("hide_list", new ArrayList(items));
            activity.startActivityForResult(intent, VideoCacheConfig.requestCodeDelete);
            // With needCheckAds, the next ad is marked to be skipped.
            if (needCheckAds) {
                AdManager.setSkipNext(true);
            }
        }
    }

    /**
     * 重命名媒体文件项的名称
     * <p>
     * 该方法通过创建一个新的文件操作任务来重命名指定的媒体项，
     * 并在任务执行过程中处理成功或失败的回调；失败且未被取消时可能以显示进度的方式重试。
     * @param context      应用程序上下文对象，用于获取资源和服务
     * @param item         需要重命名的媒体项对象，不能为 null
     * @param newName      新的媒体项名称
     * @param showProgress 是否在重命名过程中显示进度对话框
     */
    public static void renameMedia(final Context context, final MediaItem item, final String newName, boolean showProgress) {
        // A one-element array, so the anonymous cancel callback can set a flag that the finish
        // listener reads.
        final boolean cancelled[] = new boolean[1];
        cancelled[0] = false;
        List operations = new ArrayList();
        // The thumb path carries the new name for RenameOperation to use.
        item.setThumbPath(newName);
        operations.add(new RenameOperation(item));
        OperationTask operationTask = new OperationTask(context, operations).setLauncher(new DialogLauncher());
        operationTask.setShowProgress(showProgress);
        operationTask.setCancelCallback(new CancelCallback() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        });
        operationTask.setCallback(new TaskCallback() {
            @Override
            public void onStart(Context context, FileOperationTask operation) {
            }

            @Override
            public void onComplete(Context context, FileOperationTask operation, boolean success) {
                if (success) {
                    NamedUriSource result = (NamedUriSource) operation.getData();
                    // A copy gets the new path and its title while the original item is left as it
                    // is, so DownloadDao below still gets the old path from it.
                    final MediaItem mediaItem = new MediaItem(item);
                    mediaItem.setPath(result.title());
                    mediaItem.setTitle(FileUtil.getTitle(result.title()));
                    MediaDatabase.updateItems(MediaUtils.singletonList(mediaItem));
                    // The cache entry moves from the old path, getTitle(), to the new one,
                    // title().
                    MediaCacheManager.getInstance().rename(result.getTitle(), result.title());
                    DownloadDao.updatePath(item.getPath2(), mediaItem.getPath2());
                    // The player's entries for the original item take all fields of the renamed
                    // copy through copyFrom.
                    PlayerManager.getInstance().updateItem(item, new PlayerQueue.QueueUpdater() {
                        public void apply(MediaItem source, MediaItem target) {
                            source.copyFrom(mediaItem);
                        }

                        @Override
                        public void update(Object source, Object target) {
                            apply((MediaItem) source, (MediaItem) target);
                        }
                    });
                    AudioController.getInstance().notifyChanged();
                    ToastUtil.show(context, R.string.rename_success);
                }
            }
        });
        operationTask.setListener(new OperationTask.TaskListener() {
            @Override
            public void onFinished(List results, int count) {
                if (count == 0) {
                    // After a failed run without progress that was not cancelled, the whole rename
                    // is resubmitted once with progress shown. The retry gets its own cancel flag.
                    if (!showProgress && !cancelled[0]) {
                        renameMedia(context, item, newName, true);
                        return;
                    }
                    ToastUtil.show(context, R.string.rename_error);
                }
                // The base listener still runs after success or after the final error, but not
                // when a retry was submitted.
                super.onFinished(results, count);
            }
        });
        TaskManager.getInstance().submit(operationTask);
    }

    /**
     * 将媒体文件移动到新的文件夹中
     * <p>
     *     1. 构建新路径并交付执行队列进行文件移动，每项操作开始前确保目标文件夹存在；
     *     2. 每项移动成功后更新下载记录、缓存、数据库及播放队列；
     *     3. 全部完成后更新隐藏视频记录中的文件夹路径。
     */
    public static void moveMediaToFolder(final Context context, final List items, final String oldPath, final String newPath) {
        // Both hidden-video sources are loaded once before the task and handed to
        // RenameFolderCallback for the folder rewrite at the end.
        List taskItems = new ArrayList();
        final List hiddenItems = MediaHideManager.getHiddenItems(1);
        final List mediaItems = MediaHideManager.getMediaItems(1, false);
        final List moveItems = new ArrayList();
        for (final Iterator iterator = items.iterator(); iterator.hasNext(); ) {
            MediaItem item = (MediaItem) iterator.next();
            // The target is the new folder plus the current file name, held in the thumb path for
            // ItemWrapper.
            item.setThumbPath(newPath + File.separator + FileUtil.getName(item.getPath2(), true));
            taskItems.add(new ItemWrapper(item));
        }
        OperationTask operationTask = new OperationTask(context, taskItems).setLauncher(new DialogLauncher());
        operationTask.setShowProgress(true);
        operationTask.setCallback(new TaskCallback() {
            @Override
            public void onStart(Context context, FileOperationTask operation) {
                // mkdir creates only the last folder level, so the parent of newPath must already
                // exist.
                File folder = new File(newPath);
                if (!folder.exists()) {
                    folder.mkdir();
                }
            }

            @Override
            public void onComplete(Context context, FileOperationTask operation, boolean success) {
                if (success) {
                    NamedUriSource result = (NamedUriSource) operation.getData();
                    MediaItem item = findItemByPath(items, result.getTitle());
                    // The download record is updated from the item's path before the move, read
                    // before any copy is changed.
                    DownloadDao.updatePath(item.getPath2(), result.title());
                    moveItems.add(item);
                    final MediaItem mediaItem = new MediaItem(item);
                    mediaItem.setPath(result.title());
                    // Cache, database and queue then move to the new path as in renameMedia, and
                    // video listeners are notified.
                    MediaCacheManager.getInstance().rename(result.getTitle(), result.title());
                    MediaDatabase.updateItems(MediaUtils.singletonList(mediaItem));
                    PlayerManager.getInstance().updateItem(item, new PlayerQueue.QueueUpdater() {
                        public void apply(MediaItem old, MediaItem newly) {
                            old.copyFrom(mediaItem);
                        }

                        @Override
                        public void update(Object old, Object newly) {
                            apply((MediaItem) old, (MediaItem) newly);
                        }
                    });
                    VideoController.getInstance().notifyChanged();
                }
            }
        });
        // After all moves, RenameFolderCallback renames the folder in the database and rewrites
        // the source folders of hidden videos.
        operationTask.setListener(new RenameFolderCallback(hiddenItems, oldPath, newPath, mediaItems, context));
        TaskManager.getInstance().submit(operationTask);
    }

    /**
     * 保存隐藏文件信息到指定目录
     * <p>
     * 将传入的媒体文件列表序列化为 JSON 格式，并持久化到
     * 指定路径下的 .hide_music 或 .hide_video 文件中。
     * @param hideFiles 需要保存的媒体文件列表，不能为 null；
     * @param type      媒体类型标识，0 表示音乐，其他值表示视频；
     */
    public static void saveHiddenFile(List hideFiles, int type) {
        String musicFileName = ".hide_music";
        String videoFileName = ".hide_video";
        try {
            JSONArray jsonArray = new JSONArray();
            Iterator iterator = hideFiles.iterator();
            while (iterator.hasNext()) {
                MediaItem mediaItem = (MediaItem) iterator.next();
                JSONObject jsonObject = new JSONObject();
                // Ids of 0 or less are written as 0, which readHiddenFile turns back into the
                // media store id; _id falls back to the path hash, then to 0, matching what the
                // reader does with a missing id.
                jsonObject.put("local_id", mediaItem.getId() <= 0 ? 0 : mediaItem.getId());
                //_id
                jsonObject.put("_id",
                        mediaItem.getMediaStoreId() != 0 ? mediaItem.getMediaStoreId()
                                : mediaItem.getPath2() != null
                                ? mediaItem.getPath2().hashCode() : 0);
                // Keys mirror those readHiddenFile reads; show state and media type are not
                // stored, since the reader derives them again.
                jsonObject.put("title", mediaItem.getTitle2());
                jsonObject.put("artist", mediaItem.getArtist());
                jsonObject.put("path", mediaItem.getPath2());
                jsonObject.put("source_path", mediaItem.getSourceData());
                jsonObject.put("oldHidden", mediaItem.isChecked());
                jsonObject.put("size", mediaItem.getFileSize());
                jsonObject.put("duration", mediaItem.getDuration());
                jsonObject.put("album", mediaItem.getAlbum());
                jsonObject.put("albumId", mediaItem.getAlbumId());
                jsonObject.put("genres", mediaItem.getGenre());
                jsonObject.put("year", mediaItem.getYear());
                jsonObject.put("albumNetPath", mediaItem.getFolder());
                jsonObject.put("lrcPath", mediaItem.getLyricPath());
                jsonObject.put("lrcOffset", mediaItem.getLyricOffset());
                jsonObject.put("lrcMargin", mediaItem.getLyricMargin());
                jsonObject.put("lrcPosition", mediaItem.getLyricPosition());
                jsonObject.put("track", mediaItem.getTrackNumber());
                jsonObject.put("recentPlayTime", mediaItem.getLastPlayTime());
                jsonObject.put("rememberTime", mediaItem.getPosition());
                jsonObject.put("dateTaken", mediaItem.getDateModified());
                jsonObject.put("width", mediaItem.getWidth());
                jsonObject.put("height", mediaItem.getHeight());
                jsonArray.put(jsonObject);
            }
            // Type 0 writes .hide_music and any other type .hide_video.
            String name = type == 0 ? musicFileName : videoFileName;
            File file = new File(HIDE_FILE_DIR, name);
            // The file is prepared and then overwritten, not appended to, so the list passed in
            // must be the full set of records for that type.
            FileUtil.prepareFile(file.getAbsolutePath(), false);
            IoUtils.writeText(jsonArray.toString(), file, false);
        } catch (Exception e) {
            // Failures are only logged; the caller gets no signal.
            DebugConfig.logError("MediaSafe", e);
        }
    }


    /**
     * 将媒体项包装为删除任务使用的条目
     */
    private static List wrapItems(List items) {
        List fileItems = new ArrayList();
        for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
            MediaItem item = (MediaItem) iterator.next();
            fileItems.add(new MediaItemWrapper(item));
        }
        return fileItems;
    }


    /**
     * 仅对视频类型：将 updateItem 的部分属性同步到隐藏记录中相同的项并保存；
     * 隐藏记录中不存在时改为更新数据库记录。
     */
    public static void updateHiddenItem(int type, MediaItem updateItem) {
        // Only type 1 is handled; other types return with no change.
        switch (type) {
            case 1:
                boolean exist = false;
                List currentList = getHiddenItems(1);
                for (int i = 0; i < currentList.size(); i++) {
                    MediaItem item = (MediaItem) currentList.get(i);
                    // Items are matched by IntParser.isSame, and only the four lyric fields are
                    // copied.
                    if (IntParser.isSame(item, updateItem)) {
                        item.setLyricPath(updateItem.getLyricPath());
                        item.setLyricOffset(updateItem.getLyricOffset());
                        item.setLyricMargin(updateItem.getLyricMargin());
                        item.setLyricPosition(updateItem.getLyricPosition());
                        exist = true;
                        break;
                    }
                }
                // The file is saved even when nothing matched, which rewrites it from the freshly
                // read list.
                saveHiddenFile(currentList, 1);
                // Items not found in the record file are updated through MediaItemDb instead.
                if (!exist) {
                    MediaItemDb.hideItem(updateItem);
                }
                AudioController.getInstance().notifyChanged();
                break;
        }
    }
}
