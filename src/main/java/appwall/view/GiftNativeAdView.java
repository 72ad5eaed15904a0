/*
 * Shows a gift entry (icon, title, description) together with an ad view from the shared ad
 * manager. When no ad is created, an empty placeholder view is made visible instead. The layout is
 * inflated once through the base class. Each request then shows or hides both the gift block and
 * the ad according to the full-layout flag. A click on the gift block goes to the shared gift
 * click handler.
 */
package appwall.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.adv.dialog.layout.AdmobNativeLayout;
import com.prisario.appwall.GiftEntity;

import ads.AdIds;
import ads.AdLayouts;
import ads.AdManager;

import gift.GiftClickHandler;

import util.ViewUtil;

import giftimage.GiftImageLoader;

/**
 * 推荐原生广告view
 */
public class GiftNativeAdView extends LazyInflateView implements View.OnClickListener {

    private final GiftEntity gift;

    /**
     * Holds the icon, title and description. It is the click target, and its visibility follows
     * the full-layout flag.
     */
    private ViewGroup containerView;
    /**
     * Null when the ad manager returned no view; only the gift block is toggled then.
     */
    private AdmobNativeLayout admobLayout;
    private String adPlacement;

    public GiftNativeAdView(Context context, String placement, GiftEntity gift) {
        super(context);
        this.adPlacement = placement;
        this.gift = gift;
    }

    @Override
    public View getOrInflateView(boolean isFullLayout) {
        View view = super.getOrInflateView(isFullLayout);
        // Both parts are hidden together in compact layout, so in that mode neither gift details
        // nor ad are shown.
        if (admobLayout != null) ViewUtil.setVisible(admobLayout, isFullLayout);
        if (containerView != null) ViewUtil.setVisible(containerView, isFullLayout);
        return view;
    }

    @Override
    protected View inflateView(LayoutInflater layoutInflater, boolean isFullLayout) {
        View view = layoutInflater.inflate(AdLayouts.giftNativeAdView, null);
        containerView = view.findViewById(AdIds.giftContainer);
        containerView.setOnClickListener(this);
        ImageView img = containerView.findViewById(AdIds.giftIcon);
        TextView title = containerView.findViewById(AdIds.giftTitle);
        TextView desc = containerView.findViewById(AdIds.giftDescription);
        GiftImageLoader.loadImage(img, gift.getIconPath());
        title.setText(gift.getTitle());
        desc.setText(gift.getDescription());
        // Requests the ad with the same "exit_native_ad" key and item layout that the exit ad view
        // uses.
        View ad = AdManager.getInstance().createAdView(adPlacement, "exit_native_ad", AdLayouts.nativeAdItem);
        if (ad != null) {
            admobLayout = ad.findViewById(AdIds.nativeAdLayout);
            ((FrameLayout) view.findViewById(AdIds.adContainer)).addView(ad, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        } else {
            // The empty view is made visible only here, at inflation. Later calls to
            // getOrInflateView do not toggle it.
            ViewUtil.setVisible(view.findViewById(AdIds.adEmptyView), true);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        GiftClickHandler.getInstance().onGiftClick(gift);
    }
}
