/*
 * Singleton that produces random waveform bytes every 100 ms on its Handler's thread and pushes
 * them to registered listeners. Ticking starts when the first listener is added and stops when the
 * last one is removed. Every listener receives the same buffer, which the next tick overwrites.
 */
package app.visualizer;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WaveDataProvider {
  private static WaveDataProvider instance;
  private List listeners = new ArrayList();
  /**
   * Handler() binds to the looper of whichever thread first calls getInstance.
   */
  private Handler handler = new Handler();
  private Random random = new Random();
  private Runnable tick = new Runnable() {
    @Override
    public void run() {
      byte[] wave = WaveDataProvider.this.generateWave();

      for (Object o : WaveDataProvider.this.listeners) {
        WaveDataListener l = (WaveDataListener) o;
        if (l != null) {
          l.onWaveData(wave);
        }
      }

      WaveDataProvider.this.handler.postDelayed(WaveDataProvider.this.tick, 100L);
    }
  };
  private byte[] waveBuffer = new byte[513];

  private WaveDataProvider() {
  }

  public static WaveDataProvider getInstance() {
    synchronized (WaveDataProvider.class) {
      if (instance == null) {
        instance = new WaveDataProvider();
      }

      return instance;
    }
  }

  // Fills the buffer with alternating runs of random samples and silence
  private byte[] generateWave() {
    // Samples range from -64 to 63, because (0..254 - 128) / 2 truncates toward zero. Each run
    // lasts 1 to 19 samples before switching between noise and silence.
    int index = this.random.nextInt(20);
    int stateIndex = 0;

    for (int i = 0; i < this.waveBuffer.length; ++i) {
      if (stateIndex % 2 == 0) {
        this.waveBuffer[i] = (byte) ((this.random.nextInt(255) - 128) / 2);
      } else {
        this.waveBuffer[i] = 0;
      }

      if (--index <= 0) {
        index = this.random.nextInt(20);
        ++stateIndex;
      }
    }

    return this.waveBuffer;
  }

  public void addListener(WaveDataProvider.WaveDataListener listener) {
    // Duplicates are ignored, and only the first listener schedules the tick.
    if (!this.listeners.contains(listener)) {
      this.listeners.add(listener);
      if (this.listeners.size() == 1) {
        this.handler.post(this.tick);
      }
    }

  }

  public void removeListener(WaveDataProvider.WaveDataListener listener) {
    // Removing the last listener cancels any pending tick.
    this.listeners.remove(listener);
    if (this.listeners.isEmpty()) {
      this.handler.removeCallbacks(this.tick);
    }

  }

  public interface WaveDataListener {
    void onWaveData(byte[] data);
  }
}
