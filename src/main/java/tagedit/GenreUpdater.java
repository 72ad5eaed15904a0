/*
 * Queue updater given to PlayerManager.updateList after a genre save. For each target and source
 * item pair, it copies the source item's fields onto the target.
 */
package tagedit;

import app.audio.PlayerQueue;

import com.prisario.mediaplayer.entity.MediaItem;

class GenreUpdater implements PlayerQueue.QueueUpdater {


    final GenreEditor owner;

    GenreUpdater(GenreEditor editor) {
        owner = editor;
    }

    public void applyUpdate(MediaItem mediaItem, MediaItem update) {
        mediaItem.copyFrom(update);
    }

    @Override
    public void update(Object target, Object source) {
        applyUpdate((MediaItem) target, (MediaItem) source);
    }
}
