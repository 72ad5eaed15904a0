package equalizer;

import android.content.Context;

import util.AppHolder;

/**
 * The sound effect type the effect group turns on with: the one last chosen, kept by
 * EqualizerManager in the "equalizer" preferences (0 when none was chosen).
 */
public abstract class NetworkChecker {

    public static int getDefaultType() {
        return AppHolder.getInstance().getContext().getSharedPreferences("equalizer", Context.MODE_PRIVATE)
                .getInt("sound_effect", 0);
    }
}
