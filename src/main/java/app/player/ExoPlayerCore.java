/*
 * Drives one ExoPlayer instance for audio with per-channel balance, speed and pitch, and forwards
 * its events to a VideoOutput. The player is built lazily by ensurePlayer on first load and torn
 * down by release2; setters store their values first, so a player built later starts with them.
 * While playing, a self-reposting runnable reports progress every 200 ms and stops itself once
 * playback halts. Balance is applied inside the audio sink by BalanceProcessor, while the overall
 * level goes through the player's own volume, so the two together give each channel its level.
 */
package app.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.audio.AudioProcessor;
import com.google.android.exoplayer2.audio.AudioSink;
import com.google.android.exoplayer2.audio.BaseAudioProcessor;
import com.google.android.exoplayer2.audio.DefaultAudioSink;
import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;
import java.nio.ByteBuffer;

import audiofx.VisualizerController;
import equalizer.EqualizerManager;

/**
 * Audio engine behind BassPlayer, on ExoPlayer 2. The player lives on the main looper: calls from
 * other threads are posted there, and the getters answer from values kept on the way. Events reach
 * the VideoOutput on the main thread. The index arguments name the stream; there is one, 0.
 */
public class ExoPlayerCore implements Player.Listener {
    /**
     * Milliseconds between progress reports while playing.
     */
    private static final int PROGRESS_INTERVAL = 200;

    /**
     * Receives the engine's events.
     */
    public interface VideoOutput {
        void onPlayStateChanged(boolean play);

        /** Duration and position in ms. */
        void onProgress(int duration, int position);

        /** The item failed; the error code is 1 for a missing file, 2 for a format not played. */
        void onComplete(CompleteInfo completeInfo);

        /** The item played to its end. */
        void onFinished();

        void onPrepared(MediaItem mediaItem);
    }

    private final Context context;
    /**
     * Bound to the main looper, the same one the player is built on, so posted work and player
     * callbacks run on one thread in order.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One processor outlives every player built here, so gains set before a player exists still
     * take effect.
     */
    private final BalanceProcessor balance = new BalanceProcessor();
    private ExoPlayer player;
    private VideoOutput eventListener;
    private VideoDisplay display;
    private MediaItem mediaItem;
    private volatile boolean pendingFlag;
    private volatile boolean prepared;
    private volatile boolean playWhenReady;
    /**
     * Last known values in ms, refreshed by reportProgress and set ahead of time by setMediaItem
     * and seekTo, so threads other than the main one read them without touching the player.
     */
    private volatile int position;
    private volatile int duration;
    private volatile float speed = 1.0f;
    private volatile float pitch = 1.0f;
    /**
     * Changed only on the main thread, directly or through posted work, so these are not volatile.
     */
    private float leftVolume = 1.0f;
    private float rightVolume = 1.0f;
    private float fadeVolume = 1.0f;

    /**
     * Removing itself first keeps a single copy queued when it is also run directly from
     * onIsPlayingChanged; it reposts only while the player reports playing, so the loop ends on
     * its own.
     */
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(this);
            if (player != null && player.isPlaying()) {
                reportProgress();
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public ExoPlayerCore(Context context) {
        // Keeps the application context when there is one, falling back to the given context when
        // that is null; the player is built from it later.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private void runOnPlayerThread(Runnable runnable) {
        // On the main thread the work runs at once; from any other thread it is queued, so the
        // volatile fields can lag until it runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    private ExoPlayer ensurePlayer() {
        if (player == null) {
            // The factory is overridden only for its audio sink: float output is always disabled
            // here whatever is requested, playback-params support is passed through, and
            // BalanceProcessor is the sink's only added processor.
            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(context) {
                @Override
                protected AudioSink buildAudioSink(Context context, boolean enableFloatOutput,
                        boolean enableAudioTrackPlaybackParams, boolean enableOffload) {
                    return new DefaultAudioSink.Builder(context)
                            .setEnableFloatOutput(false)
                            .setEnableAudioTrackPlaybackParams(enableAudioTrackPlaybackParams)
                            .setAudioProcessors(new AudioProcessor[]{balance})
                            .build();
                }
            };
            // The player's looper is fixed to the main looper, which is why every call to it goes
            // through runOnPlayerThread.
            player = new ExoPlayer.Builder(context, renderersFactory)
                    .setLooper(Looper.getMainLooper())
                    .build();
            player.addListener(this);
            // A new player, such as the first one after release2, takes over the speed, pitch,
            // volume and display chosen while none existed.
            player.setPlaybackParameters(new PlaybackParameters(speed, pitch));
            applyVolume();
            if (display != null) {
                display.attach(player);
            }
        }
        return player;
    }

    private void applyVolume() {
        // The louder channel sets the player volume and the gains are ratios to it. Example: left
        // 0.4, right 0.2 give max 0.4, gains 1.0 and 0.5, and a player volume of fade times 0.4.
        // With both at 0 the gains stay 1.0 and the volume is 0.
        float max = Math.max(leftVolume, rightVolume);
        balance.setGains(max > 0 ? leftVolume / max : 1.0f, max > 0 ? rightVolume / max : 1.0f);
        if (player != null) {
            player.setVolume(fadeVolume * max);
        }
    }

    private void reportProgress() {
        if (player == null) {
            return;
        }
        // Negative positions clamp to 0; duration is overwritten only once the player knows the
        // length, so until then the item's stored duration stands.
        position = (int) Math.max(0, player.getCurrentPosition());
        long length = player.getDuration();
        if (length != C.TIME_UNSET) {
            duration = (int) length;
        }
        if (eventListener != null) {
            eventListener.onProgress(duration, position);
        }
    }

    public void setEventListener(VideoOutput eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Loads the item's file. playWhenReady starts it once loaded; fromStart plays from 0, else from
     * the position stored on the item.
     */
    public void setMediaItem(final MediaItem item, final boolean playWhenReady, final boolean fromStart) {
        runOnPlayerThread(new Runnable() {
            @Override
            public void run() {
                ExoPlayer exoPlayer = ensurePlayer();
                // Ticks of the previous item stop here; onIsPlayingChanged restarts them once the
                // new item plays.
                handler.removeCallbacks(progressTick);
                mediaItem = item;
                prepared = false;
                String path = item.getPath2();
                // A path starting with "/" becomes a file URI; anything else is parsed as a URI
                // string.
                Uri uri = path.startsWith("/") ? Uri.fromFile(new File(path)) : Uri.parse(path);
                // Start position in ms: 0 with fromStart, else the item's stored position clamped
                // at 0; it is passed to the player as the start position.
                position = fromStart ? 0 : Math.max(0, item.getPosition());
                duration = Math.max(0, item.getDuration());
                exoPlayer.setMediaItem(com.google.android.exoplayer2.MediaItem.fromUri(uri), position);
                exoPlayer.setPlayWhenReady(playWhenReady);
                // The field is set at once, so isPlayerPlaying reflects the request before the
                // player confirms it through onPlayWhenReadyChanged.
                ExoPlayerCore.this.playWhenReady = playWhenReady;
                exoPlayer.prepare();
            }
        });
    }

    public void play2() {
        runOnPlayerThread(new Runnable() {
            @Override
            public void run() {
                // With nothing loaded, or after release2, the call does nothing.
                if (player == null || mediaItem == null) {
                    return;
                }
                // IDLE, as after an error, needs a new prepare; ENDED rewinds to 0 so play
                // restarts the item instead of staying at its end.
                if (player.getPlaybackState() == Player.STATE_IDLE) {
                    player.prepare();
                } else if (player.getPlaybackState() == Player.STATE_ENDED) {
                    player.seekTo(0);
                }
                playWhenReady = true;
                player.play();
            }
        });
    }

    public void pause() {
        // Cleared before posting, so isPlayerPlaying reads false at once from any thread.
        playWhenReady = false;
        runOnPlayerThread(new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    player.pause();
                    // A final report gives the listener the exact position where playback stopped.
                    reportProgress();
                }
            }
        });
    }

    public void seekTo(final int position) {
        // Stored at once, so reads off the main thread see the target before the seek itself runs;
        // negative targets clamp to 0.
        this.position = Math.max(0, position);
        runOnPlayerThread(new Runnable() {
            @Override
            public void run() {
                if (player != null && mediaItem != null) {
                    player.seekTo(Math.max(0, position));
                    reportProgress();
                }
            }
        });
    }

    /**
     * Releases the player and forgets the item; the next item builds a new player.
     */
    public void release2() {
        // The flags clear immediately; the player is torn down on the main thread, and the
        // listener is removed before release so no more events reach this object.
        playWhenReady = false;
        prepared = false;
        runOnPlayerThread(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(progressTick);
                mediaItem = null;
                position = 0;
                duration = 0;
                if (player != null) {
                    player.removeListener(ExoPlayerCore.this);
                    player.release();
                    player = null;
                }
            }
        });
    }

    public void setVideoOutput(final VideoDisplay display) {
        runOnPlayerThread(new Runnable() {
            @Override
            public void run() {
                // The old display is detached only when replaced by a different one; without a
                // player the display is just stored, and ensurePlayer attaches it later.
                if (player != null && ExoPlayerCore.this.display != null && ExoPlayerCore.this.display != display) {
                    ExoPlayerCore.this.display.detach(player);
                }
                ExoPlayerCore.this.display = display;
                if (player != null && display != null) {
                    display.attach(player);
                }
            }
        });
    }

    /**
     * Volume of each channel, from 0 to 1.
     */
    public void setVolume(final float left, final float right) {
        runOnPlayerThread(new Runnable() {
            @Override
            public void run() {
                leftVolume = left;
                rightVolume = right;
                applyVolume();
            }
        });
    }

    /**
     * The fade factor laid over the channel volumes.
     */
    public void setVolumeAsync(final float volume) {
        runOnPlayerThread(new Runnable() {
            @Override
            public void run() {
                // Example: fade 0.5 with channels 1.0 and 0.8 gives a player volume of 0.5 and
                // gains of 1.0 and 0.8.
                fadeVolume = volume;
                applyVolume();
            }
        });
    }

    /**
     * Values are stored before posting, so the getters answer at once and a player built later
     * uses them.
     */
    public void setSpeeds(float speed, float pitch) {
        this.speed = speed;
        this.pitch = pitch;
        applyPlaybackParameters();
    }

    /**
     * The index is ignored; the one stream takes the speed.
     */
    public void setSpeedFor(int index, float speed) {
        this.speed = speed;
        applyPlaybackParameters();
    }

    public void setPitchFor(int index, float pitch) {
        this.pitch = pitch;
        applyPlaybackParameters();
    }

    private void applyPlaybackParameters() {
        runOnPlayerThread(new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    player.setPlaybackParameters(new PlaybackParameters(speed, pitch));
                }
            }
        });
    }

    /**
     * The speed of stream index.
     */
    public float getVolume(int index) {
        // Returns the stored speed whatever the index.
        return speed;
    }

    /**
     * The pitch of stream index.
     */
    public float getVolumeAt(int index) {
        // Returns the stored pitch whatever the index.
        return pitch;
    }

    /**
     * Marks whether playback is wanted; BassPlayer sets it before the start or stop it queues.
     */
    public void setPendingFlag(boolean pendingFlag) {
        // Nothing in this class acts on the flag; it is only stored and read back by isFlagSet.
        this.pendingFlag = pendingFlag;
    }

    public boolean isFlagSet() {
        return pendingFlag;
    }

    /**
     * True once the current item is loaded, until it fails or is released.
     */
    public boolean isPlaybackActive() {
        return prepared;
    }

    public boolean isPlayerPlaying() {
        return playWhenReady;
    }

    public int getCurrentPosition() {
        // On the main thread the player is asked directly; elsewhere the last stored value comes
        // back, which can be up to 200 ms old while playing.
        if (player != null && Looper.myLooper() == Looper.getMainLooper()) {
            return (int) Math.max(0, player.getCurrentPosition());
        }
        return position;
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        // READY can come again after seeks or buffering; the prepared check limits onPrepared to
        // once per loaded item, and the null check skips events for a released item.
        if (playbackState == Player.STATE_READY && !prepared && mediaItem != null) {
            prepared = true;
            int sessionId = player.getAudioSessionId();
            // Only a real session id (above 0) is handed to the equalizer and visualizer, so they
            // attach to this player's audio.
            if (sessionId > 0) {
                EqualizerManager.getInstance().setAudioSessionId(sessionId);
                VisualizerController.setAudioSessionId(sessionId);
            }
            reportProgress();
            if (eventListener != null) {
                eventListener.onPrepared(mediaItem);
            }
        } else if (playbackState == Player.STATE_ENDED) {
            handler.removeCallbacks(progressTick);
            // At the end the position snaps to the duration, and the listener gets one full
            // report, such as 180000 of 180000, before onFinished.
            position = duration;
            if (eventListener != null) {
                eventListener.onProgress(duration, duration);
                eventListener.onFinished();
            }
        }
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        if (isPlaying) {
            // Running the tick directly reports at once and starts the 200 ms loop.
            progressTick.run();
        } else {
            handler.removeCallbacks(progressTick);
            reportProgress();
        }
        if (eventListener != null) {
            eventListener.onPlayStateChanged(isPlaying);
        }
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        // Keeps the field in step with every change, including those the player makes on its own.
        this.playWhenReady = playWhenReady;
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        // Read before anything else, so the report tells whether playback was wanted when the
        // error came.
        boolean playing = playWhenReady;
        prepared = false;
        handler.removeCallbacks(progressTick);
        int code;
        // Error codes map to 1 for a file not found, 2 for an unsupported or malformed format or a
        // decoder that failed, and 0 for anything else.
        switch (error.errorCode) {
            case PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND:
                code = 1;
                break;
            case PlaybackException.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED:
            case PlaybackException.ERROR_CODE_PARSING_CONTAINER_MALFORMED:
            case PlaybackException.ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED:
            case PlaybackException.ERROR_CODE_DECODER_INIT_FAILED:
            case PlaybackException.ERROR_CODE_DECODING_FORMAT_UNSUPPORTED:
            case PlaybackException.ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES:
                code = 2;
                break;
            default:
                code = 0;
        }
        // Errors with no item loaded are not reported.
        if (eventListener != null && mediaItem != null) {
            eventListener.onComplete(CompleteInfo.create(mediaItem, playing, code));
        }
    }

    /**
     * Scales the left and right channels of 16-bit stereo sound; other sound passes unchanged.
     */
    private static final class BalanceProcessor extends BaseAudioProcessor {
        /**
         * volatile because the main thread writes the gains while the audio pipeline reads them on
         * the playback thread.
         */
        private volatile float leftGain = 1.0f;
        private volatile float rightGain = 1.0f;

        void setGains(float left, float right) {
            leftGain = left;
            rightGain = right;
        }

        @Override
        protected AudioFormat onConfigure(AudioFormat inputAudioFormat) {
            // Returning NOT_SET makes the processor inactive, so audio in any format other than
            // 16-bit stereo skips it unchanged.
            if (inputAudioFormat.encoding != C.ENCODING_PCM_16BIT || inputAudioFormat.channelCount != 2) {
                return AudioFormat.NOT_SET;
            }
            return inputAudioFormat;
        }

        @Override
        public void queueInput(ByteBuffer inputBuffer) {
            // Output is sized like the input; each 4-byte frame is a left then a right 16-bit
            // sample. Gains at most 1 keep results in range: sample 20000 at gain 0.5 becomes
            // 10000. The gains are read once per buffer, so a change applies from the next buffer.
            ByteBuffer output = replaceOutputBuffer(inputBuffer.remaining());
            float left = leftGain;
            float right = rightGain;
            while (inputBuffer.remaining() >= 4) {
                output.putShort((short) (inputBuffer.getShort() * left));
                output.putShort((short) (inputBuffer.getShort() * right));
            }
            // Trailing bytes shorter than a frame are dropped, and moving to the limit marks the
            // whole input consumed.
            inputBuffer.position(inputBuffer.limit());
            // Flipping makes the written samples readable for the next stage.
            output.flip();
        }
    }
}
