package event;

/**
 * Posted when checked media files were deleted.
 */
public class MediaDeletedEvent {
}
