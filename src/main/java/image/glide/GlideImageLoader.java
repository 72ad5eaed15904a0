/*
 * Static helpers that start Glide loads into image views or custom targets for media items, media
 * sets, URLs and resources. Each entry point first returns when the context is a destroyed
 * activity. Requests built from ImageOptions get placeholder and error drawables from the fade-in
 * and animate flags, and a cache signature for item or cover requests. Their size and transform
 * depend on mode: 2 gives a small blurred background, 1 a circular cover, any other value a
 * 200×200 bitmap. URL helpers switch to GIF decoding when the string ends in "gif".
 */
package image.glide;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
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
     * Only BaseActivity contexts are checked. Any other context, such as an application context,
     * is treated as not destroyed.
     */
    public static boolean isActivityDestroyed(Context context) {
        return context instanceof BaseActivity && ((BaseActivity) context).isDestroyed();
    }


    public static void loadInto(Context context, Target target, ImageOptions options) {
        if (isActivityDestroyed(context)) return;
        RequestBuilder requestBuilder = Glide.with(context).asBitmap().load(options.getModel());
        // The fade-in flag controls the placeholder and the animate flag controls the error image;
        // both use the same options drawable.
        if (options.isFadeIn()) requestBuilder = (RequestBuilder) requestBuilder.placeholder(options.getDrawable());
        if (options.isAnimate()) requestBuilder = (RequestBuilder) requestBuilder.error(options.getDrawable());
        requestBuilder.into(target);
    }

    public static void setPlaceholderResource(ImageView imageView, int resId) {
        // Reads whatever object is stored under the id_glide_album tag key on this view.
        Object tag = imageView.getTag(R.id.id_glide_album);
        // The instanceof test also rejects a null tag. A Request tagged under id_glide_album has
        // clear called before the resource is shown.
        if (tag != null && tag instanceof Request) {
            ((Request) tag).clear();
        }
        imageView.setImageResource(resId);
    }

    public static void loadMediaItem(ImageView imageView, MediaItem mediaItem, int sizeMode) {
        // sizeMode is passed through as the resource id used for both placeholder and error.
        loadUrl(imageView, ImageLoadUtils.getMediaItemArtUri(mediaItem), sizeMode);
    }

    public static void loadImage(ImageView imageView, ImageOptions options) {
        if (isActivityDestroyed(imageView.getContext())) return;
        RequestBuilder requestBuilder = Glide.with(imageView.getContext()).asBitmap().load(options.getModel());
        if (options instanceof ImageRequest) {
            MediaItem mediaItem = ((ImageRequest) options).getMediaItem();
            // The signature key is the item's file size, although the variable is named duration.
            // A file rewritten with a different size misses the old cache entry, and a null item
            // gives key 0.
            long duration = mediaItem != null ? mediaItem.getFileSize() : 0;
            requestBuilder = (RequestBuilder) requestBuilder.signature(new ObjectKey(duration));
        } else if (options instanceof AudioCoverRequest) {
            MediaSet mediaSet = ((AudioCoverRequest) options).getMediaSet();
            // The signature is added only for a non-empty album path. File.length returns 0 for a
            // missing file, so all missing covers share key 0.
            if (mediaSet != null && !TextUtils.isEmpty(mediaSet.getAlbumNetPath())) {
                File file = new File(mediaSet.getAlbumNetPath());
                requestBuilder = (RequestBuilder) requestBuilder.signature(new ObjectKey(file.length()));
            }
        }
        if (options.isFadeIn()) requestBuilder = (RequestBuilder) requestBuilder.placeholder(options.getDrawable());
        if (options.isAnimate()) requestBuilder = (RequestBuilder) requestBuilder.error(options.getDrawable());
        // Mode 2 decodes at one seventh of screen width and one tenth of height, then blurs with
        // radius 40. For example, a 1080×1920 screen gives 154×192. The current drawable replaces
        // any earlier placeholder, so the old image stays visible while loading.
        if (options.getMode() == 2) {
            //全屏背景
            requestBuilder = (RequestBuilder) requestBuilder.override(ScreenUtil.getScreenWidth(imageView.getContext()) / 7, ScreenUtil.getScreenHeight(imageView.getContext()) / 10)
                    .placeholder(imageView.getDrawable())
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .transform(BlurTransformation.DEFAULT);
        } else {
            if (options.getMode() == 1) {
                //圆形封面
                int target = (int) (ScreenUtil.getShortSide(imageView.getContext()) * 0.6f);
                requestBuilder = (RequestBuilder) requestBuilder.override(target, target)
                        .placeholder(imageView.getDrawable())
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .transform(CircleTransformation.INSTANCE);
            } else {
                // Any other mode decodes at 200×200 with no transform and keeps the options
                // placeholder.
                requestBuilder = (RequestBuilder) requestBuilder.override(200, 200);
            }
        }
        requestBuilder.into(imageView);
    }

    public static void loadUrl(ImageView imageView, String url, int sizeMode) {
        if (ImageLoadUtils.isActivityDestroyed(imageView.getContext())) return;
        // The suffix test is case-sensitive and runs on the whole string, so "GIF" or a query
        // string after the extension takes the static path.
        if (url != null && url.endsWith("gif")) {
            Glide.with(imageView.getContext())
                    .asGif()
                    .load(url)
                    .placeholder(sizeMode)
                    .error(sizeMode)
                    .into(imageView);
        } else {
            // The static path also turns off Glide's transition animation; the GIF branch does
            // not.
            Glide.with(imageView.getContext())
                    .load(url)
                    .placeholder(sizeMode)
                    .error(sizeMode)
                    .dontAnimate()
                    .into(imageView);
        }
    }

    /**
     * Follows the same steps as loadImage, bound to the given activity, except that
     * AudioCoverRequest gets no file-length signature here.
     */
    public static void loadImageForActivity(BaseActivity activity, ImageView imageView, ImageOptions options) {
        if (isActivityDestroyed(activity)) return;
        RequestBuilder requestBuilder = Glide.with(activity).asBitmap().load(options.getModel());
        if (options instanceof ImageRequest) {
            MediaItem mediaItem = ((ImageRequest) options).getMediaItem();
            long duration = mediaItem != null ? mediaItem.getFileSize() : 0;
            requestBuilder = (RequestBuilder) requestBuilder.signature(new ObjectKey(duration));
        }
        if (options.isFadeIn()) requestBuilder = (RequestBuilder) requestBuilder.placeholder(options.getDrawable());
        if (options.isAnimate()) requestBuilder = (RequestBuilder) requestBuilder.error(options.getDrawable());
        if (options.getMode() == 2) {
            //全屏背景
            requestBuilder = (RequestBuilder) requestBuilder
                    .override(ScreenUtil.getScreenWidth(activity) / 7, ScreenUtil.getScreenHeight(activity) / 10)
                    .placeholder(imageView.getDrawable())
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .transform(BlurTransformation.DEFAULT);
        } else {
            if (options.getMode() == 1) {
                //圆形封面
                int target = (int) (ScreenUtil.getShortSide(activity) * 0.6f);
                requestBuilder = (RequestBuilder) requestBuilder.override(target, target)
                        .placeholder(imageView.getDrawable())
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .transform(CircleTransformation.INSTANCE);
            } else {
                requestBuilder = (RequestBuilder) requestBuilder.override(200, 200);
            }
        }
        requestBuilder.into(imageView);
    }

    public static void loadMediaItemWithPlaceholder(ImageView imageView, MediaItem mediaItem, Drawable placeholder) {
        loadUrlWithPlaceholder(imageView, ImageLoadUtils.getMediaItemArtUri(mediaItem), placeholder);
    }

    public static void loadUrlWithPlaceholder(ImageView imageView, String url, Drawable placeholder) {
        if (ImageLoadUtils.isActivityDestroyed(imageView.getContext())) return;
        // The given drawable is shown at once only when the view is empty, so an existing image
        // stays during reload. The view's current drawable then becomes Glide's placeholder, and
        // the given one its error image.
        if (imageView.getDrawable() == null) imageView.setImageDrawable(placeholder);
        Glide.with(imageView.getContext())
                .asBitmap()
                .load(url)
                .override(ScreenUtil.getScreenWidth(imageView.getContext()) / 7, ScreenUtil.getScreenHeight(imageView.getContext()) / 10)
                .placeholder(imageView.getDrawable())
                .format(DecodeFormat.PREFER_ARGB_8888)
                .error(placeholder)
                .transform(BlurTransformation.DEFAULT)
                .into(imageView);
    }

    public static void loadBlank(ImageView imageView, int sizeMode) {
        Context context = imageView.getContext();
        if (ImageLoadUtils.isActivityDestroyed(context)) return;
        // The theme's primary color is applied only when the view has no background, so an
        // existing background is kept.
        if (imageView.getBackground() == null)
            imageView.setBackgroundColor(ThemeManager.getInstance().getCurrentStyle().getPrimaryColor());
        Glide.with(context)
                .asBitmap()
                .load("")
                .placeholder(sizeMode)
                .error(sizeMode)
                .dontAnimate()
                .into(imageView);
    }

    public static void loadSkinMediaItem(SkinImageView imageView, MediaItem mediaItem) {
        if (ImageLoadUtils.isActivityDestroyed(imageView.getContext())) return;
        // Loads item artwork into the skin view with the same scaled-down blur as mode 2. A failed
        // load shows a transparent drawable, so the view becomes empty instead of showing an icon.
        Glide.with(imageView.getContext())
                .asBitmap()
                .load(ImageLoadUtils.getMediaItemArtUri(mediaItem))
                .override(ScreenUtil.getScreenWidth(imageView.getContext()) / 7, ScreenUtil.getScreenHeight(imageView.getContext()) / 10)
                .placeholder(imageView.getDrawable())
                .format(DecodeFormat.PREFER_ARGB_8888)
                .error(new ColorDrawable(Color.TRANSPARENT))
                .transform(BlurTransformation.DEFAULT)
                .into(imageView);
    }

    public static void loadResource(ImageView imageView, int sizeMode) {
        Context context = imageView.getContext();
        if (ImageLoadUtils.isActivityDestroyed(context)) return;
        // The int is used as the model, so Glide loads that resource id, which is also the
        // placeholder and error image.
        Glide.with(context)
                .asBitmap()
                .load(sizeMode)
                .placeholder(sizeMode)
                .error(sizeMode)
                .dontAnimate()
                .into(imageView);
    }

    public static void loadMediaItemDefault(ImageView imageView, MediaItem mediaItem, int sizeMode) {
        // The incoming sizeMode is not used; the icon for id -1 is always passed as the
        // placeholder resource.
        loadMediaItem(imageView, mediaItem, MediaIcons.getIconForId(-1));
    }

    /**
     * Same flow as loadUrl applied to the item's artwork URI, written inline with an early return
     * for the GIF case.
     */
    public static void loadMediaItemSized(ImageView imageView, MediaItem mediaItem, int sizeMode) {
        if (ImageLoadUtils.isActivityDestroyed(imageView.getContext())) {
            return;
        }
        String artworkUri = ImageLoadUtils.getMediaItemArtUri(mediaItem);
        if (artworkUri != null && artworkUri.endsWith("gif")) {
            Glide.with(imageView.getContext())
                    .asGif()
                    .load(artworkUri)
                    .placeholder(sizeMode)
                    .error(sizeMode)
                    .into(imageView);
            return;
        }
        Glide.with(imageView.getContext())
                .load(artworkUri)
                .placeholder(sizeMode)
                .error(sizeMode)
                .dontAnimate()
                .into(imageView);
    }

    public static void loadMediaSetSized(ImageView imageView, MediaSet mediaSet, int sizeMode) {
        // The comparison sizeMode == 5 picks which playlist icon variant is used, and that icon's
        // resource id becomes placeholder and error.
        loadMediaSet(imageView, mediaSet, MediaIcons.getPlaylistIcon(mediaSet.getId(), sizeMode == 5));
    }

    public static void loadIntoMediaTarget(Context context, CustomTarget target, ImageOptions options) {
        if (isActivityDestroyed(context)) return;
        // Decodes the model into a ColorPalette instead of a bitmap and delivers it to the custom
        // target.
        RequestBuilder requestBuilder = Glide.with(context)
                .as(ColorPalette.class)
                .load(options.getModel());
        if (options.isFadeIn()) requestBuilder = (RequestBuilder) requestBuilder.placeholder(options.getDrawable());
        if (options.isAnimate()) requestBuilder = (RequestBuilder) requestBuilder.error(options.getDrawable());
        requestBuilder.into(target);
    }

    public static void loadMediaSet(ImageView imageView, MediaSet mediaSet, int sizeMode) {
        loadUrl(imageView, ImageLoadUtils.getSetArtUri(mediaSet), sizeMode);
    }

    public static void loadMediaSetThumbnail(Context context, Target target, MediaSet mediaSet, int size) {
        // centerCrop fills the square completely, trimming the longer side of the source image.
        if (ImageLoadUtils.isActivityDestroyed(context)) return;
        // The same size value is given for both dimensions.
        Glide.with(context)
                .asBitmap()
                .load(ImageLoadUtils.getSetArtUri(mediaSet))
                .override(size, size)
                .centerCrop()
                .into(target);
    }
}
