package event;

/**
 * Posted when the resume-playback setting changed.
 */
public class ResumeStatusEvent {
}
