/* Stand-in for ijkplayer's IjkMediaPlayer (the native video player library, which no registry
 * serves): it hands the work on to android.media.MediaPlayer, so the video plays on whatever
 * player the platform has. Of the options only "seek-at-start", "start-on-prepared" and
 * "subtitle" mean something here; the platform decodes on its own terms. Written from its
 * callers. */
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;
import android.media.TimedText;
import android.os.Build;
import android.view.Surface;

import java.io.IOException;

import tv.danmaku.ijk.media.player.misc.IjkTrackInfo;

/**
 * Keeps its own state on top of the platform player, so calls made in a state where MediaPlayer
 * would reject them are dropped, or held until preparation ends (a start, or a seek). Each
 * platform callback goes on to the listener set here, with this object in place of the platform
 * player.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    private static final int STATE_IDLE = 0;
    private static final int STATE_INITIALIZED = 1;
    private static final int STATE_PREPARING = 2;
    private static final int STATE_PREPARED = 3;
    private static final int STATE_COMPLETED = 4;
    private static final int STATE_STOPPED = 5;
    private static final int STATE_ERROR = 6;
    private static final int STATE_RELEASED = 7;

    private final MediaPlayer player = new MediaPlayer();
    private volatile int state = STATE_IDLE;
    /** Option "start-on-prepared": a start asked for while preparing is carried out once prepared. */
    private boolean startOnPrepared;
    private boolean startRequested;
    /** Option "seek-at-start", or a seek asked for before preparation ended. */
    private long seekAtStart;
    /** Option "subtitle": shows the first embedded text track once prepared. */
    private boolean subtitle;
    private float speed = 1.0f;
    private float audioPtsOffset;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnBufferSizeUpdateListener onBufferSizeUpdateListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnTimedTextListener onTimedTextListener;

    public IjkMediaPlayer() {
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (state != STATE_PREPARING) {
                    return;
                }
                state = STATE_PREPARED;
                if (seekAtStart > 0) {
                    player.seekTo((int) seekAtStart);
                }
                if (subtitle) {
                    selectFirstTimedText();
                }
                if (startOnPrepared && startRequested) {
                    start();
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (state == STATE_ERROR) {
                    return;
                }
                state = STATE_COMPLETED;
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(IjkMediaPlayer.this);
                }
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (onBufferingUpdateListener != null) {
                    onBufferingUpdateListener.onBufferingUpdate(IjkMediaPlayer.this, percent);
                }
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (onVideoSizeChangedListener != null) {
                    // A sample aspect ratio of 1:1 is always reported, because the platform
                    // callback gives only width and height; ijkplayer reports the stream's own
                    // ratio here.
                    onVideoSizeChangedListener.onVideoSizeChanged(IjkMediaPlayer.this, width, height, 1, 1);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                state = STATE_ERROR;
                startRequested = false;
                return onErrorListener != null && onErrorListener.onError(IjkMediaPlayer.this, what, extra);
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return onInfoListener != null && onInfoListener.onInfo(IjkMediaPlayer.this, what, extra);
            }
        });
        player.setOnTimedTextListener(new MediaPlayer.OnTimedTextListener() {
            @Override
            public void onTimedText(MediaPlayer mp, TimedText text) {
                if (onTimedTextListener != null) {
                    onTimedTextListener.onTimedText(IjkMediaPlayer.this,
                            new IjkTimedText(text == null ? null : text.getText()));
                }
            }
        });
    }

    private boolean isPrepared() {
        return state == STATE_PREPARED || state == STATE_COMPLETED;
    }

    private void selectFirstTimedText() {
        IjkTrackInfo[] tracks = getTrackInfo();
        for (int i = 0; tracks != null && i < tracks.length; i++) {
            if (tracks[i].getTrackType() == IjkTrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                selectTrack(i);
                return;
            }
        }
    }

    /**
     * The category is ignored in this stub, so an option name counts under whatever category it is
     * given with; ijkplayer applies each option only within its category (player, format, codec
     * and so on).
     */
    public void setOption(int category, String name, long value) {
        if ("start-on-prepared".equals(name)) {
            startOnPrepared = value != 0;
        } else if ("seek-at-start".equals(name)) {
            seekAtStart = value;
        } else if ("subtitle".equals(name)) {
            subtitle = value != 0;
        }
    }

    public void setDataSource(String path) throws IOException {
        player.setDataSource(path);
        state = STATE_INITIALIZED;
    }

    public void prepareAsync() {
        state = STATE_PREPARING;
        player.prepareAsync();
    }

    public void setSurface(Surface surface) {
        if (state != STATE_RELEASED) {
            player.setSurface(surface);
        }
    }

    public void start() {
        if (isPrepared()) {
            startRequested = false;
            if (state == STATE_COMPLETED) {
                state = STATE_PREPARED;
            }
            if (speed != 1.0f && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // a non-zero speed starts the platform player
                player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
            } else {
                player.start();
            }
        } else if (state == STATE_INITIALIZED || state == STATE_PREPARING) {
            startRequested = true;
        }
    }

    public void pause() {
        startRequested = false;
        if (isPrepared() && player.isPlaying()) {
            player.pause();
        }
    }

    public void stop() {
        startRequested = false;
        if (isPrepared()) {
            player.stop();
            state = STATE_STOPPED;
        } else if (state == STATE_PREPARING) {
            state = STATE_STOPPED;
        }
    }

    public void reset() {
        if (state != STATE_RELEASED) {
            player.reset();
            state = STATE_IDLE;
            startRequested = false;
            seekAtStart = 0;
        }
    }

    public void release() {
        if (state != STATE_RELEASED) {
            player.release();
            state = STATE_RELEASED;
        }
    }

    public boolean isPlaying() {
        return isPrepared() && player.isPlaying();
    }

    public void seekTo(long position) {
        if (isPrepared()) {
            if (state == STATE_COMPLETED) {
                state = STATE_PREPARED;
            }
            player.seekTo((int) position);
        } else if (state == STATE_INITIALIZED || state == STATE_PREPARING) {
            seekAtStart = position;
        }
    }

    public long getCurrentPosition() {
        return isPrepared() ? player.getCurrentPosition() : 0L;
    }

    public long getDuration() {
        return isPrepared() ? player.getDuration() : 0L;
    }

    public void setVolume(float leftVolume, float rightVolume) {
        if (state != STATE_RELEASED && state != STATE_ERROR) {
            player.setVolume(leftVolume, rightVolume);
        }
    }

    /**
     * Speed applies at once while playing; otherwise with the next start.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
        if (isPlaying() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
        }
    }

    /**
     * The platform player cannot shift audio against video, so the offset is only kept.
     */
    public void setAudioPtsOffset(float offset) {
        this.audioPtsOffset = offset;
    }

    public int getAudioSessionId() {
        return state != STATE_RELEASED ? player.getAudioSessionId() : 0;
    }

    public int getVideoWidth() {
        return isPrepared() ? player.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return isPrepared() ? player.getVideoHeight() : 0;
    }

    public IjkTrackInfo[] getTrackInfo() {
        if (!isPrepared()) {
            return null;
        }
        MediaPlayer.TrackInfo[] infos = player.getTrackInfo();
        IjkTrackInfo[] tracks = new IjkTrackInfo[infos.length];
        for (int i = 0; i < infos.length; i++) {
            tracks[i] = new IjkTrackInfo(infos[i].getTrackType(), infos[i].getLanguage(), null);
        }
        return tracks;
    }

    public int getSelectedTrack(int trackType) {
        return isPrepared() ? player.getSelectedTrack(trackType) : -1;
    }

    public void selectTrack(int track) {
        if (isPrepared()) {
            player.selectTrack(track);
        }
    }

    public void deselectTrack(int track) {
        if (isPrepared()) {
            player.deselectTrack(track);
        }
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        this.onBufferingUpdateListener = listener;
    }

    /**
     * Kept, but the platform player reports no byte counts, so it is never called.
     */
    public void setOnBufferingSizeUpdateListener(OnBufferSizeUpdateListener listener) {
        this.onBufferSizeUpdateListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        this.onVideoSizeChangedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        this.onInfoListener = listener;
    }

    public void setOnTimedTextListener(OnTimedTextListener listener) {
        this.onTimedTextListener = listener;
    }
}
