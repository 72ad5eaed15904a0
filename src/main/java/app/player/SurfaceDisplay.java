/*
 * Pairs an optional Surface with an integer type code. attach and detach set or clear that surface
 * on either a MediaPlayerWrapper or an ExoPlayer. The factories fix the codes: 0 empty, 1 surface,
 * 2 bound, 3 reset, 4 detached. Only types 1 and 2 can carry a surface. PlayerManager reads these
 * codes to decide when to swap displays.
 */
package app.player;

import android.view.Surface;

import com.google.android.exoplayer2.ExoPlayer;

import player.MediaPlayerWrapper;

public class SurfaceDisplay implements VideoDisplay {
    private final Surface surface;
    private final int type;

    public SurfaceDisplay(Surface surface, int type) {
        this.surface = surface;
        this.type = type;
    }

    @Override
    public void attach(Object player) {
        // Anything that is not a MediaPlayerWrapper is cast to ExoPlayer, so other player types
        // throw ClassCastException.
        if (player instanceof MediaPlayerWrapper) {
            ((MediaPlayerWrapper) player).setSurface(surface);
        } else {
            ((ExoPlayer) player).setVideoSurface(surface);
        }
    }

    @Override
    public void detach(Object player) {
        // Passes null in place of the stored surface, with the same type dispatch as attach.
        if (player instanceof MediaPlayerWrapper) {
            ((MediaPlayerWrapper) player).setSurface(null);
        } else {
            ((ExoPlayer) player).setVideoSurface(null);
        }
    }

    @Override
    public int getType() {
        return type;
    }

    public static SurfaceDisplay createDetached() {
        return new SurfaceDisplay(null, 4);
    }

    public static SurfaceDisplay createBound(Surface surface) {
        return new SurfaceDisplay(surface, 2);
    }

    public static SurfaceDisplay createSurface(Surface surface) {
        return new SurfaceDisplay(surface, 1);
    }

    public static SurfaceDisplay createEmpty() {
        return new SurfaceDisplay(null, 0);
    }

    public static SurfaceDisplay createReset() {
        return new SurfaceDisplay(null, 3);
    }
}
