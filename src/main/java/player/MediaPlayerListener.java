package player;

/**
 * Callback handed to MediaPlayerWrapper together with the play parameters. The wrapper keeps it
 * with the player it builds; the player's events reach the core through the listeners set on the
 * wrapper.
 */
public interface MediaPlayerListener {
}
