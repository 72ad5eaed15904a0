/*
 * Decides whether a path-keyed media entry should be dropped. It checks the music preferences for
 * minimum duration, minimum file size and ringtone hiding, then applies the same show-state and
 * path rule as UnsupportedFilter. accept casts its argument to a map entry and returns exclude's
 * answer, so true means drop.
 */
package app.mediasync;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.Map;

import app.media.util2.MusicPreferences;
import util.FileUtil;
import util.ListUtil;

public class ItemFilter implements ListUtil.ItemFilter {
   /**
    * All five settings are read once, when the filter is built, so a preference changed afterwards
    * only applies to filters created later.
    */
   private boolean filterByDuration = MusicPreferences.getInstance().isIgnore60SecondsMusic();
   private int minDuration = MusicPreferences.getInstance().getExcludeMusicDuration();
   private boolean filterBySize = MusicPreferences.getInstance().isIgnore50KMusic();
   private int minSize = MusicPreferences.getInstance().getExcludeMusicSize();
   private boolean filterHidden = MusicPreferences.getInstance().isIgnoreRingtone();

   @Override
   public boolean accept(Object item) {
      return exclude((Map.Entry<String, MediaItem>) item);
   }

   public boolean exclude(Map.Entry<String, MediaItem> entry) {
      MediaItem mediaItem = entry.getValue();
      if (this.filterByDuration && mediaItem.getDuration() < this.minDuration) {
         return true;
      }
      if (this.filterBySize && mediaItem.getFileSize() < this.minSize) {
         return true;
      }
      if (this.filterHidden && mediaItem.isRingtone()) {
         return true;
      }
      // Show state 3 items skip the path check and are kept unless an earlier rule matched.
      if (mediaItem.getShowState() == 3) {
         return false;
      }
      return !FileUtil.isValidPath(mediaItem.getPath2());
   }
}
