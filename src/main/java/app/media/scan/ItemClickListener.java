/*
 * Callback that receives the clicked playlist node and its view.
 */
package app.media.scan;

import android.view.View;

import app.playlist.PlayNode;

public interface ItemClickListener {
  void onItemClick(PlayNode item, View view);
}
