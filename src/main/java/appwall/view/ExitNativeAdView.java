/*
 * Wraps an ad view from the shared ad manager in an exit layout. The base class inflates the
 * layout once. Every later request only shows or hides the ad part, depending on the full-layout
 * flag.
 */
package appwall.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import ads.AdIds;
import ads.AdLayouts;
import ads.AdManager;

import util.ViewUtil;

/**
 * Exit native ad view
 */
public class ExitNativeAdView extends LazyInflateView {

    /**
     * Set only when the ad manager returned a view. It stays null otherwise, and visibility
     * toggling is then skipped.
     */
    private View adView;
    private String adPlacement;

    public ExitNativeAdView(Context context, String placement) {
        super(context);
        this.adPlacement = placement;
    }

    @Override
    public View getOrInflateView(boolean isFullLayout) {
        View view = super.getOrInflateView(isFullLayout);
        // Runs on every call, not only the first, so a later compact request hides an ad that an
        // earlier full request showed.
        if (adView != null) ViewUtil.setVisible(adView, isFullLayout);
        return view;
    }

    @Override
    protected View inflateView(LayoutInflater layoutInflater, boolean isFullLayout) {
        View view = layoutInflater.inflate(AdLayouts.exitAdView, null);
        // A null result leaves the ad container with no child view.
        View ad = AdManager.getInstance().createAdView(adPlacement, "exit_native_ad", AdLayouts.nativeAdItem);
        if (ad != null) {
            adView = ad.findViewById(AdIds.nativeAdLayout);
            ((FrameLayout) view.findViewById(AdIds.adContainer)).addView(ad, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        return view;
    }

}
