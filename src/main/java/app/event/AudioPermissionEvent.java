/*
 * Immutable event carrying the result of an audio permission recheck, built only through create.
 */
package app.event;

/**
 * Posted after the audio permission was checked again.
 */
public class AudioPermissionEvent {
    private final boolean lacksPermission;
    private final boolean flag;

    private AudioPermissionEvent(boolean lacksPermission, boolean flag) {
        this.lacksPermission = lacksPermission;
        this.flag = flag;
    }

    public static AudioPermissionEvent create(boolean lacksPermission, boolean flag) {
        return new AudioPermissionEvent(lacksPermission, flag);
    }

    /**
     * True when the check found the audio permission missing.
     */
    public boolean lacksPermission() {
        return lacksPermission;
    }
}
