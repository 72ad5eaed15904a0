/*
 * Carries the list of deleted media items to listeners, built through create and read through
 * getDeletedItems.
 */
package event;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.List;

/**
 * Carries the videos that were just deleted.
 */
public class DeleteVideoEvent {
    private final List<MediaItem> deletedItems;

    private DeleteVideoEvent(List<MediaItem> deletedItems) {
        // The list is kept as passed, not copied, so later changes by the poster show through to
        // handlers.
        this.deletedItems = deletedItems;
    }

    public static DeleteVideoEvent create(List<MediaItem> deletedItems) {
        return new DeleteVideoEvent(deletedItems);
    }

    public List<MediaItem> getDeletedItems() {
        return deletedItems;
    }
}
