/*
 * Caches one inflated view per instance. The first request builds it through the subclass hook,
 * and every later request returns that same view.
 */
package appwall.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Inflates its view on the first request and reuses it afterwards.
 */
public abstract class LazyInflateView {
    protected View view;
    protected Context context;

    public LazyInflateView(Context context) {
        this.context = context;
    }

    public View getOrInflateView(boolean isFullLayout) {
        if (view == null) {
            // The flag from the first call is the only one inflateView ever sees. Subclasses react
            // to later flags in their getOrInflateView overrides.
            view = inflateView(LayoutInflater.from(context), isFullLayout);
        }
        return view;
    }

    protected abstract View inflateView(LayoutInflater layoutInflater, boolean isFullLayout);

}
