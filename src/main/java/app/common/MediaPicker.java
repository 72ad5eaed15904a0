package app.common;

/**
 * Hands on what a picker or a configuration step produced.
 */
public final class MediaPicker {

    private MediaPicker() {
    }

    public interface AttachmentCallback<T> {
        void accept(T t);
    }
}
