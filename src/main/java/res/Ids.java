/*
 * Re-exports two view ids from the generated R class under shorter names.
 */
package res;

import media.player.hd.video.player.R;

/**
 * View ids inside Layouts.DIALOG_BASE.
 */
public final class Ids {
    public static final int close = R.id.close;
    public static final int translucent_bar = R.id.translucent_bar;

    private Ids() {
    }
}
