/*
 * Maps list and playlist ids to drawable resource ids. A fixed set of ids, the value 1 plus
 * several negative values, each get their own icon, and every other id falls back to the generic
 * playlist icon. getIconForId goes through getPlaylistIcon, and the remaining two methods return
 * fixed folder or lyric icons.
 */
package media.icon;

import media.player.hd.video.player.R;

public abstract class MediaIcons {

    /**
     * The result depends only on id: -5 gives the albums icon, while 0, 42 or any other id not in
     * the chain gives ic_playlist.
     */
    public static int getListIcon(int id, boolean play) {
        if (id == -1) {
            return R.drawable.vector_icon_music;
        } else if (id == -5) {
            return R.drawable.vector_icon_albums;
        } else if (id == -4) {
            return R.drawable.vector_icon_singer;
        } else if (id == -8) {
            return R.drawable.vector_icon_genres;
        } else if (id == -6) {
            return R.drawable.vector_icon_folder;
        } else if (id == -17) {
            return R.drawable.vector_default_hidden_folder;
        } else if (id == 1) {
            return R.drawable.ic_favorite;
        } else if (id == -2) {
            return R.drawable.ic_recentplay;
        } else if (id == -3) {
            return R.drawable.ic_recentadd;
        } else if (id == -11) {
            return R.drawable.ic_mostplay;
        } else {
            return R.drawable.ic_playlist;
        }
    }

    public static int getIconForId(int id) {
        return getPlaylistIcon(id, false);
    }

    /**
     * Repeats getListIcon's id-to-icon table case for case, so the two methods return the same
     * drawable for the same id. A change to one table leaves the other unchanged.
     */
    public static int getPlaylistIcon(int playlistId, boolean item) {
        if (playlistId == -1) {
            return R.drawable.vector_icon_music;
        } else if (playlistId == -5) {
            return R.drawable.vector_icon_albums;
        } else if (playlistId == -4) {
            return R.drawable.vector_icon_singer;
        } else if (playlistId == -8) {
            return R.drawable.vector_icon_genres;
        } else if (playlistId == -6) {
            return R.drawable.vector_icon_folder;
        } else if (playlistId == -17) {
            return R.drawable.vector_default_hidden_folder;
        } else if (playlistId == 1) {
            return R.drawable.ic_favorite;
        } else if (playlistId == -2) {
            return R.drawable.ic_recentplay;
        } else if (playlistId == -3) {
            return R.drawable.ic_recentadd;
        } else if (playlistId == -11) {
            return R.drawable.ic_mostplay;
        } else {
            return R.drawable.ic_playlist;
        }
    }

    public static int getFolderIcon() {
        return R.drawable.vector_icon_folder;
    }

    /**
     * true picks the folder icon and false picks the lyric icon.
     */
    public static int getFolderOrLrcIcon(boolean item) {
        return item ? R.drawable.vector_icon_folder : R.drawable.vector_icon_lrc;
    }

}
