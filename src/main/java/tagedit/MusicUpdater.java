/*
 * Queue updater given to PlayerManager.updateItem after a music item save. It copies the editor's
 * itemCopy onto each target item and ignores the source item.
 */
package tagedit;

import app.audio.PlayerQueue;

import com.prisario.mediaplayer.entity.MediaItem;

class MusicUpdater implements PlayerQueue.QueueUpdater {


    final MusicEditor owner;

    MusicUpdater(MusicEditor editor) {
        owner = editor;
    }

    public void applyUpdate(MediaItem mediaItem, MediaItem update) {
        mediaItem.copyFrom(owner.itemCopy);
    }

    @Override
    public void update(Object target, Object source) {
        applyUpdate((MediaItem) target, (MediaItem) source);
    }
}
