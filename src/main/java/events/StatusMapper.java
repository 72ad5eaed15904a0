package events;

/**
 * Posted when a download finished, with its result code.
 */
public class StatusMapper {
    private final int result;

    private StatusMapper(int result) {
        this.result = result;
    }

    public static StatusMapper map(int result) {
        return new StatusMapper(result);
    }
}
