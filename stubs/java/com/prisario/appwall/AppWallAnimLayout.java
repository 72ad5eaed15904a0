/* Stand-in for the app-wall SDK's animated frame, which no registry serves: a plain frame (the
 * theme code leaves its children alone). Written from its callers. */
package com.prisario.appwall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AppWallAnimLayout extends FrameLayout {

    public AppWallAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
