package app.download;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.widget.ImageView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.video.activity.ActivityDownload;
import com.prisario.video.entity.DownloadFile;
import com.prisario.video.entity.WatchItem;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import app.audio.AudioController;
import app.audio.MediaUtils;
import app.database.MediaDatabase;
import app.download.data.DownloadDao;
import app.media.util2.DownloadDirs;
import app.media.util2.MediaPlayHelper;
import app.mediasync.MediaDataSourceUtil;
import app.mediasync.MediaScanner2;
import app.watchhistory2.WatchDb;

import event.WatchHistoryChangedEvent;

import executor.BackgroundExecutor;

import media.player.hd.video.player.R;

import util.FileUtil;
import util.ListUtil;
import common.LogUtil;
import util.MainHandler;
import util.ToastUtil;

import video.dialog.AlreadyDownloadedDialog;
import video.dialog.DownloadExistsDialog;
import video.dialog2.VideoDialogs;

public abstract class DownloadUtils {

  /**
   * True when a ".tmp" sibling of the path exists but cannot be written. In that case
   * startDownload picks a new name instead of reusing this one.
   */
  public static boolean isTempLocked(String str) {
    File file = new File(str + ".tmp");
    return file.exists() && !file.canWrite();
  }

  public static void startDownload(final BaseActivity baseActivity, final String str) {
    if (VideoDialogs.isUrl(str)) {
      final DownloadFile downloadFile = new DownloadFile();
      downloadFile.setUrl(str);
      downloadFile.setTitle(downloadFile.getUrl());
      String substring = str.substring(str.lastIndexOf("/") + 1);
      downloadFile.setSavePath(DownloadDirs.getDownloadDir() + substring);
      downloadFile.setDownloadDate(System.currentTimeMillis());
      downloadFile.setDownloadState(1);
      BackgroundExecutor.getExecutor().execute(new Runnable() {
        @Override
        public void run() {
          // The database lookup runs on a background thread. Dialogs are posted back to the main
          // thread to be shown.
          final DownloadFile downloadByUrl = DownloadDao.getDownloadByUrl(str);
          boolean shouldDownload = true;
          if (downloadByUrl != null) {
            // A record in any state other than 3 blocks a new download. A state-3 record also
            // blocks it when its file is still present as an available or state-0 video. Otherwise
            // the download is recreated.
            if (downloadByUrl.getDownloadState() != 3) {
              shouldDownload = false;
              MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                  DownloadExistsDialog.newInstance().show(baseActivity.getSupportFragmentManager(), (String) null);
                }
              });
            } else if (FileUtil.exists(downloadByUrl.getSavePath())) {
              MediaItem queryItemByPath = MediaDatabase.queryItemByPath(downloadByUrl.getSavePath());
              if (queryItemByPath != null && queryItemByPath.getSourceType() == 1 && (queryItemByPath.isAvailable() || queryItemByPath.getState() == 0)) {
                MainHandler.getInstance().post(new Runnable() {
                  @Override
                  public void run() {
                    AlreadyDownloadedDialog.newInstance(downloadByUrl.getSavePath()).show(baseActivity.getSupportFragmentManager(), (String) null);
                  }
                });
                return;
              }
            }
          }
          if (shouldDownload) {
            // Old rows for this file are deleted before the new one is inserted. The download
            // screen opens only if the insert succeeded.
            DownloadDao.deleteDownloads(ListUtil.listOf(downloadFile));
            String savePath = FileUtil.resolvePath(downloadFile.getSavePath(), (String) null);
            if (isTempLocked(savePath)) {
              savePath = uniqueFileName(savePath);
            }
            downloadFile.setSavePath(savePath);
            if (DownloadDao.insertDownloads(ListUtil.listOf(downloadFile))) {
              ActivityDownload.open(baseActivity, true, true);
            }
          }
        }
      });
      return;
    }
    ToastUtil.show(baseActivity, R.string.dialog_network_input_tips);
  }

  public static String toHttps(String str) {
    return isHttpUrl(str) ? str.replaceFirst("(?i)^http://", "https://").replaceFirst("(?i)^http:", "https:") : str;
  }

  /**
   * 4 maps to paused and 5 to error. Every other state, including 3, maps to waiting.
   */
  public static int getStateStringRes(int i) {
    if (i == 4) {
      return R.string.video_download_state_pause;
    }
    if (i != 5) {
      return R.string.video_download_state_wait;
    }
    return R.string.video_download_state_error;
  }

  /**
   * Sends a HEAD request off the main thread and stores the Content-Length on the item when done.
   * It stores -1 when the request fails or the header is absent. The size is set after this method
   * has returned.
   */
  public static void fetchFileSize(final String str, final MediaItem mediaItem) {
    BackgroundExecutor.getExecutor().execute(new Runnable() {
      @Override
      public void run() {
        long length = -1;
        try {
          HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(str).openConnection();
          httpURLConnection.setRequestMethod("HEAD");
          httpURLConnection.setRequestProperty("User-Agent", "Mozilla/5.0");
          httpURLConnection.connect();
          // getContentLengthLong needs API 24, so older devices use the int version.
          if (Build.VERSION.SDK_INT >= 24) {
            length = httpURLConnection.getContentLengthLong();
          } else {
            length = httpURLConnection.getContentLength();
          }
          httpURLConnection.disconnect();
        } catch (Exception e) {
          e.printStackTrace();
        }
        mediaItem.setSize((int) length);
      }
    });
  }

  public static void loadVideoThumbnail(final String str, final ImageView imageView) {
    BackgroundExecutor.getExecutor().execute(new Runnable() {
      @Override
      public void run() {
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
          mediaMetadataRetriever = new MediaMetadataRetriever();
          mediaMetadataRetriever.setDataSource(str, new HashMap());
          Bitmap frameAtTime = mediaMetadataRetriever.getFrameAtTime(0L);
          if (frameAtTime != null) {
            // Scales to 108 x 72 and copies to RGB_565 at 2 bytes per pixel, which is 15552 bytes.
            // The full frame is recycled once the copy exists.
            final Bitmap compatibleBitmap = Bitmap.createScaledBitmap(frameAtTime, 108, 72, true).copy(Bitmap.Config.RGB_565, false);
            frameAtTime.recycle();
            MainHandler.getInstance().post(new Runnable() {
              @Override
              public void run() {
                imageView.setImageBitmap(compatibleBitmap);
              }
            });
          }
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          if (mediaMetadataRetriever != null) {
            try {
              mediaMetadataRetriever.release();
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }
      }
    });
  }

  /**
   * Inserts a counter before the extension, starting at 1, until no file has that name. If the
   * extension is ".mp4", "/d/a.mp4" tries "/d/a1.mp4", then "/d/a2.mp4". A path ending in the
   * separator is returned unchanged.
   */
  public static String uniqueFileName(String str) {
    if (str.endsWith(File.separator)) {
      return str;
    }
    int i = 1;
    String extension = FileUtil.getExtension(str, true);
    String substring = str.substring(0, str.length() - extension.length());
    String candidate = substring + i + extension;
    while (true) {
      if (!new File(candidate).exists()) {
        return candidate;
      }
      i++;
      candidate = substring + i + extension;
    }
  }

  /**
   * Returns the duration in milliseconds, or -1 on any failure. This includes absent metadata,
   * where parseInt(null) throws.
   */
  public static int getVideoDuration(MediaItem mediaItem) {
    MediaMetadataRetriever mediaMetadataRetriever = null;
    try {
      mediaMetadataRetriever = new MediaMetadataRetriever();
      MediaDataSourceUtil.setRetrieverSource(mediaMetadataRetriever, mediaItem);
      // 9 is MediaMetadataRetriever.METADATA_KEY_DURATION
      return Integer.parseInt(mediaMetadataRetriever.extractMetadata(9));
    } catch (Exception e) {
      LogUtil.logException("getMediaFileDutation", e);
      return -1;
    } finally {
      if (mediaMetadataRetriever != null) {
        try {
          mediaMetadataRetriever.release();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  private static void addToWatchHistory(MediaItem mediaItem) {
    WatchItem watchItem = new WatchItem();
    watchItem.setUrl(mediaItem.getPath2());
    watchItem.setName(mediaItem.getTitle2());
    watchItem.setWatchedPosition(System.currentTimeMillis());
    WatchDb.saveItems(ListUtil.listOf(watchItem));
    AudioController.getInstance().dispatchCustomEvent(new WatchHistoryChangedEvent());
  }

  public static boolean isHttpUrl(String str) {
    // Only the "http" scheme matches, so "https" returns false.
    return "http".equalsIgnoreCase(Uri.parse(str).getScheme());
  }

  public static void scanMediaFile(Context context, final MediaItem mediaItem) {
    MediaScannerConnection.scanFile(context, new String[]{mediaItem.getPath2()}, new String[]{mediaItem.isAudio() ? "audio/*" : "video/*"}, new MediaScannerConnection.MediaScannerConnectionClient() {
      @Override
      public void onMediaScannerConnected() {
      }

      @Override
      public void onScanCompleted(String path, Uri uri) {
        // uri is null when the scan failed. On success the media store id is narrowed to int
        // before saving, and a video rescan follows.
        if (uri != null) {
          long parseId = ContentUris.parseId(uri);
          mediaItem.setId((int) parseId);
          MediaDatabase.updateItems(ListUtil.listOf(mediaItem));
          MediaScanner2.getInstance().scanVideoAsync();
        }
      }
    });
  }

  public static void playUrl(Context context, String str, final boolean addToHistory) {
    if (VideoDialogs.isUrl(str)) {
      final MediaItem mediaItem = new MediaItem();
      mediaItem.setId(-7);
      mediaItem.setState(2);
      mediaItem.setPath(str);
      mediaItem.setSourceType(1);
      mediaItem.setDateAdded(System.currentTimeMillis());
      // The size arrives asynchronously, so playback may start before it is set.
      fetchFileSize(str, mediaItem);
      mediaItem.setTitle(FileUtil.getFileName(str));
      if (MediaUtils.singletonList(mediaItem).isEmpty()) {
        ToastUtil.show(context, R.string.list_is_empty);
      } else {
        MediaPlayHelper.playSingle(context, mediaItem);
      }
      // History is written on the database executor, even when the list was empty.
      if (!addToHistory) {
        return;
      }
      BackgroundExecutor.getDatabaseExecutor().execute(new Runnable() {
        @Override
        public void run() {
          addToWatchHistory(mediaItem);
        }
      });
      return;
    }
    ToastUtil.show(context, R.string.dialog_network_input_tips);
  }
}
