package event;

/**
 * Posted when media lists changed. type is 0 for audio, 1 for video, any other value for both;
 * setId -1 stands for all sets.
 */
public class MusicListChangedEvent {
    private final int type;
    private final int setId;

    private MusicListChangedEvent(int type, int setId) {
        this.type = type;
        this.setId = setId;
    }

    public static MusicListChangedEvent create(int type, int setId) {
        return new MusicListChangedEvent(type, setId);
    }

    public boolean isMusicListChanged() {
        return type != 1;
    }

    public boolean isVideoListChanged() {
        return type != 0;
    }

    public boolean containsSet(int id) {
        return setId == -1 || setId == id;
    }
}
