package event;

import com.prisario.mediaplayer.entity.MediaSet;

/**
 * Posted when a set was renamed, with its state before and after.
 */
public class SetUpdateEvent {
    private final MediaSet oldSet;
    private final MediaSet newSet;

    public SetUpdateEvent(MediaSet oldSet, MediaSet newSet) {
        this.oldSet = oldSet;
        this.newSet = newSet;
    }

    public MediaSet getOldSet() {
        return oldSet;
    }

    public MediaSet getNewSet() {
        return newSet;
    }
}
