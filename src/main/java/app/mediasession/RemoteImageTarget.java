/*
 * Glide target that loads artwork for one media item at a fixed size and hands the bitmap to
 * MusicPlayService for that item. Each callback delivers only while the service is still
 * referenced, running and playing the same item, so a late load for an earlier track changes
 * nothing; failure and clearing send a null bitmap.
 */
package app.mediasession;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.service.MusicPlayService;

import java.lang.ref.WeakReference;

import app.player.PlayerManager;

import util.AppHolder;
import util.AppSettings;
import util.DebugConfig;
import util.DensityUtil;
import util.ScreenUtil;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class RemoteImageTarget extends CustomTarget<Bitmap> {
    /**
     * Both are set once in the static block below.
     */
    public static int defaultSize;
    public static int imageSize;

    /**
     * Weak, so a pending load does not keep the service alive.
     */
    private WeakReference serviceRef;

    private MediaItem item;

    static {
        Context context = AppHolder.getInstance().getApplication();
        // With a limit, the size is the platform's metadata bitmap maximum looked up by resource
        // name; if the name is absent or the lookup fails it stays 0 and 320 dp converted to
        // pixels is used.
        if (AppSettings.hasBitmapSizeLimit()) {
            Resources res = context.getResources();
            int maxBitmapSize = 0;
            try {
                int maxBitmapSizeResId = res.getIdentifier("config_mediaMetadataBitmapMaxSize", "dimen", "android");
                if (maxBitmapSizeResId != 0) {
                    maxBitmapSize = res.getDimensionPixelSize(maxBitmapSizeResId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (DebugConfig.DEBUG) {
                Log.e("RemoteImageTarget", "size:" + maxBitmapSize);
            }
            if (maxBitmapSize == 0) {
                maxBitmapSize = DensityUtil.dp2px(context, 320.0F);
            }
            defaultSize = maxBitmapSize;
            imageSize = maxBitmapSize;
        } else {
            // Without a limit, artwork is requested at the screen width.
            defaultSize = ScreenUtil.getScreenWidth(context);
            imageSize = defaultSize;
        }
    }

    public RemoteImageTarget(MusicPlayService service, MediaItem item) {
        // The static block sets both sizes to one value, so the request is square.
        super(defaultSize, RemoteImageTarget.imageSize);
        this.serviceRef = new WeakReference(service);
        this.item = item;
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        MusicPlayService service = (MusicPlayService) serviceRef.get();
        if (service != null && MusicPlayService.isRunning() && item.equals(PlayerManager.getInstance().getCurrentItem())) {
            service.updateArtwork(item, null);
        }
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition transition) {
        onBitmapLoaded(resource, transition);
    }

    @Override
    public void onLoadCleared(Drawable placeholderDrawable) {
        MusicPlayService service = (MusicPlayService) serviceRef.get();
        if (service != null && MusicPlayService.isRunning() && item.equals(PlayerManager.getInstance().getCurrentItem())) {
            service.updateArtwork(item, null);
        }
    }

    public void onBitmapLoaded(Bitmap bitmap, Transition transition) {
        MusicPlayService service = (MusicPlayService) serviceRef.get();
        if (service != null && MusicPlayService.isRunning() && item.equals(PlayerManager.getInstance().getCurrentItem())) {
            service.updateArtwork(item, bitmap);
        }
    }
}
