package image.glide;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.SkinImageView;

import app.theme.ThemeManager;

import image.glide2.CircleTransformation;
import image.glide2.ColorPalette;
import image.glide2.ImageLoadUtils;

import java.io.File;

import media.icon.MediaIcons;

import media.player.hd.video.player.R;

import util.ScreenUtil;

/**
 * 图片加载接口
 */
public abstract class GlideImageLoader {


    /**
     * Only a BaseActivity can count as destroyed. Any other context, such as the application,
     * always passes.
     */
    public static boolean isActivityDestroyed(Context context) {
        return context instanceof BaseActivity && ((BaseActivity) context).isDestroyed();
    }


    public static void loadInto(Context context, y2.i_2 des, ImageOptions options) {
        // Each loader returns before starting Glide when the activity is destroyed.
        if (isActivityDestroyed(context)) return;
        RequestBuilder requestBuilder = Glide.t(context).j().C0(options.getModel());
        // Fade-in and animate both take the same drawable from the options.
        if (options.isFadeIn()) requestBuilder = (RequestBuilder) requestBuilder.X(options.getDrawable());
        if (options.isAnimate()) requestBuilder = (RequestBuilder) requestBuilder.k(options.getDrawable());
        requestBuilder.t0(des);
    }

    public static void setPlaceholderResource(ImageView imageView, int resId) {
        Object object = imageView.getTag(R.id.id_glide_album);
        // The instanceof test also rejects a null tag. An x2.c_2 tagged under id_glide_album has
        // clear called before the resource is shown.
        if (object != null && object instanceof x2.c_2) {
            ((x2.c_2) object).clear();
        }
        imageView.setImageResource(resId);
    }

    public static void loadMediaItem(ImageView imageView, MediaItem mediaItem, int sizeMode) {
        loadUrl(imageView, ImageLoadUtils.getMediaItemArtUri(mediaItem), sizeMode);
    }

    public static void loadImage(ImageView imageView, ImageOptions options) {
        if (isActivityDestroyed(imageView.getContext())) return;
        RequestBuilder requestBuilder = Glide.t(imageView.getContext()).j().C0(options.getModel());
        if (options instanceof ImageRequest) {
            MediaItem mediaItem = ((ImageRequest) options).getMediaItem();
            // Duration is 0 when the request has no media item.
            long duration = mediaItem != null ? mediaItem.getDuration() : 0;
            requestBuilder = (RequestBuilder) requestBuilder.d0(new a3.d_2(duration));
        } else if (options instanceof AudioCoverRequest) {
            MediaSet mediaSet = ((AudioCoverRequest) options).getMediaSet();
            // Only a non-empty album path adds the file length. File.length gives 0 for a missing
            // file.
            if (mediaSet != null && !TextUtils.isEmpty(mediaSet.getAlbumNetPath())) {
                File file = new File(mediaSet.getAlbumNetPath());
                requestBuilder = (RequestBuilder) requestBuilder.d0(new a3.d_2(file.length()));
            }
        }
        if (options.isFadeIn()) requestBuilder = (RequestBuilder) requestBuilder.X(options.getDrawable());
        if (options.isAnimate()) requestBuilder = (RequestBuilder) requestBuilder.k(options.getDrawable());
        // The sizes are fractions of the screen: 1080 by 1920 gives 154 by 192 through integer
        // division by 7 and 10.
        if (options.getMode() == 2) {
            //全屏背景
            requestBuilder = (RequestBuilder) requestBuilder.V(ScreenUtil.getScreenWidth(imageView.getContext()) / 7, ScreenUtil.getScreenHeight(imageView.getContext()) / 10)
                    .X(imageView.getDrawable())
                    .l(f2.b_2.PREFER_ARGB_8888)
                    .g0(BlurTransformation.DEFAULT);
        } else {
            // The circle size is 60% of the short side, so 1080 gives 648 for both width and
            // height.
            if (options.getMode() == 1) {
                //圆形封面
                int target = (int) (ScreenUtil.getShortSide(imageView.getContext()) * 0.6f);
                requestBuilder = (RequestBuilder) requestBuilder.V(target, target)
                        .X(imageView.getDrawable())
                        .l(f2.b_2.PREFER_ARGB_8888)
                        .g0(CircleTransformation.INSTANCE);
            } else {
                // Any other mode, including the default 0, is sized at a fixed 200 by 200.
                requestBuilder = (RequestBuilder) requestBuilder.V(200, 200);
            }
        }
        requestBuilder.w0(imageView);
    }

    public static void loadUrl(ImageView imageView, String url, int sizeMode) {
        if (ImageLoadUtils.isActivityDestroyed(imageView.getContext())) return;
        // Any URL ending in "gif", with or without a dot, takes the first branch. A null URL takes
        // the second.
        if (url != null && url.endsWith("gif")) {
            Glide.t(imageView.getContext())
                    .l()
                    .C0(url)
                    .W(sizeMode)
                    .j(sizeMode)
                    .w0(imageView);
        } else {
            Glide.t(imageView.getContext())
                    .s(url)
                    .W(sizeMode)
                    .j(sizeMode)
                    .h()
                    .w0(imageView);
        }
    }

    public static void loadImageForActivity(BaseActivity activity, ImageView imageView, ImageOptions options) {
        if (isActivityDestroyed(activity)) return;
        RequestBuilder requestBuilder = Glide.u(activity).j().C0(options.getModel());
        // Unlike loadImage, only ImageRequest is handled here, so an AudioCoverRequest adds no
        // file length.
        if (options instanceof ImageRequest) {
            MediaItem mediaItem = ((ImageRequest) options).getMediaItem();
            long duration = mediaItem != null ? mediaItem.getDuration() : 0;
            requestBuilder = (RequestBuilder) requestBuilder.d0(new a3.d_2(duration));
        }
        if (options.isFadeIn()) requestBuilder = (RequestBuilder) requestBuilder.X(options.getDrawable());
        if (options.isAnimate()) requestBuilder = (RequestBuilder) requestBuilder.k(options.getDrawable());
        if (options.getMode() == 2) {
            //全屏背景
            requestBuilder = (RequestBuilder) requestBuilder
                    .V(ScreenUtil.getScreenWidth(activity) / 7, ScreenUtil.getScreenHeight(activity) / 10)
                    .X(imageView.getDrawable())
                    .l(f2.b_2.PREFER_ARGB_8888)
                    .g0(BlurTransformation.DEFAULT);
        } else {
            if (options.getMode() == 1) {
                //圆形封面
                int target = (int) (ScreenUtil.getShortSide(activity) * 0.6f);
                requestBuilder = (RequestBuilder) requestBuilder.V(target, target)
                        .X(imageView.getDrawable())
                        .l(f2.b_2.PREFER_ARGB_8888)
                        .g0(CircleTransformation.INSTANCE);
            } else {
                requestBuilder = (RequestBuilder) requestBuilder.V(200, 200);
            }
        }
        requestBuilder.w0(imageView);
    }

    public static void loadMediaItemWithPlaceholder(ImageView imageView, MediaItem mediaItem, Drawable placeholder) {
        loadUrlWithPlaceholder(imageView, ImageLoadUtils.getMediaItemArtUri(mediaItem), placeholder);
    }

    public static void loadUrlWithPlaceholder(ImageView imageView, String url, Drawable placeholder) {
        if (ImageLoadUtils.isActivityDestroyed(imageView.getContext())) return;
        // The placeholder is set only on an empty view, so an existing image stays while the new
        // one loads. This runs before getDrawable is read below, so a first load passes the
        // placeholder too.
        if (imageView.getDrawable() == null) imageView.setImageDrawable(placeholder);
        Glide.t(imageView.getContext())
                .j()
                .C0(url)
                .V(ScreenUtil.getScreenWidth(imageView.getContext()) / 7, ScreenUtil.getScreenHeight(imageView.getContext()) / 10)
                .X(imageView.getDrawable())
                .l(f2.b_2.PREFER_ARGB_8888)
                .k(placeholder)
                .g0(BlurTransformation.DEFAULT)
                .w0(imageView);
    }

    public static void loadBlank(ImageView imageView, int sizeMode) {
        Context context = imageView.getContext();
        if (ImageLoadUtils.isActivityDestroyed(context)) return;
        // The theme background color is applied only when the view has none.
        if (imageView.getBackground() == null)
            imageView.setBackgroundColor(ThemeManager.getInstance().getCurrentStyle().getBackgroundColor());
        Glide.t(context)
                .j()
                .C0("")
                .W(sizeMode)
                .j(sizeMode)
                .h()
                .w0(imageView);
    }

    public static void loadSkinMediaItem(SkinImageView imageView, MediaItem mediaItem) {
        if (ImageLoadUtils.isActivityDestroyed(imageView.getContext())) return;
        // Passes a transparent drawable where loadUrlWithPlaceholder passes its placeholder. The
        // screen-fraction sizes and blur are the same as there.
        Glide.t(imageView.getContext())
                .j()
                .C0(ImageLoadUtils.getMediaItemArtUri(mediaItem))
                .V(ScreenUtil.getScreenWidth(imageView.getContext()) / 7, ScreenUtil.getScreenHeight(imageView.getContext()) / 10)
                .X(imageView.getDrawable())
                .l(f2.b_2.PREFER_ARGB_8888)
                .k(new ColorDrawable(Color.TRANSPARENT))
                .g0(BlurTransformation.DEFAULT)
                .w0(imageView);
    }

    public static void loadResource(ImageView imageView, int sizeMode) {
        Context context = imageView.getContext();
        if (ImageLoadUtils.isActivityDestroyed(context)) return;
        Glide.t(context)
                .j()
                .A0(sizeMode)
                .W(sizeMode)
                .j(sizeMode)
                .h()
                .w0(imageView);
    }

    public static void loadMediaItemDefault(ImageView imageView, MediaItem mediaItem, int sizeMode) {
        loadMediaItem(imageView, mediaItem, MediaIcons.getIconForId(-1));
    }

    public static void loadMediaItemSized(ImageView imageView, MediaItem mediaItem, int sizeMode) {
        if (ImageLoadUtils.isActivityDestroyed(imageView.getContext())) {
            return;
        }
        String artworkUri = ImageLoadUtils.getMediaItemArtUri(mediaItem);
        // Same gif test as loadUrl. The early return keeps the second request from also running.
        if (artworkUri != null && artworkUri.endsWith("gif")) {
            Glide.t(imageView.getContext())
                    .l()
                    .C0(artworkUri)
                    .W(sizeMode)
                    .j(sizeMode)
                    .w0(imageView);
            return;
        }
        Glide.t(imageView.getContext())
                .s(artworkUri)
                .W(sizeMode)
                .j(sizeMode)
                .h()
                .w0(imageView);
    }

    public static void loadMediaSetSized(ImageView imageView, MediaSet mediaSet, int sizeMode) {
        loadMediaSet(imageView, mediaSet, MediaIcons.getPlaylistIcon(mediaSet.getId(), sizeMode == 5));
    }

    public static void loadIntoMediaTarget(Context context, y2.c_2 des, ImageOptions options) {
        if (isActivityDestroyed(context)) return;
        RequestBuilder requestBuilder = Glide.t(context)
                .i(ColorPalette.class)
                .C0(options.getModel());
        // The same fade-in and animate rules as loadInto apply, with ColorPalette.class passed to
        // the builder.
        if (options.isFadeIn()) requestBuilder = (RequestBuilder) requestBuilder.X(options.getDrawable());
        if (options.isAnimate()) requestBuilder = (RequestBuilder) requestBuilder.k(options.getDrawable());
        requestBuilder.t0(des);
    }

    public static void loadMediaSet(ImageView imageView, MediaSet mediaSet, int sizeMode) {
        loadUrl(imageView, ImageLoadUtils.getSetArtUri(mediaSet), sizeMode);
    }

    public static void loadMediaSetThumbnail(Context context, y2.i_2 des, MediaSet mediaSet, int position) {
        if (ImageLoadUtils.isActivityDestroyed(context)) return;
        // The same position value is given for both dimensions.
        Glide.t(context)
                .j()
                .C0(ImageLoadUtils.getSetArtUri(mediaSet))
                .V(position, position)
                .c()
                .t0(des);
    }
}
