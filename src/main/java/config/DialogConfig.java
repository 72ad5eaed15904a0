package config;

/**
 * Window look of a ui.dialog.BaseDialog: whether it is translucent and, if so, whether the
 * system bars above it use dark icons for a light background.
 */
public class DialogConfig {
    private final boolean translucent;
    private final boolean lightMode;

    public DialogConfig(boolean translucent, boolean lightMode) {
        this.translucent = translucent;
        this.lightMode = lightMode;
    }

    public boolean isTranslucent() {
        return translucent;
    }

    public boolean isLightMode() {
        return lightMode;
    }
}
