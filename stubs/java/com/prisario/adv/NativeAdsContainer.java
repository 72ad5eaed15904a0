/* Stand-in for the ad SDK's native ad frame, which no registry serves: an ad service with nothing
 * to show, so loading finds no ad and the frame stays empty. Written from its callers. */
package com.prisario.adv;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAdView;

public class NativeAdsContainer extends FrameLayout {

    /**
     * Told when an ad view is put in the frame; never, here.
     */
    public interface OnNativeViewChangedListener {
        void bindNativeAd(NativeAdView nativeAdView);
    }

    private String groupName;
    private boolean autoControl = true;
    private int inflateLayoutId;
    private OnNativeViewChangedListener listener;

    public NativeAdsContainer(Context context) {
        super(context);
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setAutoControl(boolean autoControl) {
        this.autoControl = autoControl;
    }

    public void setInflateLayoutId(int inflateLayoutId) {
        this.inflateLayoutId = inflateLayoutId;
    }

    public void setOnNativeViewChangedListener(OnNativeViewChangedListener listener) {
        this.listener = listener;
    }

    /**
     * There is no ad for the group, so nothing is added.
     */
    public void load() {
    }

    public void destroy() {
        removeAllViews();
    }
}
