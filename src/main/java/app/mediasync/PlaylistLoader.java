/*
 * Imports playlists from the system media store into the app database. Only store playlists whose
 * date_added is past the stored high-water mark are read. Those whose name is new to the database
 * and to this batch get an app playlist, filled with the store members whose ids match items
 * already in the database. Exceptions are printed and swallowed, and every path returns null.
 */
package app.mediasync;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.database.MediaDatabase;
import app.media.util2.MusicPreferences;
import util.CursorUtils;

public class PlaylistLoader implements MediaScanner {
   /**
    * Matches by name only; a set with a null name never counts as a duplicate.
    */
   private static boolean containsSameSet(ArrayList<MediaSet> list, MediaSet mediaSet) {
      for (MediaSet existing : list) {
         if (existing.getName() != null && existing.getName().equals(mediaSet.getName())) {
            return true;
         }
      }
      return false;
   }

   @Override
   public ScanResult scan(Context context, boolean force, boolean silent) {
      ArrayList newPlaylists = new ArrayList();
      long maxPlaylistTime = MusicPreferences.getInstance().getMaxPlaylistTime();
      Cursor cursor = null;
      Cursor memberCursor = null;
      try {
         // Only playlists added since the last import are read
         cursor = context.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, new String[]{"_id", "name", "date_added" }, "date_added>" + maxPlaylistTime, null, null);
         if (cursor != null) {
            while (cursor.moveToNext()) {
               MediaSet mediaSet = new MediaSet();
               mediaSet.setId(cursor.getInt(0));
               mediaSet.setName(cursor.getString(1));
               // Tracks the newest date_added seen: rows at 100 and 250 with a stored 90 leave
               // 250, which becomes the next query's lower bound.
               maxPlaylistTime = Math.max(cursor.getLong(2), maxPlaylistTime);
               if (!MediaDatabase.hasPlaylist(mediaSet.getName()) && !containsSameSet(newPlaylists, mediaSet)) {
                  newPlaylists.add(mediaSet);
               }
            }
         }
         // Saved before any members are imported, so an exception in the member phase does not
         // make these playlists be read again.
         MusicPreferences.getInstance().setMaxPlaylistTime(maxPlaylistTime);
         if (!newPlaylists.isEmpty()) {
            ArrayList members = new ArrayList();
            List<MediaItem> allItems = MediaDatabase.queryItemsInSet(0, new MediaSet(-1), false);
            String[] memberProjection = {"audio_id"};
            Iterator iterator = newPlaylists.iterator();
            while (iterator.hasNext()) {
               MediaSet playlist = (MediaSet)iterator.next();
               int id = MediaDatabase.getOrCreatePlaylist(playlist.getName()).getId();
               members.clear();
               // Members are read with the store's playlist id but added under the database
               // playlist id obtained just before.
               memberCursor = context.getContentResolver().query(MediaStore.Audio.Playlists.Members.getContentUri("external", playlist.getId()), memberProjection, null, null, null);
               if (memberCursor != null) {
                  while (memberCursor.moveToNext()) {
                     MediaItem mediaItem = new MediaItem();
                     mediaItem.setMediaStoreId(memberCursor.getInt(0));
                     // The probe item carries only the media store id; a member is kept when
                     // MediaItem.equals finds it in the stored list.
                     if (allItems.contains(mediaItem)) {
                        members.add(mediaItem);
                     }
                  }
                  MediaDatabase.addItemsToSetById(members, id);
                  memberCursor.close();
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         CursorUtils.closeAll(cursor, null);
         // Closes a member cursor still open when an exception interrupted its loop.
         CursorUtils.closeAll(memberCursor, null);
      }
      return null;
   }
}
