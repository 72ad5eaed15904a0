package event;

/**
 * Adapter payload that makes a row re-apply its item.
 */
public class ItemChangedPayload {
}
