/*
 * Carries the new playback speed as a float, fixed at create and read through getSpeed.
 */
package event;

/**
 * Posted when the playback speed changed.
 */
public class SpeedChangeEvent {
    private final float speed;

    private SpeedChangeEvent(float speed) {
        this.speed = speed;
    }

    public static SpeedChangeEvent create(float speed) {
        return new SpeedChangeEvent(speed);
    }

    public float getSpeed() {
        return speed;
    }
}
