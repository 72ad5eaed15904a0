package com.prisario.mediaplayer.view.commen;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * The tab strip of the media pickers, laid out from XML.
 */
public class MyTabLayout extends TabLayout {

    public MyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
