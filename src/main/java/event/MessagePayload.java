package event;

/**
 * Adapter payload carrying a status message for a download row.
 */
public class MessagePayload {
    private final String message;

    private MessagePayload(String message) {
        this.message = message;
    }

    public static MessagePayload create(String message) {
        return new MessagePayload(message);
    }

    public String getMessage() {
        return message;
    }
}
