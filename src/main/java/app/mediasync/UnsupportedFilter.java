/*
 * Marks a string-keyed media entry for removal when its path fails FileUtil.isValidPath; entries
 * with show state 3 are always kept, and accept returns exclude's answer.
 */
package app.mediasync;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.Map;

import util.FileUtil;
import util.ListUtil;

public class UnsupportedFilter implements ListUtil.ItemFilter {
   @Override
   public boolean accept(Object item) {
      return exclude((Map.Entry<String, MediaItem>) item);
   }

   public boolean exclude(Map.Entry<String, MediaItem> entry) {
      MediaItem mediaItem = entry.getValue();
      if (mediaItem.getShowState() == 3) {
         return false;
      }
      return !FileUtil.isValidPath(mediaItem.getPath2());
   }
}
