/* Stand-in for the app-wall SDK's gift icon in the title bars, which no registry serves: the app
 * wall (other apps promoted from the maker's server) has nothing to show, so the icon stays hidden
 * and never animates. Written from its callers. */
package com.prisario.mediaplayer.view.commen;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import appwall.AppWallManager;

public class AppWallView extends AppCompatImageView {

    public AppWallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refresh();
    }

    /**
     * Shown only while the app wall is on.
     */
    public void refresh() {
        setVisibility(AppWallManager.getInstance().getConfig().isEnabled() ? VISIBLE : GONE);
    }

    public void showAnimation() {
        refresh();
    }

    public void playAnimation() {
        refresh();
    }
}
