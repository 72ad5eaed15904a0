/*
 * Wraps one IjkMediaPlayer that the constructor creates, configures from PlayParams and starts
 * preparing. Every other method forwards to that player after a null check. Controls then do
 * nothing when the check fails, and queries return 0 or null. The constructor calls prepareAsync
 * itself, so listeners registered through the setters are attached to a player that is already
 * preparing. Some controls catch and print IllegalStateException, while start and the track and
 * listener calls let it reach the caller.
 */
package player;

import kotlin.jvm.internal.Intrinsics;

import android.view.Surface;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.IjkTrackInfo;

public final class MediaPlayerWrapper {
    /**
     * Settings the player was built from; its values are read only during construction.
     */
    private final PlayParams params;
    /**
     * Assigned only in the constructor; each method checks it for null before use.
     */
    private IjkMediaPlayer player;
    private final MediaPlayerListener callback;

    /**
     * Returns 0 when there is no player, while the other queries return null.
     */
    public long getCurrentPosition() {
        return this.player != null ? this.player.getCurrentPosition() : 0L;
    }

    /**
     * Stop and release are in separate try blocks, so an IllegalStateException from stop still
     * lets release run.
     */
    public void releasePlayer() {
        try {
            if (this.player != null) {
                this.player.stop();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        try {
            if (this.player != null) {
                this.player.release();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    public boolean isPlaying() {
        return this.player != null ? this.player.isPlaying() : false;
    }

    public void reset() {
        if (this.player != null) {
            this.player.reset();
        }

    }

    /**
     * Pauses only while playing, so a call when paused or not yet playing does nothing; an
     * IllegalStateException is printed, not thrown.
     */
    public void pause() {
        if (player != null) {
            IjkMediaPlayer mediaPlayer = player;
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                try {
                    mediaPlayer = player;
                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * No state check and no catch here, so an IllegalStateException from the player reaches the
     * caller.
     */
    public final void start() {
        if (this.player != null) {
            this.player.start();
        }
    }

    /**
     * Stops playback; an IllegalStateException is printed and swallowed.
     */
    public void stop() {
        try {
            if (this.player != null) {
                this.player.stop();
            }
            PlayerHolder.Companion.getDefault();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    public void setSurface(Surface surface) {
        if (this.player != null) {
            this.player.setSurface(surface);
        }

    }

    public final void setVolume(float leftVolume, float rightVolume) {
        if (this.player != null) {
            this.player.setVolume(leftVolume, rightVolume);
        }

    }

    /**
     * Position is passed through unchanged in the player's own unit; IllegalStateException is
     * printed instead of thrown.
     */
    public void seekTo(long position) {
        try {
            if (this.player != null) {
                this.player.seekTo(position);
            }
            PlayerHolder.Companion.getDefault();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * Boxed so a missing player yields null rather than a duration of 0.
     */
    public final Long getDuration() {
        return this.player != null ? this.player.getDuration() : null;
    }

    public final void selectTrack(int trackIndex) {
        if (this.player != null) {
            this.player.selectTrack(trackIndex);
        }

    }

    public final void deselectTrack(int trackIndex) {
        if (this.player != null) {
            this.player.deselectTrack(trackIndex);
        }

    }

    /**
     * Index of the selected track for the given track type, or null when there is no player.
     */
    public final Integer getSelectedTrack(int trackType) {
        return this.player != null ? this.player.getSelectedTrack(trackType) : null;
    }

    public final Integer getAudioSessionId() {
        return this.player != null ? this.player.getAudioSessionId() : null;
    }

    public final void setAudioPtsOffset(float offset) {
        if (player != null) {
            player.setAudioPtsOffset(offset);
        }

    }

    public void setSpeed(float speed) {
        if (player != null) {
            player.setSpeed(speed);
        }

    }

    public final Integer getVideoWidth() {
        return this.player != null ? this.player.getVideoWidth() : null;
    }

    public final Integer getVideoHeight() {
        return this.player != null ? this.player.getVideoHeight() : null;
    }

    public final IjkTrackInfo[] getTrackInfo() {
        return this.player != null ? this.player.getTrackInfo() : null;
    }

    public final void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        // Kotlin's parameter check throws for a null listener before the player is touched.
        Intrinsics.checkNotNullParameter(listener, "listerner");
        if (this.player != null) {
            this.player.setOnPreparedListener(listener);
        }

    }

    public final void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        if (this.player != null) {
            this.player.setOnCompletionListener(listener);
        }

    }

    public final void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        if (this.player != null) {
            this.player.setOnVideoSizeChangedListener(listener);
        }

    }

    public final void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        if (this.player != null) {
            this.player.setOnBufferingUpdateListener(listener);
        }

    }

    /**
     * Forwards to the player's buffering-size listener setter.
     */
    public final void setOnBufferSizeUpdateListener(IMediaPlayer.OnBufferSizeUpdateListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        if (this.player != null) {
            this.player.setOnBufferingSizeUpdateListener(listener);
        }

    }

    public final void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        if (this.player != null) {
            this.player.setOnInfoListener(listener);
        }

    }

    public final void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        if (this.player != null) {
            this.player.setOnErrorListener(listener);
        }

    }

    public final void setOnTimedTextListener(IMediaPlayer.OnTimedTextListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        if (this.player != null) {
            this.player.setOnTimedTextListener(listener);
        }

    }

    public MediaPlayerWrapper(
            PlayParams params,
            MediaPlayerListener callback) throws IOException {
        Intrinsics.checkNotNullParameter(params, "param");
        this.params = params;
        this.callback = callback;
        // Created before any option is set; if setDataSource fails, the player is released and the
        // IOException rethrown, so a failed construction does not leave this native player alive.
        this.player = new IjkMediaPlayer();
        this.player.setSurface(params.getSurface());
        IjkMediaPlayer mediaPlayer = this.player;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setDataSource(params.getPath());
            } catch (IOException e) {
                mediaPlayer.release();
                throw e;
            }
        }

        // Option category 4 holds player options, category 1 format options.
        mediaPlayer = this.player;
        if (mediaPlayer != null) {
            // framedrop 1 lets the player drop video frames when decoding falls behind.
            mediaPlayer.setOption(4, "framedrop", 1L);
        }

        mediaPlayer = this.player;
        if (mediaPlayer != null) {
            // Lets hardware decoding apply the stream's rotation itself.
            mediaPlayer.setOption(4, "mediacodec-auto-rotate", 1L);
        }

        mediaPlayer = this.player;
        if (mediaPlayer != null) {
            // Turns subtitle decoding on, so the timed-text listener has cues to receive.
            mediaPlayer.setOption(4, "subtitle", 1L);
        }

        mediaPlayer = this.player;
        if (mediaPlayer != null) {
            // A format-level analysis duration of 1 keeps stream probing before playback very
            // short.
            mediaPlayer.setOption(1, "analyzeduration", 1L);
        }

        mediaPlayer = this.player;
        if (mediaPlayer != null) {
            // Enables SoundTouch processing, used when the speed is changed through setSpeed.
            mediaPlayer.setOption(4, "soundtouch", 1L);
        }

        mediaPlayer = this.player;
        if (mediaPlayer != null) {
            // Start offset taken from PlayParams, 0 by default, so playback can begin mid-file.
            mediaPlayer.setOption(4, "seek-at-start", params.getStartTime());
        }

        mediaPlayer = this.player;
        if (mediaPlayer != null) {
            // Value passed through from PlayParams.getDecode, which defaults to -1.
            mediaPlayer.setOption(4, "hard_decode", params.getDecode());
        }

        mediaPlayer = this.player;
        if (mediaPlayer != null) {
            // With start-on-prepared set, playback begins as soon as preparation finishes, without
            // a call to start.
            mediaPlayer.setOption(4, "start-on-prepared", 1L);
        }

        mediaPlayer = this.player;
        if (mediaPlayer != null) {
            // Returns at once; readiness is reported later through the OnPreparedListener, which
            // can only be attached after this constructor returns.
            mediaPlayer.prepareAsync();
        }

    }
}
