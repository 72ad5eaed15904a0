/*
 * A singleton runnable that, on the scan executor, optionally reconciles stored media items with
 * the files on disk and then broadcasts a music list change event. start and run share a
 * three-value state guarded by the object's lock: a start during a pass only marks a rerun, and
 * run loops until no rerun is pending. getAudioInfo is separate and synchronous. It probes a
 * file's bitrate and sample rate through MediaExtractor and falls back to MediaMetadataRetriever
 * for the bitrate.
 */
package app.database;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.audio.AudioController;
import app.mediasync.MediaDataSourceUtil;
import event.MusicListChangedEvent;
import executor.BackgroundExecutor;
import util.DateUtil;
import util.DebugConfig;
import util.IntParser;

/**
 * 查询媒体信息
 */
public class MediaInfoSupplement implements Runnable {
  /**
   * IDLE lets start schedule a pass, WORKING means a pass is running, and WORKING_AND_READY means
   * another start arrived mid-pass, so run repeats.
   */
  private static final int STATE_IDLE = 0;
  private static final int STATE_WORKING = 1;
  private static final int STATE_WORKING_AND_READY = 2;
  private void checkDatabaseData() {
    if (DebugConfig.debugEnabled) {
      Log.e("DatabaseSupplement", "checkDataOfDatabase :");
    }
    List<MediaItem> items = MediaDatabase.queryItemsByType(0, true);
    List<MediaItem> changedItems = new ArrayList<>();
    for (MediaItem item : items) {
      // Only items with show state 1 are checked. A missing file moves the item to state 2, and an
      // existing file counts as changed only when its modification time differs by more than 60
      // seconds. For example, stored 1000000 and file 1050000 give a difference of 50000, so the
      // item is skipped.
      if (item.getShowState() == 1) {
        File file = new File(item.getPath2());
        if (!file.exists()) {
          item.setShowState(2);
        } else {
          long dateModified = file.lastModified();
          if (Math.abs(dateModified - item.getDateModified()) <= 60 * 1000) {
            continue;
          }
          item.setDateModified(dateModified);
        }
        changedItems.add(item);
      }
    }
    if (changedItems.size() > 0) {
      MediaDatabase.updateItems(changedItems);
    }
  }

  /**
   * 获取音频文件的格式信息
   *
   * @param mediaItem 音频文件
   * @param array     返回码率和采样率
   */
  private void readAudioFormat(MediaItem mediaItem, int[] array) {
    MediaExtractor extractor = null;
    MediaFormat format = null;
    try {
      extractor = new MediaExtractor();
      MediaDataSourceUtil.setExtractorSource(extractor, mediaItem);
      int trackCount = extractor.getTrackCount();
      // With several tracks, the first one whose mime starts with "audio" wins; if none does,
      // format ends up as the last track's. A single track is used whatever its type.
      for (int i = 0; i < trackCount; i++) {
        format = extractor.getTrackFormat(i);
        if (trackCount > 1) {
          String mime = format.getString(MediaFormat.KEY_MIME);
          if (mime != null && mime.startsWith("audio")) {
            break;
          }
        } else {
          break;
        }
      }
      if (format != null) {
        if (format.containsKey(MediaFormat.KEY_BIT_RATE)) {
          // Negative values are clamped to 0, so the result is 0 when the data is missing or
          // invalid.
          array[0] = Math.max(0, format.getInteger(MediaFormat.KEY_BIT_RATE));
        }
        if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
          array[1] = Math.max(0, format.getInteger(MediaFormat.KEY_SAMPLE_RATE));
        }
      }
    } catch (Exception e) {
      // 读取失败时保留默认值
    } finally {
      if (extractor != null) {
        try {
          extractor.release();
        } catch (Exception e) {
          DebugConfig.logError(getClass().getSimpleName(), e);
        }
      }
    }
  }

  /**
   * 获取音频文件的码率
   *
   * @param mediaItem 音频文件
   * @param array     返回码率
   */
  private void readMetadata(MediaItem mediaItem, int[] array) {
    MediaMetadataRetriever retriever = null;
    try {
      retriever = new MediaMetadataRetriever();
      MediaDataSourceUtil.setRetrieverSource(retriever, mediaItem);
      // Only index 0 is written here, so the sample rate from readAudioFormat is kept.
      String bitrate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
      if (bitrate != null) {
        array[0] = IntParser.parseInt(bitrate, 0);
      }
    } catch (Exception e) {
      DebugConfig.logError(getClass().getSimpleName(), e);
    } finally {
      if (retriever != null) {
        try {
          retriever.release();
        } catch (Exception e) {
          DebugConfig.logError(getClass().getSimpleName(), e);
        }
      }
    }
  }

  private volatile static MediaInfoSupplement instance;

  public static MediaInfoSupplement getInstance() {
    if (instance == null) {
      synchronized (MediaInfoSupplement.class) {
        if (instance == null) {
          instance = new MediaInfoSupplement();
        }
      }
    }
    return instance;
  }

  private int state;
  /**
   * Set only when start schedules a new pass; a start made while a pass is running does not change
   * it.
   */
  private boolean forceCheck;

  private MediaInfoSupplement() {
  }

  private void notifyDatabaseUpdate() {
    AudioController.getInstance().dispatchCustomEvent(MusicListChangedEvent.create(0, -1));
  }

  public synchronized void start(boolean forceCheckData) {
    int state = getState();
    if (state == STATE_WORKING) {
      setState(STATE_WORKING_AND_READY);
    } else if (state != STATE_WORKING_AND_READY) {
      // Recorded before the pass is submitted, so run reads the value for this request.
      forceCheck = forceCheckData;
      setState(STATE_WORKING);
      BackgroundExecutor.getScanExecutor().execute(this);
    }
  }

  public int[] getAudioInfo(MediaItem mediaItem) {
    int[] resArray = new int[2];
    readAudioFormat(mediaItem, resArray);
    // A bitrate of 0, from a missing key or a failed format read, triggers the metadata lookup;
    // the sample rate is not retried.
    if (resArray[0] == 0) {
      readMetadata(mediaItem, resArray);
    }
    return resArray;
  }

  @Override
  public void run() {
    do {
      setState(STATE_WORKING);
      DateUtil.startTiming();
      if (forceCheck) {
        checkDatabaseData();
        // Cleared after one check, so a queued rerun only sends the notification unless a new pass
        // sets it again.
        forceCheck = false;
      }
      notifyDatabaseUpdate();
      DateUtil.endTiming("DatabaseSupplement");
      // Holding the lock means a concurrent start either sees WORKING and sets the rerun state
      // before this check, or sees IDLE afterwards and submits a fresh run.
      synchronized (this) {
        if (getState() == STATE_WORKING) {
          setState(STATE_IDLE);
        }
      }
    } while (getState() == STATE_WORKING_AND_READY);
  }

  public synchronized int getState() {
    return state;
  }

  public synchronized void setState(int state) {
    this.state = state;
  }
}
