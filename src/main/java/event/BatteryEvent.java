package event;

/**
 * Battery level in percent and whether the device is charging.
 */
public class BatteryEvent {
    private final int level;
    private final boolean charging;

    public BatteryEvent(int level, boolean charging) {
        this.level = level;
        this.charging = charging;
    }

    public int getLevel() {
        return level;
    }

    public boolean isCharging() {
        return charging;
    }
}
