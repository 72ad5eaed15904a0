/* Stand-in for the player interface of ijkplayer (the native video player library, which no
 * registry serves): the listener types its callers implement. IjkMediaPlayer hands the work on to
 * android.media.MediaPlayer. Written from its callers. */
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    /** Bytes loaded so far; the platform player does not report them. */
    interface OnBufferSizeUpdateListener {
        void onBufferingSizeUpdate(IMediaPlayer mp, long loaded, long bufferedBytes);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnTimedTextListener {
        void onTimedText(IMediaPlayer mp, IjkTimedText text);
    }
}
