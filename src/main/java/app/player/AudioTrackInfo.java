/*
 * Keeps only the tracks whose type is 2 from a player's track list, keyed by their index in the
 * full list, and maps positions among the kept tracks back to those indexes. setTrackInfo rebuilds
 * the map and stores the selected full-list index; the getters read from that map, so they report
 * no tracks until it has been called.
 */
package app.player;

import android.util.Log;
import android.util.SparseArray;

import util.DebugConfig;

import tv.danmaku.ijk.media.player.misc.IjkTrackInfo;

public class AudioTrackInfo {
    private int selectedIndex;
    private SparseArray trackInfos = new SparseArray<>();

    public int getSelectedIndex() {
        // Converts the stored full-list index to a position among the kept tracks. For types [1,
        // 2, 2] with selected index 2, the keys are 1 and 2, so this returns 1. A selected index
        // that was not kept gives the negative result of indexOfKey.
        return trackInfos.indexOfKey(selectedIndex);
    }

    /**
     * position counts among the kept tracks, not an original index; a position at or past the count gives
     * -1.
     */
    public int getTrackKey(int position) {
        if (position < getTrackCount()) return trackInfos.keyAt(position);
        return -1;
    }

    public String getLanguage2(int position) {
        // A position at or past the count gives a single space, whereas getTitle3 gives an empty
        // string.
        return position < getTrackCount() ? ((IjkTrackInfo) trackInfos.get(this.getTrackKey(position))).getLanguage() : " ";
    }

    public String getTitle3(int position) {
        return position < getTrackCount() ? ((IjkTrackInfo) trackInfos.get(this.getTrackKey(position))).getTitle() : "";
    }

    public int getTrackCount() {
        return trackInfos.size();
    }

    public void setTrackInfo(IjkTrackInfo[] trackInfo, int selectedIndex) {
        if (DebugConfig.DEBUG) Log.e("AudioTrackInfo", "setTrackInfo: " + selectedIndex);
        // Clearing first keeps tracks from an earlier list out of the new one.
        trackInfos.clear();
        this.selectedIndex = selectedIndex;
        if (trackInfo != null) {
            for (int i = 0; i < trackInfo.length; ++i) {
                IjkTrackInfo info = trackInfo[i];
                if (info != null) {
                    if (info.getTrackType() == 2) {
                        // The key is the index in the full array, not a running count, so keys can
                        // have gaps.
                        trackInfos.put(i, info);
                    }
                }
            }
        }
    }
}
