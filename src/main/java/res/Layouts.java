package res;

import media.player.hd.video.player.R;

/**
 * Layouts used by ui.dialog.BaseDialog.
 */
public final class Layouts {
    /**
     * The shared frame: a close button and a TranslucentBarFrameLayout for the content.
     */
    public static final int DIALOG_BASE = R.layout.dialog_base;

    private Layouts() {
    }
}
