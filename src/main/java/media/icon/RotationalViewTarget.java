/*
 * Glide view target that shows a loaded cover on a RotationalView and tints the linked EffectView
 * with the cover's dark colour. While a load starts, an empty view gets a default cover chosen by
 * the fragment's effect mode. On failure it shows that default cover, switches the effect view
 * back to its default colour and to the drawable for the current effect mode, and hides the
 * shadow. A successful load must deliver a ColorPalette, whose bitmap is shown with a shadow.
 */
package media.icon;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import app.player.fragment.AlbumPlayFragment;

import com.prisario.music.view.RotationalView;
import com.prisario.music.view.effect.EffectView;

import image.glide2.ColorPalette;

import media.player.hd.video.player.R;

import util.DebugConfig;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

public class RotationalViewTarget extends ViewTarget<RotationalView, Object> {

    private EffectView effectView;
    private AlbumPlayFragment playerInfo;


    public RotationalViewTarget(RotationalView view, EffectView effectView, AlbumPlayFragment playerInfo) {
        super(view);
        this.effectView = effectView;
        this.playerInfo = playerInfo;
    }


    /**
     * Effect mode -1 picks the first default artwork, and any other mode picks the second.
     */
    private int getDefaultCoverRes() {
        if (playerInfo.getEffectMode() == -1) {
            return R.drawable.default_music_play_album;
        } else {
            return R.drawable.default_music_play_album_2;
        }
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        if (DebugConfig.DEBUG) {
            Log.e("CircleViewTarget", "onLoadFailed:");
        }
        ((RotationalView) getView()).setImageDrawable(getDefaultCoverRes());
        effectView.setEnabledDefaultColor(true);
        effectView.setEffectDrawable(playerInfo.getEffectMode());
        ((RotationalView) getView()).setShowShadow(false);
    }

    @Override
    public void onResourceReady(Object resource, Transition transition) {
        // The request must decode to a ColorPalette, otherwise this cast throws
        // ClassCastException.
        showBitmap((ColorPalette) resource, transition);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        // Sets the default only when the view is empty, so a cover already on screen stays visible
        // while the next one loads instead of flashing to the default.
        if (((RotationalView) getView()).getImageDrawable() == null) {
            ((RotationalView) getView()).setImageDrawable(getDefaultCoverRes());
        }
    }

    public void showBitmap(ColorPalette colorPalette, Transition transition) {
        if (DebugConfig.DEBUG) {
            Log.e("CircleViewTarget", "onResourceReady:");
        }
        ((RotationalView) getView()).setImageDrawable(new BitmapDrawable(effectView.getResources(), colorPalette.getBitmap()));
        effectView.setEnabledDefaultColor(false);
        effectView.setColor(colorPalette.getDarkColor());
        ((RotationalView) getView()).setShowShadow(true);
    }

}
