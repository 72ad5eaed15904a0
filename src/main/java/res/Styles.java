/*
 * Re-exports two dialog theme resource ids from the generated R class as named constants.
 */
package res;

import media.player.hd.video.player.R;

/**
 * Dialog themes used by ui.dialog.BaseDialog.
 */
public final class Styles {
    public static final int TRANSLUCENT = R.style.TranslucentDialog;
    public static final int DEFAULT = R.style.DefaultDialog;

    private Styles() {
    }
}
