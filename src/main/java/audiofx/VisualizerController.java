/*
 * All state is static. The active flag, waveformEnabled, the listener list and the session id each
 * change through a setter that calls update. update creates or releases the single Visualizer so
 * that it exists exactly when all four conditions hold, then tells listeners the new state.
 * Waveform captures are only stored; each FFT capture pairs its spectrum with the latest stored
 * waveform and posts both to the main thread.
 */
package audiofx;

import android.media.audiofx.Visualizer;

import java.util.ArrayList;
import java.util.List;

import util.DebugConfig;
import util.MainHandler;

/**
 * Runs one android.media.audiofx.Visualizer on the music player's audio session and hands its
 * data to the listeners on the main thread: the spectrum (FFT magnitudes) and the waveform, both
 * from 0 to 1. It captures only while the play screen is active, the waveform is enabled and
 * someone listens. Capturing needs the RECORD_AUDIO permission; without it nothing is captured.
 */
public final class VisualizerController {

    public interface VisualizerListener {
        void onVisualizerChanged(boolean enabled);

        void onVisualizerData(float[] spectrum, float[] waveform);
    }

    private static final List<VisualizerListener> listeners = new ArrayList<>();
    private static boolean active = true;
    private static boolean waveformEnabled;
    /**
     * Zero until setAudioSessionId gives an id; update runs nothing unless it is positive.
     */
    private static int audioSessionId;
    private static Visualizer visualizer;

    private VisualizerController() {
    }

    public static void addListener(VisualizerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        update();
    }

    public static void removeListener(VisualizerListener listener) {
        listeners.remove(listener);
        update();
    }

    public static void setWaveformEnabled(boolean enabled) {
        waveformEnabled = enabled;
        update();
    }

    public static void setActive(boolean isActive) {
        active = isActive;
        update();
    }

    /**
     * The music player tells its audio session once it is known.
     */
    public static void setAudioSessionId(int sessionId) {
        if (audioSessionId != sessionId) {
            audioSessionId = sessionId;
            // The old Visualizer is bound to the old session, so it is released first; visualizer
            // is then null, and update builds a new one on the new id if the other conditions
            // hold.
            release();
            update();
        }
    }

    private static void update() {
        boolean run = active && waveformEnabled && !listeners.isEmpty() && audioSessionId > 0;
        // Nothing is done when the wanted state already matches the current one, so repeated calls
        // neither rebuild nor renotify.
        if (run == (visualizer != null)) {
            return;
        }
        if (run) {
            try {
                visualizer = new Visualizer(audioSessionId);
                // Index 1 of the range is the largest capture size the device allows.
                visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
                // The capture rate is half the maximum, with both the waveform and the FFT
                // callbacks on.
                visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
                    private float[] waveform = new float[0];

                    @Override
                    public void onWaveFormDataCapture(Visualizer v, byte[] bytes, int samplingRate) {
                        float[] data = new float[bytes.length];
                        for (int i = 0; i < bytes.length; i++) {
                            // unsigned 8-bit samples centred on 128
                            data[i] = Math.abs((bytes[i] & 0xFF) - 128) / 128f;
                        }
                        waveform = data;
                    }

                    @Override
                    public void onFftDataCapture(Visualizer v, byte[] fft, int samplingRate) {
                        // The bytes are real and imaginary pairs, except that Android puts the
                        // real DC term at 0 and the real Nyquist term at 1, so for bin 0 byte 1 is
                        // not an imaginary part and is taken as 0. The magnitude over 128 is
                        // capped at 1: re=100 and im=100 give about 141/128, which becomes 1.
                        int n = fft.length / 2;
                        final float[] spectrum = new float[n];
                        for (int i = 0; i < n; i++) {
                            float re = fft[2 * i];
                            float im = i == 0 ? 0 : fft[2 * i + 1];
                            spectrum[i] = Math.min(1f, (float) Math.hypot(re, im) / 128f);
                        }
                        // Captured in a final local so the posted runnable keeps this pairing even
                        // if a newer waveform arrives first.
                        final float[] wave = waveform;
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                for (VisualizerListener listener : new ArrayList<>(listeners)) {
                                    listener.onVisualizerData(spectrum, wave);
                                }
                            }
                        });
                    }
                }, Visualizer.getMaxCaptureRate() / 2, true, true);
                visualizer.setEnabled(true);
            } catch (Exception e) {
                DebugConfig.logError("VisualizerController", e);
                // The half-built Visualizer is released and listeners are not told, since
                // visualizer was null before and is null again.
                release();
                return;
            }
        } else {
            release();
        }
        // Reached only after a real switch, so listeners hear true after creation and false after
        // release.
        for (VisualizerListener listener : new ArrayList<>(listeners)) {
            listener.onVisualizerChanged(visualizer != null);
        }
    }

    private static void release() {
        if (visualizer != null) {
            try {
                visualizer.setEnabled(false);
                visualizer.release();
            } catch (Exception e) {
                DebugConfig.logError("VisualizerController", e);
            }
            // Cleared even if disabling or releasing threw, so a later update can try again.
            visualizer = null;
        }
    }
}
