package com.prisario.music.activity.base;

import android.graphics.drawable.Drawable;

/**
 * Bottom sheet whose subclass may give its own sheet background through getBackground.
 */
public abstract class BaseBottomDialog extends BaseDialogFragment {

    @Override
    protected Drawable createDialogBackground() {
        return getBackground();
    }

    protected Drawable getBackground() {
        return super.createDialogBackground();
    }
}
