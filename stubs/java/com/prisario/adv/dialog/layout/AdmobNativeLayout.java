/* Stand-in for the ad SDK's native ad layout, which no registry serves: a plain frame; the app
 * shows no ads, so it never holds one. Written from its callers. */
package com.prisario.adv.dialog.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdmobNativeLayout extends FrameLayout {

    public AdmobNativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
