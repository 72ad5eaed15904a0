/*
 * Queues a subtitle search for a media item on the quick executor. Nothing is returned here; the
 * task posts its result on the main-thread bus later, and the view variant binds the item to the
 * view first.
 */
package subtitle2;

import com.prisario.ffmpegtrimlib.util.ExecutorFactory;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.subtitle.view.SubtitleView;

public abstract class SubtitleLoadHelper {

    public static void loadSubtitle(MediaItem mediaItem) {
        ExecutorFactory.quick().execute(new SubtitleSearchTask(mediaItem));
    }

    public static void loadSubtitleInView(MediaItem mediaItem, SubtitleView subtitleView) {
        subtitleView.setMediaItem(mediaItem);
        ExecutorFactory.quick().execute(new SubtitleSearchTask(mediaItem));
    }
}
