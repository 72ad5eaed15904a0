/*
 * Shows one gift entry as a card with icon, title, description and an optional poster image. Any
 * click on these parts goes to the shared gift click handler. The card is inflated once through
 * the base class. Each later request rebinds the poster and toggles the description according to
 * the full-layout flag. The poster appears only in the compact (non-full) layout, and only when
 * its file is marked loaded and decodes to a bitmap of positive width.
 */
package appwall.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.view.SquareImageView;

import ads.AdIds;
import ads.AdLayouts;

import gift.GiftClickHandler;

import util.ViewUtil;

import giftimage.GiftImageLoader;

/**
 * 推荐长方式广告view
 */
public class GiftCardView extends LazyInflateView implements View.OnClickListener {

    private final GiftEntity gift;
    /**
     * Assigned in inflateView. getOrInflateView dereferences it right after the base call, so it
     * depends on inflation having already run.
     */
    private SquareImageView coverImage;
    private TextView descriptionView;

    public GiftCardView(Context context, GiftEntity gift) {
        super(context);
        this.gift = gift;
    }

    /**
     * Returns true only when a poster bitmap was bound, and the caller turns that into VISIBLE or
     * GONE. The poster file is decoded again on every call, not cached here.
     */
    private boolean bindImage(SquareImageView coverImage, boolean isFullLayout) {
        if (!isFullLayout && gift.getPosterPath() != null && gift.isPosterLoaded()) {
            Bitmap bitmap = GiftImageLoader.decodeBitmap(gift.getPosterPath());
            if (bitmap != null && bitmap.getWidth() > 0) {
                coverImage.setImageBitmap(bitmap);
                coverImage.setRatio(0.5f);
                coverImage.setOnClickListener(this);
                return true;
            }
        }
        return false;
    }

    @Override
    public View getOrInflateView(boolean isFullLayout) {
        View view = super.getOrInflateView(isFullLayout);
        // Poster and description swap roles by mode. With isFullLayout false and a loaded poster,
        // the poster is visible and the description hidden. With isFullLayout true, the poster is
        // GONE and the description visible.
        coverImage.setVisibility(bindImage(coverImage, isFullLayout) ? View.VISIBLE : View.GONE);
        if (descriptionView != null) ViewUtil.setVisible(descriptionView, isFullLayout);
        return view;
    }

    @Override
    protected View inflateView(LayoutInflater layoutInflater, boolean isFullLayout) {
        View view = layoutInflater.inflate(AdLayouts.giftCardView, null);
        coverImage = view.findViewById(AdIds.giftPoster);
        ImageView img = view.findViewById(AdIds.giftIcon);
        TextView title = view.findViewById(AdIds.giftTitle);
        descriptionView = view.findViewById(AdIds.giftDescription);
        GiftImageLoader.loadImage(img, gift.getIconPath());
        title.setText(gift.getTitle());
        descriptionView.setText(gift.getDescription());
        img.setOnClickListener(this);
        title.setOnClickListener(this);
        descriptionView.setOnClickListener(this);
        // The content area and action button share the same listener, so a tap anywhere on the
        // card triggers the same gift click.
        view.findViewById(AdIds.giftContent).setOnClickListener(this);
        view.findViewById(AdIds.giftAction).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        GiftClickHandler.getInstance().onGiftClick(gift);
    }
}
