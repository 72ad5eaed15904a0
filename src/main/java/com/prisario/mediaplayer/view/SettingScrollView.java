package com.prisario.mediaplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll view of the video settings, which keeps its position when the screen is rebuilt.
 */
public class SettingScrollView extends ScrollView {

    public SettingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The vertical scroll position in pixels.
     */
    public int getPosition() {
        return getScrollY();
    }
}
