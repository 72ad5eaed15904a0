/*
 * Relays VisualizerController's callbacks to its own static listener list through one shared
 * bridge object. When the list gains its first listener, the bridge is attached to the controller
 * and the waveform is switched on. When the list empties, the bridge is detached, so the
 * controller loses its last listener and stops capturing.
 */
package app.visualizer;

import java.util.ArrayList;
import java.util.List;

import audiofx.VisualizerController;

/**
 * Hands the player's audio data from VisualizerController to the registered views: the waveform
 * and the spectrum, both from 0 to 1. Capturing runs while at least one view is registered.
 */
public final class VisualizerManager {

    public interface Listener {
        void onPlayingChanged(boolean isPlaying);

        void onDataUpdate(float[] waveform, float[] fft);
    }

    private static final List<Listener> listeners = new ArrayList<>();

    private static final VisualizerController.VisualizerListener bridge = new VisualizerController.VisualizerListener() {
        @Override
        public void onVisualizerChanged(boolean enabled) {
            // Iterates over a copy so a listener may unregister itself inside the callback.
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.onPlayingChanged(enabled);
            }
        }

        @Override
        public void onVisualizerData(float[] spectrum, float[] waveform) {
            for (Listener listener : new ArrayList<>(listeners)) {
                // The controller passes the spectrum first; the arguments are swapped here to
                // match Listener's waveform-then-fft order.
                listener.onDataUpdate(waveform, spectrum);
            }
        }
    };

    private VisualizerManager() {
    }

    public static void register(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (listeners.size() == 1) {
            VisualizerController.addListener(bridge);
            VisualizerController.setWaveformEnabled(true);
        }
    }

    public static void unregister(Listener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            VisualizerController.removeListener(bridge);
        }
    }
}
