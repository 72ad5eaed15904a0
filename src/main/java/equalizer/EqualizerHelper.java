package equalizer;

/**
 * Shortcuts to the equalizer state for screens that only need to read it.
 */
public abstract class EqualizerHelper {

    /**
     * The band type of the effects in use, 1 for ten bands and 0 for five; saved effects are kept
     * per type.
     */
    public static int getCurrentType() {
        return EqualizerManager.getInstance().getCurrentPreset().getType();
    }
}
