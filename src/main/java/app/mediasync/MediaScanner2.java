/*
 * Coordinates background rescans of the device's audio and video libraries through one shared
 * instance. Storage change callbacks call scanAll, which queues a video scan and then an audio
 * scan on the background executor; audio scans delegate to DefaultMediaScanner and video scans to
 * VideoLoader. Two atomic flags, one per media kind, make a request for a kind that is already
 * scanning return an empty ScanResult instead of starting a second scan. An audio scan and a video
 * scan may still run at the same time.
 */
package app.mediasync;

import android.app.Application;
import android.content.Context;
import android.provider.MediaStore;

import com.lb.library.storage.StorageHelper;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import executor.BackgroundExecutor;
import app.storage.StorageListener;
import util.AppHolder;
import util.AppSettings;

public class MediaScanner2 implements StorageListener {
   /**
    * Volatile together with the second null check inside the lock ensures only one instance is
    * created and that other threads see it fully constructed.
    */
   private static volatile MediaScanner2 instance;
   private boolean dirty;
   private boolean observing = false;
   private AtomicBoolean videoScanning = new AtomicBoolean(false);
   private AtomicBoolean audioScanning = new AtomicBoolean(false);
   private final MediaStoreObserver observer = new MediaStoreObserver();

   private MediaScanner2() {
   }

   public static MediaScanner2 getInstance() {
      if (instance == null) {
         synchronized (MediaScanner2.class) {
            if (instance == null) {
               instance = new MediaScanner2();
            }
         }
      }
      return instance;
   }

   @Override
   public void onStorageChanged() {
      scanAll();
   }

   public boolean isAudioScanning() {
      return this.audioScanning.get();
   }

   public boolean isDirty() {
      return this.dirty;
   }

   public void registerObservers(Context context) {
      // observing makes repeated registration a no-op until unregisterObservers runs, so the
      // observer is not added twice.
      if (!observing) {
         observing = true;
         StorageHelper.registerListener(this);
         // The second argument is notifyForDescendants, turned on only from SDK 29, so changes to
         // child URIs of each collection also reach the observer there.
         context.getContentResolver().registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, AppSettings.isAtLeastSdk(29), this.observer);
         context.getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, AppSettings.isAtLeastSdk(29), this.observer);
      }
   }

   public void scanAll() {
      // Video is queued first; whether the two jobs overlap depends on the executor.
      scanVideoAsync();
      scanAudioAsync(false);
   }

   public void scanAudioAsync(final boolean force) {
      BackgroundExecutor.getExecutor().execute(new Runnable() {
         @Override
         public void run() {
            MediaScanner2.this.scanAudio(force, false);
         }
      });
   }

   public void scanVideoAsync() {
      BackgroundExecutor.getExecutor().execute(new Runnable() {
         @Override
         public void run() {
            MediaScanner2.this.scanVideo(false, false);
         }
      });
   }

   public void setDirty(boolean dirty) {
      this.dirty = dirty;
   }

   /**
    * getAndSet(true) lets only one audio scan run at a time. A caller that loses the race gets an
    * empty ScanResult at once instead of waiting.
    */
   public ScanResult scanAudio(boolean force, boolean silent) {
      ScanResult result = new ScanResult();
      Application application = AppHolder.getInstance().getApplication();
      // Skip when another audio scan is already running
      if (application != null && !this.audioScanning.getAndSet(true)) {
         try {
            result = new DefaultMediaScanner().scan(application, force, silent);
         } finally {
            this.audioScanning.set(false);
         }
      }
      return result;
   }

   /**
    * Uses the same audioScanning flag as scanAudio, so a scan of the given list and a full audio
    * scan never run at once; this path always scans silently.
    */
   public ScanResult scanAudioItems(boolean force, List<String> list) {
      ScanResult result = new ScanResult();
      Application application = AppHolder.getInstance().getApplication();
      if (application != null && !this.audioScanning.getAndSet(true)) {
         try {
            result = new DefaultMediaScanner(list).scan(application, force, true);
         } finally {
            this.audioScanning.set(false);
         }
      }
      return result;
   }

   public ScanResult scanVideo(boolean force, boolean silent) {
      ScanResult result = new ScanResult();
      Application application = AppHolder.getInstance().getApplication();
      if (application != null && !this.videoScanning.getAndSet(true)) {
         try {
            result = new VideoLoader().scan(application, force, silent);
         } finally {
            this.videoScanning.set(false);
         }
      }
      return result;
   }

   public void unregisterObservers(Context context) {
      if (observing) {
         observing = false;
         StorageHelper.unregisterListener(this);
         // The one observer instance was registered for both collections, so this single call
         // removes both registrations.
         context.getContentResolver().unregisterContentObserver(this.observer);
      }
   }
}
