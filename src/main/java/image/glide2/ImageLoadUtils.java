/*
 * Static helpers that build album-art URIs and start Glide loads into image views or targets. Each
 * load first checks whether the context is a destroyed BaseActivity and, if so, returns without
 * loading. The ColorPalette loads go through GlideHelper so they can chain on GlideRequestBuilder.
 */
package image.glide2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.ViewTarget;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;

import java.io.File;

import app.media.util2.DownloadDirs;

import util.ScreenUtil;

public abstract class ImageLoadUtils {

    public static File createTempFile(boolean gif) {
        // The name is the current time in milliseconds, so two calls in the same millisecond get
        // the same path. Only the File object is made; nothing is created on disk.
        String fileName = String.valueOf(System.currentTimeMillis());
        return new File(DownloadDirs.getDirectory(), gif ? fileName + "_gif" : fileName);
    }

    // 获取音乐的专辑封面URI
    public static String getMediaItemArtUri(MediaItem item) {
        // A non-empty folder value is returned as the art URI. Otherwise the album-art content URI
        // is built from the album id.
        if (!TextUtils.isEmpty(item.getFolder())) {
            return item.getFolder();
        } else {
            return "content://media/external/audio/albumart/" + item.getAlbumId();
        }
    }

    /**
     * Uses the set's network art path when it has one. Set ids -5, -4 and -8 get the album-art
     * content URI built from the album id, and every other set gets an empty string.
     */
    public static String getSetArtUri(MediaSet set) {
        if (!TextUtils.isEmpty(set.getAlbumNetPath())) {
            return set.getAlbumNetPath();
        } else if (set.getId() == -5 || set.getId() == -4 || set.getId() == -8) {
            return "content://media/external/audio/albumart/" + set.getAlbumId();
        }
        return "";
    }

    /**
     * Checks only BaseActivity contexts; any other context counts as alive.
     */
    public static boolean isActivityDestroyed(Context context) {
        if (context instanceof BaseActivity) {
            return ((BaseActivity) context).isDestroyed();
        }
        return false;
    }

    public static void loadDrawable(ImageView imageView, Drawable drawable) {
        if (isActivityDestroyed(imageView.getContext())) {
            return;
        }
        // Cancels any pending Glide load for the view first, so that load cannot later overwrite
        // this drawable.
        Glide.with(imageView.getContext()).clear(imageView);
        imageView.setImageDrawable(drawable);
    }

    /**
     * forRadius supplies the transformation, so equal radii reuse one cached instance.
     */
    public static void loadRounded(ImageView imageView, int res, int radius) {
        Context context = imageView.getContext();
        if (isActivityDestroyed(context)) {
            return;
        }
        ((RequestBuilder) Glide.with(context).asBitmap().load(res).transform(RoundedCornerTransformation.forRadius(radius))).into(imageView);
    }

    public static void loadDefault(ImageView imageView, int def) {
        Context context = imageView.getContext();
        if (isActivityDestroyed(context)) {
            return;
        }
        ((RequestBuilder) Glide.with(context).asBitmap().load(def).transform(CircleTransformation.INSTANCE)).into(imageView);
    }

    // 获取音乐里面的图片
    public static void loadBitmap(Context context, MediaItem item, ViewTarget bitmapImageTarget) {
        if (isActivityDestroyed(context)) {
            return;
        }
        int pixel = ScreenUtil.getScreenWidth(context);
        // Square override at the screen width, so the circle crop gets equal sides.
        GlideHelper.with(context).as(ColorPalette.class).load(getMediaItemArtUri(item)).format(DecodeFormat.PREFER_ARGB_8888).transform(CircleTransformation.INSTANCE).override(pixel, pixel).into(bitmapImageTarget);
    }

    public static void loadBitmapNoTransform(Context context, MediaItem item, CustomTarget bitmapImageTarget) {
        if (isActivityDestroyed(context)) {
            return;
        }
        // Center-cropped but not circled, at the size the target asks for.
        GlideHelper.with(context).as(ColorPalette.class).load(getMediaItemArtUri(item)).centerCrop().into(bitmapImageTarget);
    }
}
