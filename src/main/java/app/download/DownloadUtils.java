/*
 * Static helpers for the download and URL playback flows: checking a typed URL, queuing a download
 * record, probing a remote size, grabbing a thumbnail frame, choosing a free file name, reading
 * duration, registering a finished file with the media scanner and playing a URL directly. Slow
 * work runs on BackgroundExecutor threads, and dialogs and view updates are posted back through
 * MainHandler. startDownload looks up DownloadDao for an earlier record of the same URL before
 * writing a new one and opening the download screen. playUrl starts playback at once and records
 * watch history on the database executor.
 */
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
   * A .tmp sibling that exists but cannot be written makes startDownload switch to a numbered file
   * name.
   */
  public static boolean isTempLocked(String path) {
    File file = new File(path + ".tmp");
    return file.exists() && !file.canWrite();
  }

  public static void startDownload(final BaseActivity baseActivity, final String url) {
    if (VideoDialogs.isUrl(url)) {
      final DownloadFile downloadFile = new DownloadFile();
      downloadFile.setUrl(url);
      downloadFile.setTitle(downloadFile.getUrl());
      // The file name is everything after the last slash; a URL ending in a slash gives an empty
      // name, leaving the download directory as the save path.
      String fileName = url.substring(url.lastIndexOf("/") + 1);
      downloadFile.setSavePath(DownloadDirs.getDownloadDir() + fileName);
      downloadFile.setDownloadDate(System.currentTimeMillis());
      downloadFile.setDownloadState(1);
      BackgroundExecutor.getExecutor().execute(new Runnable() {
        @Override
        public void run() {
          final DownloadFile existingDownload = DownloadDao.getDownloadByUrl(url);
          boolean shouldDownload = true;
          if (existingDownload != null) {
            // An earlier record not in state 3 stops the new download and shows the exists dialog.
            // A state 3 record whose file is still on disk, stored as media type 1 and either
            // available or in state 0, shows the already-downloaded dialog and returns. Every
            // other case goes on to download.
            if (existingDownload.getDownloadState() != 3) {
              shouldDownload = false;
              MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                  DownloadExistsDialog.newInstance().show(baseActivity.getSupportFragmentManager(), null);
                }
              });
            } else if (FileUtil.exists(existingDownload.getSavePath())) {
              MediaItem savedItem = MediaDatabase.queryItemByPath(existingDownload.getSavePath());
              if (savedItem != null && savedItem.getMediaType() == 1 && (savedItem.isAvailable() || savedItem.getState() == 0)) {
                MainHandler.getInstance().post(new Runnable() {
                  @Override
                  public void run() {
                    AlreadyDownloadedDialog.newInstance(existingDownload.getSavePath()).show(baseActivity.getSupportFragmentManager(), null);
                  }
                });
                return;
              }
            }
          }
          if (shouldDownload) {
            DownloadDao.deleteDownloads(ListUtil.listOf(downloadFile));
            String savePath = FileUtil.resolvePath(downloadFile.getSavePath(), (String) null);
            // A locked temp file moves the save path to the first numbered variant from
            // uniqueFileName that does not exist yet.
            if (isTempLocked(savePath)) {
              savePath = uniqueFileName(savePath);
            }
            downloadFile.setSavePath(savePath);
            // The download screen opens only when insertDownloads reports success; otherwise the
            // task ends without feedback.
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

  public static String toHttps(String url) {
    return isHttpUrl(url) ? url.replaceFirst("(?i)^http://", "https://").replaceFirst("(?i)^http:", "https:") : url;
  }

  /**
   * Maps 4 to the pause text, 5 to the error text and every other state, unknown ones included, to
   * the waiting text.
   */
  public static int getStateStringRes(int state) {
    if (state == 4) {
      return R.string.video_download_state_pause;
    }
    if (state != 5) {
      return R.string.video_download_state_wait;
    }
    return R.string.video_download_state_error;
  }

  /**
   * Sends a HEAD request on a background thread and stores the reported length, cast to int, in
   * the item's media store id field. Any exception, or a server that sends no length, leaves -1.
   * The store happens after the caller has moved on, so code reading the field right after the
   * call sees its earlier value.
   */
  public static void fetchFileSize(final String url, final MediaItem mediaItem) {
    BackgroundExecutor.getExecutor().execute(new Runnable() {
      @Override
      public void run() {
        long length = -1;
        try {
          HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
          httpURLConnection.setRequestMethod("HEAD");
          httpURLConnection.setRequestProperty("User-Agent", "Mozilla/5.0");
          httpURLConnection.connect();
          // getContentLengthLong exists from API 24 (N); older devices use the int version.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            length = httpURLConnection.getContentLengthLong();
          } else {
            length = httpURLConnection.getContentLength();
          }
          httpURLConnection.disconnect();
        } catch (Exception e) {
          e.printStackTrace();
        }
        mediaItem.setMediaStoreId((int) length);
      }
    });
  }

  /**
   * Takes the frame at time 0, scales it to 108x72, converts it to RGB_565 and posts it to the
   * ImageView on the main thread; if no frame comes back or any step throws, the view is left as
   * it was.
   */
  public static void loadVideoThumbnail(final String url, final ImageView imageView) {
    BackgroundExecutor.getExecutor().execute(new Runnable() {
      @Override
      public void run() {
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
          mediaMetadataRetriever = new MediaMetadataRetriever();
          mediaMetadataRetriever.setDataSource(url, new HashMap());
          Bitmap frame = mediaMetadataRetriever.getFrameAtTime(0L);
          if (frame != null) {
            final Bitmap compatibleBitmap = Bitmap.createScaledBitmap(frame, 108, 72, true).copy(Bitmap.Config.RGB_565, false);
            // copy returns a separate bitmap, so recycling the source frame here does not affect
            // the one posted to the view.
            frame.recycle();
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
          // Releasing in finally frees the retriever even when setDataSource or getFrameAtTime
          // throws.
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
   * A path ending in the separator is returned unchanged. Otherwise a counter from 1 goes between
   * the base and the extension that FileUtil.getExtension returns, and the first candidate that
   * does not exist is returned; the loop runs until such a name is found.
   */
  public static String uniqueFileName(String path) {
    if (path.endsWith(File.separator)) {
      return path;
    }
    int i = 1;
    String extension = FileUtil.getExtension(path, true);
    String basePath = path.substring(0, path.length() - extension.length());
    String candidate = basePath + i + extension;
    while (true) {
      if (!new File(candidate).exists()) {
        return candidate;
      }
      i++;
      candidate = basePath + i + extension;
    }
  }

  public static int getVideoDuration(MediaItem mediaItem) {
    MediaMetadataRetriever mediaMetadataRetriever = null;
    try {
      mediaMetadataRetriever = new MediaMetadataRetriever();
      MediaDataSourceUtil.setRetrieverSource(mediaMetadataRetriever, mediaItem);
      // The duration text is in milliseconds; parseInt throws when the key is missing or not
      // numeric, and that lands in the catch, which returns -1.
      return Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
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
    // The watched position field is filled with the current wall-clock time.
    watchItem.setWatchedPosition(System.currentTimeMillis());
    WatchDb.saveItems(ListUtil.listOf(watchItem));
    AudioController.getInstance().dispatchCustomEvent(new WatchHistoryChangedEvent());
  }

  public static boolean isHttpUrl(String url) {
    // Matches only the plain http scheme: https and strings without a scheme return false.
    return "http".equalsIgnoreCase(Uri.parse(url).getScheme());
  }

  /**
   * Asks the system scanner to index the file with a generic audio or video MIME type. When the
   * scan returns a content URI, its numeric id becomes the item's id, the item is saved to
   * MediaDatabase and a video rescan starts. A null URI leaves the item unchanged.
   */
  public static void scanMediaFile(Context context, final MediaItem mediaItem) {
    MediaScannerConnection.scanFile(context, new String[]{mediaItem.getPath2()}, new String[]{mediaItem.isAudio() ? "audio/*" : "video/*"}, new MediaScannerConnection.MediaScannerConnectionClient() {
      @Override
      public void onMediaScannerConnected() {
      }

      @Override
      public void onScanCompleted(String path, Uri uri) {
        if (uri != null) {
          long mediaStoreId = ContentUris.parseId(uri);
          mediaItem.setId((int) mediaStoreId);
          MediaDatabase.updateItems(ListUtil.listOf(mediaItem));
          MediaScanner2.getInstance().scanVideoAsync();
        }
      }
    });
  }

  /**
   * Builds a one-off item with the fixed id -7 for the typed URL and plays it at once, while the
   * size probe runs alongside. Watch history is written on the database executor only when
   * addToHistory is true. Input that is not a URL shows a hint toast instead.
   */
  public static void playUrl(Context context, String url, final boolean addToHistory) {
    if (VideoDialogs.isUrl(url)) {
      final MediaItem mediaItem = new MediaItem();
      mediaItem.setId(-7);
      mediaItem.setState(2);
      mediaItem.setPath(url);
      mediaItem.setMediaType(1);
      mediaItem.setLastPlayTime(System.currentTimeMillis());
      fetchFileSize(url, mediaItem);
      mediaItem.setTitle(FileUtil.getFileName(url));
      if (MediaUtils.singletonList(mediaItem).isEmpty()) {
        ToastUtil.show(context, R.string.list_is_empty);
      } else {
        MediaPlayHelper.playSingle(context, mediaItem);
      }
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
