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

import y2.j_2;

import z2.b_2;

/**
 * Shows a loaded cover in a RotationalView and tints the EffectView from its palette.
 */
public class RotationalViewTarget extends j_2 {

    private EffectView effectView;
    private AlbumPlayFragment playerInfo;


    public RotationalViewTarget(RotationalView view, EffectView effectView, AlbumPlayFragment playerInfo) {
        super(view);
        this.effectView = effectView;
        this.playerInfo = playerInfo;
    }


    /**
     * Effect mode -1 uses the first default cover. Every other mode uses the second.
     */
    private int getDefaultCoverRes() {
        if (playerInfo.getEffectMode() == -1) {
            return R.drawable.default_music_play_album;
        } else {
            return R.drawable.default_music_play_album_2;
        }
    }

    /**
     * Falls back to the default cover, hides the shadow and restores the default colors on the
     * effect view.
     */
    @Override
    public void c(Drawable errorDrawable) {
        if (DebugConfig.DEBUG) {
            Log.e("CircleViewTarget", "onLoadFailed:");
        }
        ((RotationalView) j()).setImageDrawable(getDefaultCoverRes());
        effectView.setEnabledDefaultColor(true);
        effectView.setEffectDrawable(playerInfo.getEffectMode());
        ((RotationalView) j()).setShowShadow(false);
    }

    @Override
    public void d(Object resource, b_2 transition) {
        // The resource is cast to ColorPalette, so any other type throws ClassCastException.
        showBitmap((ColorPalette) resource, transition);
    }

    @Override
    public void f(Drawable placeholder) {
        super.f(placeholder);
        // The default cover is set only when nothing is shown, so a cover that is already visible
        // stays.
        if (((RotationalView) j()).getImageDrawable() == null) {
            ((RotationalView) j()).setImageDrawable(getDefaultCoverRes());
        }
    }

    public void showBitmap(ColorPalette colorPalette, b_2 transition) {
        if (DebugConfig.DEBUG) {
            Log.e("CircleViewTarget", "onResourceReady:");
        }
        ((RotationalView) j()).setImageDrawable(new BitmapDrawable(effectView.getResources(), colorPalette.getBitmap()));
        effectView.setEnabledDefaultColor(false);
        // The dark palette color drives the effect, and the default color stays off while a cover
        // is shown.
        effectView.setColor(colorPalette.getDarkColor());
        ((RotationalView) j()).setShowShadow(true);
    }

}
