/*
 * Holds one process-wide pair of lists, media items and download files, plus a list of count
 * listeners, behind a lazily created singleton. Every mutator takes the same private lock, changes
 * one list and then calls each listener with that list's new size while still holding the lock.
 * Listeners therefore run on the caller's thread and receive counts in mutation order. Both lists
 * report through the same listeners, so a count carries no hint of which list it came from. reset
 * empties everything, listeners included, and nulls the singleton so the next getInstance builds a
 * new one.
 */
package app.download;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.video.entity.DownloadFile;

import java.util.ArrayList;
import java.util.List;

import util.ListUtil;

public class DownloadListManager {
  /**
   * Volatile so the double-checked creation in getInstance hands other threads a fully built
   * object.
   */
  private static volatile DownloadListManager instance = null;
  /**
   * Used only as a monitor object; its two slots are never read or written.
   */
  private final int[] lock = new int[2];
  private List mediaItems = new ArrayList();
  private List downloadFiles = new ArrayList();
  private List listeners = new ArrayList();

  public interface CountListener {
    void onCountChanged(int count);
  }

  private DownloadListManager() {
  }

  /**
   * Called only from inside synchronized (lock) blocks, so a listener that blocks or is slow holds
   * up every other mutator until it returns.
   */
  private void notifyListeners(int count) {
    for (CountListener listener : (List<CountListener>) listeners) {
      listener.onCountChanged(count);
    }
  }

  public static DownloadListManager getInstance() {
    if (instance == null) {
      synchronized (DownloadListManager.class) {
        if (instance == null) {
          instance = new DownloadListManager();
        }
      }
    }
    return instance;
  }

  public void addDownloadFile(DownloadFile downloadFile) {
    synchronized (lock) {
      downloadFiles.add(downloadFile);
      notifyListeners(ListUtil.size(downloadFiles));
    }
  }

  public void addListener(CountListener listener) {
    synchronized (lock) {
      listeners.add(listener);
    }
  }

  public void addMediaItem(MediaItem mediaItem) {
    synchronized (lock) {
      mediaItems.add(mediaItem);
      notifyListeners(ListUtil.size(mediaItems));
    }
  }

  public void clearDownloadFiles() {
    synchronized (lock) {
      downloadFiles.clear();
      notifyListeners(ListUtil.size(downloadFiles));
    }
  }

  public void clearMediaItems() {
    synchronized (lock) {
      mediaItems.clear();
      notifyListeners(ListUtil.size(mediaItems));
    }
  }

  /**
   * Returns the backing list itself, so callers see later changes; reading it does not take lock.
   */
  public List getDownloadFiles() {
    return downloadFiles;
  }

  public List getMediaItems() {
    return mediaItems;
  }

  public void removeDownloadFile(DownloadFile downloadFile) {
    synchronized (lock) {
      downloadFiles.remove(downloadFile);
      notifyListeners(ListUtil.size(downloadFiles));
    }
  }

  public void removeListener(CountListener listener) {
    synchronized (lock) {
      listeners.remove(listener);
    }
  }

  public void removeMediaItem(MediaItem mediaItem) {
    synchronized (lock) {
      mediaItems.remove(mediaItem);
      notifyListeners(ListUtil.size(mediaItems));
    }
  }

  /**
   * Synchronized on lock. It clears the listeners too and drops the singleton, so the next
   * getInstance builds a fresh instance.
   */
  public void reset() {
    synchronized (lock) {
      mediaItems.clear();
      downloadFiles.clear();
      listeners.clear();
      synchronized (DownloadListManager.class) {
        instance = null;
      }
    }
  }

  /**
   * Replaces the contents in place, so a list reference obtained earlier from getDownloadFiles
   * stays the live one; an empty argument leads to a count of 0 for listeners.
   */
  public void setDownloadFiles(List list) {
    synchronized (lock) {
      downloadFiles.clear();
      downloadFiles.addAll(list);
      notifyListeners(ListUtil.size(downloadFiles));
    }
  }

  /**
   * Same in-place replacement as setDownloadFiles, applied to the media item list.
   */
  public void setMediaItems(List list) {
    synchronized (lock) {
      mediaItems.clear();
      mediaItems.addAll(list);
      notifyListeners(ListUtil.size(mediaItems));
    }
  }
}
