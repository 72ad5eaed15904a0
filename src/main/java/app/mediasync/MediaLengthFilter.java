/*
 * Decides which scanned items to drop: accept returns true for an item that should be skipped. All
 * thresholds are read from MusicPreferences once, at construction, so a preference change needs a
 * new filter.
 */
package app.mediasync;

import com.prisario.mediaplayer.entity.MediaItem;

import app.media.util2.MusicPreferences;
import util.FileUtil;
import util.ListUtil;

public class MediaLengthFilter implements ListUtil.Filter {
    private boolean durationEnabled;
    private int minDuration;
    private boolean sizeEnabled;
    private int minSize;
    private boolean ignoreRingtone;

    public MediaLengthFilter() {
        durationEnabled = MusicPreferences.getInstance().isIgnore60SecondsMusic();
        minDuration = MusicPreferences.getInstance().getExcludeMusicDuration();
        sizeEnabled = MusicPreferences.getInstance().isIgnore50KMusic();
        minSize = MusicPreferences.getInstance().getExcludeMusicSize();
        ignoreRingtone = MusicPreferences.getInstance().isIgnoreRingtone();
    }

    @Override
    public boolean accept(Object item) {
        return shouldSkip((MediaItem) item);
    }

    /**
     * Missing files are always skipped. Local items follow the configurable duration, size and
     * ringtone rules; for example, with duration checking on and minDuration 60000, a duration of
     * 45000 is skipped. Other items are skipped when their duration is at most 1000 or their size
     * is not positive.
     */
    public boolean shouldSkip(MediaItem item) {
        if (!FileUtil.exists(item.getPath2())) {
            return true;
        }
        if (item.isLocal()) {
            if (durationEnabled && item.getDuration() < minDuration) {
                return true;
            }
            if (sizeEnabled && item.getFileSize() < minSize) {
                return true;
            }
            if (ignoreRingtone) {
                return item.isRingtone();
            }
            return false;
        } else if (item.getDuration() <= 1000) {
            return true;
        } else {
            return item.getFileSize() <= 0;
        }
    }
}
