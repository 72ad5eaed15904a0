/*
 * Listens to a motion sensor and skips to the next track when the device is shaken while a local
 * item plays. Each accepted sample is compared with the previous one. The size of the change in
 * readings, divided by the time elapsed, is scaled into a speed that must reach a threshold
 * derived from the saved shake level. One instance is shared by all callers, and the registered
 * flag lets register and unregister skip repeat calls.
 */
package app.audio;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import app.media.util2.MusicPreferences;
import app.player.PlayerManager;
import util.AppHolder;
import com.prisario.mediaplayer.entity.MediaItem;

public class ShakeDetector implements SensorEventListener {
    private static ShakeDetector instance;
    private SensorManager sensorManager;
    private long lastShakeTime;
    private long lastSampleTime;
    private float lastX;
    private float lastY;
    private float lastZ;
    private boolean hasLastSample = false;
    private float threshold = 2200.0F;
    private boolean registered = false;

    private ShakeDetector(Context context) {
        // Sensitivity is read from preferences only once, here; later changes need a call to
        // setSensitivity.
        this.sensorManager = (SensorManager) context.getSystemService("sensor");
        setSensitivity(MusicPreferences.getInstance().getShakeLevel());
    }

    public static ShakeDetector getInstance() {
        if (instance == null) {
            synchronized (ShakeDetector.class) {
                if (instance == null) {
                    instance = new ShakeDetector(AppHolder.getInstance().getApplication());
                }
            }
        }
        return instance;
    }

    public void register() {
        if (!registered) {
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(1), 3);
            registered = true;
        }
        // Reset on every call, so the first event after registering only stores the readings and
        // detects nothing.
        hasLastSample = false;
    }

    public void setEnabled(boolean enabled) {
        if (enabled) {
            register();
        } else {
            unregister();
        }
    }

    // Higher sensitivity gives a lower shake threshold
    public void setSensitivity(float sensitivity) {
        float inverse = 1.0F - sensitivity;
        // Sensitivity 1 gives 800, 0.5 gives 1500, and 0 gives 2200, the field's starting value.
        this.threshold = 800.0F + inverse * 1400.0F;
    }

    public void unregister() {
        if (registered) {
            sensorManager.unregisterListener(this);
            registered = false;
        }
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        if (!hasLastSample) {
            hasLastSample = true;
        } else {
            long now = System.currentTimeMillis();
            long timeDiff = now - lastSampleTime;
            // Because this returns before the readings are stored, the difference spans the whole
            // gap of at least 70 ms, not just a single event.
            if (timeDiff < 70L) {
                return;
            }
            lastSampleTime = now;
            float dx = values[0] - lastX;
            float dy = values[1] - lastY;
            float dz = values[2] - lastZ;
            // Example: a change of magnitude 20 over 100 ms gives 20 / 100 × 10000 = 2000. That is
            // below the default 2200 but above the 1500 used at sensitivity 0.5.
            double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / timeDiff * 10000.0D;
            // Allows at most one skip per second, and only while the player is playing.
            if (speed >= threshold && now - lastShakeTime > 1000L && PlayerManager.getInstance().isPlaying()) {
                lastShakeTime = now;
                MediaItem currentItem = PlayerManager.getInstance().getCurrentItem();
                if (currentItem != null && currentItem.isLocal()) {
                    PlayerManager.getInstance().playNext();
                }
            }
        }
        lastX = values[0];
        lastY = values[1];
        lastZ = values[2];
    }
}
