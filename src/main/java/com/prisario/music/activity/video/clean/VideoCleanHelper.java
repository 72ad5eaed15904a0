/*
 * Collects three groups of videos (large ones, ones from set -2 filtered by playback progress, and
 * duplicate groups) and exposes them, with their combined file size, to registered listeners.
 * loadAll posts a start notice, fills the large and watched lists synchronously from
 * MediaDatabase, then hands every video of set -1 to DuplicateFinder. The shared cleanItems list
 * and totalSize are rebuilt only when the finder calls back onDuplicatesFound. Each group is a
 * CachedItemList whose capacity value serves as its type key (0 large, 1 duplicate, 2 watched) and
 * whose timestamp field holds the group's summed file size.
 */
package com.prisario.music.activity.video.clean;

import android.util.Log;

import app.database.MediaDatabase;
import app.list.CachedItemList;
import app.media.util2.DuplicateFinder;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import media.player.hd.video.player.R;

import executor.BackgroundExecutor;
import util.ListUtil;

import duplicate.DuplicateGroup;

public class VideoCleanHelper implements DuplicateFinder.DuplicateCallback {

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a partly built instance.
     */
    private static volatile VideoCleanHelper instance;

    /**
     * These three lists are created once in the constructor and then cleared and refilled by each
     * load, never replaced, so references returned by getItemByType stay the same objects.
     */
    private CachedItemList bigVideoItem;
    private CachedItemList watchedVideoItem;
    private CachedItemList duplicateVideoItem;

    /**
     * Sum of the timestamps of the groups now in cleanItems; it is reset and recomputed on every
     * rebuild.
     */
    private long totalSize;
    /**
     * Set by refresh to stop overlapping runs; cleared by refresh itself and again by
     * updateCleanItems.
     */
    private AtomicBoolean refreshing = new AtomicBoolean(false);
    private final List cleanItems = new ArrayList<>();
    private final List listeners = new ArrayList<>();

    /**
     * Returns 0 for an empty list; every element is cast to MediaItem, so the list must hold only
     * media items.
     */
    private long sumSize(List list) {
        if (ListUtil.isEmpty(list)) return 0L;
        long size = 0L;
        for (MediaItem item : (List<MediaItem>) list) {
            size += item.getFileSize();
        }
        return size;
    }


    /**
     * The unlocked first check skips synchronization once the instance exists; the second check
     * inside the lock stops two racing threads from each building one.
     */
    public static VideoCleanHelper getInstance() {
        if (instance == null) {
            synchronized (VideoCleanHelper.class) {
                if (instance == null) {
                    instance = new VideoCleanHelper();
                }
            }
        }
        return instance;
    }

    private void loadBigVideos() {
        try {
            bigVideoItem.clearItems();
            // An empty result leaves the list cleared, and updateCleanItems then drops this group
            // because it requires non-empty items.
            List videoItems = MediaDatabase.queryLargeVideos(52428799L);
            if (!ListUtil.isEmpty(videoItems)) {
                bigVideoItem.setItems(videoItems);
                // This local shadows the field; the field changes only in updateCleanItems.
                long totalSize = sumSize(videoItems);
                bigVideoItem.setTimestamp(totalSize);
            }
        } catch (Exception e) {
            Log.e("CleanHelper", "Error loading big videos", e);
        }
    }

    private void loadDuplicateVideos() {
        try {
            List<MediaItem> allVideos;
            // Results do not come back from start; they arrive later through onDuplicatesFound.
            allVideos = MediaDatabase.queryItemsInSet(1, new MediaSet(-1), false);
            DuplicateFinder.getInstance().start(allVideos);
        } catch (Exception e) {
            Log.e("CleanHelper", "Error loading duplicate videos", e);

        }
    }

    private void loadRecentVideos() {
        try {
            watchedVideoItem.clearItems();
            List items = MediaDatabase.queryItemsInSet(1, new MediaSet(-2), true);
            if (!ListUtil.isEmpty(items)) {
                // The filter accepts an item when its duration is 0 or its position is below 90%
                // of the duration.
                ListUtil.filter(items, new ListUtil.ItemFilter() {
                    @Override
                    public boolean accept(Object item) {
                        return isNotWatched((MediaItem) item);
                    }

                    public boolean isNotWatched(MediaItem media) {
                        if (media.getDuration() == 0)
                            return true;
                        // The float product is truncated to int: a duration of 10000 gives a
                        // threshold of 9000, so position 8999 is accepted and 9000 is not.
                        int threshold = (int) ((float) media.getDuration() * 0.9f);
                        return media.getPosition() < threshold;
                    }
                });
                watchedVideoItem.setItems(items);
                long totalSize = sumSize(items);
                watchedVideoItem.setTimestamp(totalSize);
            }
        } catch (Exception e) {
            Log.e("CleanHelper", "Error loading recent videos", e);
        }
    }

    @Override
    public void onDuplicatesFound(List resultGroups) {
        duplicateVideoItem.clearItems();
        long size = 0L;
        // Every file of every group is counted. For example, two groups of three files of size 100
        // give 600.
        for (DuplicateGroup duplicateGroup : (List<DuplicateGroup>) resultGroups) {
            size += sumSize(duplicateGroup.getItems());
        }
        duplicateVideoItem.setTimestamp(size);
        duplicateVideoItem.setItems(resultGroups);
        // This callback is the only caller of updateCleanItems, so the clean list changes only
        // after a duplicate search reports.
        updateCleanItems();
    }

    private void updateCleanItems() {
        cleanItems.clear();
        totalSize = 0;

        // A group is listed only when its stored size is positive and it has items; the order is
        // always large, duplicate, then watched.
        if (bigVideoItem != null && bigVideoItem.getTimestamp() > 0 && bigVideoItem.getItems() != null && !bigVideoItem.getItems().isEmpty()) {
            cleanItems.add(bigVideoItem);
            totalSize += bigVideoItem.getTimestamp();
        }
        if (duplicateVideoItem != null && duplicateVideoItem.getTimestamp() > 0 && duplicateVideoItem.getItems() != null && !duplicateVideoItem.getItems().isEmpty()) {
            cleanItems.add(duplicateVideoItem);
            totalSize += duplicateVideoItem.getTimestamp();
        }
        if (watchedVideoItem != null && watchedVideoItem.getTimestamp() > 0 && watchedVideoItem.getItems() != null && !watchedVideoItem.getItems().isEmpty()) {
            cleanItems.add(watchedVideoItem);
            totalSize += watchedVideoItem.getTimestamp();
        }

        // Clearing the flag here lets a new refresh start once duplicate results have landed.
        refreshing.set(false);
        // Listeners are called on the main thread, not on the caller's thread.
        BackgroundExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (CleanListener listener : (List<CleanListener>) listeners) {
                    listener.onDataChanged();
                }
            }
        });
    }


    private VideoCleanHelper() {
        // Registers this single instance with the finder once, so every later duplicate result
        // triggers a rebuild.
        DuplicateFinder.getInstance().addCallback(this);
        bigVideoItem = new CachedItemList(0);
        watchedVideoItem = new CachedItemList(2);
        duplicateVideoItem = new CachedItemList(1);
    }

    public interface CleanListener {
        void onLoadStart();
        void onDataChanged();
    }

    public void addListener(CleanListener listener) {
        listeners.add(listener);
    }

    public void removeListener(CleanListener listener) {
        listeners.remove(listener);
    }

    // 释放资源
    public void release() {
        DuplicateFinder.getInstance().cancel();
    }

    private void notifyLoadStart() {
        BackgroundExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (CleanListener listener : (List<CleanListener>) listeners) {
                    listener.onLoadStart();
                }
            }
        });
    }


    /**
     * Any type other than 0 maps to the watched string, including 1.
     */
    public int getTypeName(int type) {
        if (type == 0) {
            return R.string.video_large;
        }
        return R.string.video_watched;
    }

    /**
     * Searches only the current cleanItems, so it returns null for a group that was left out for
     * being empty or zero-sized.
     */
    public CachedItemList getItemByType(int capacity) {
        if (cleanItems != null) {
            for (CachedItemList cachedItemList : (List<CachedItemList>) cleanItems) {
                if (cachedItemList.getCapacity() == capacity) {
                    return cachedItemList;
                }
            }
        }
        return null;
    }

    /**
     * Returns the internal list itself, whose contents are replaced on the next rebuild.
     */
    public List getItems() {
        return cleanItems;
    }

    public int getSubtitleRes(CachedItemList cachedItemList) {
        // Capacity 0 with exactly one item picks the singular wording; any capacity other than 0
        // or 1 falls to the watched strings.
        if (cachedItemList.getCapacity() == 0) {
            if (ListUtil.size(cachedItemList.getItems()) == 1) {
                return R.string.video_clean_single_big_video_subtitle;
            }
            return R.string.video_clean_big_video_subtitle;
        } else if (cachedItemList.getCapacity() == 1) {
            return R.string.video_clean_duplicate_video_subtitle;
        } else {
            return R.string.video_clean_watched_video_subtitle;
        }
    }

    public int getTitleRes(CachedItemList cachedItemList) {
        if(cachedItemList.getCapacity() == 0){
            return R.string.video_clean_big_video_title;
        }else if(cachedItemList.getCapacity() == 1){
            return R.string.video_clean_duplicate_video_title;
        }else {
            return R.string.video_clean_watched_video_title;
        }
    }


    public long getTotalSize(){
        return totalSize;
    }



    // 刷新所有数据
    public void refresh() {
        // getAndSet checks and sets in one atomic step, so a caller arriving during a run returns
        // at once without loading. The flag is cleared as soon as loadAll returns, before
        // duplicate results may have arrived.
        if (!refreshing.getAndSet(true)) {
            loadAll();
            refreshing.set(false);
        }
    }


    // 重新扫描所有内容
    public void loadAll() {
        // 通知监听者开始加载
        notifyLoadStart();
        // notifyLoadStart only posts, so onLoadStart reaches listeners asynchronously and the
        // loads below do not wait for it.
        loadBigVideos();
        loadRecentVideos();
        loadDuplicateVideos();
    }
}
