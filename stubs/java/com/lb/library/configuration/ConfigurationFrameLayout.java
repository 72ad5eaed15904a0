/* Stand-in for the com.lb.library helper library, which no registry serves: a frame that passes
 * configuration changes (e.g. rotation) to a listener, written from its callers. */
package com.lb.library.configuration;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.FrameLayout;

import configchange.OnConfigurationChangeListener;

public class ConfigurationFrameLayout extends FrameLayout {

    private OnConfigurationChangeListener listener;

    public ConfigurationFrameLayout(Context context) {
        super(context);
    }

    public void setOnConfigurationChangeListener(OnConfigurationChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (listener != null) {
            listener.onConfigurationChange(newConfig);
        }
    }
}
