package state;

/**
 * Posted when the subtitle drag layout changed its state.
 */
public class StateChangedEvent {
}
