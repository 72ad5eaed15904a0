/*
 * Unchecked exception, so callers need not declare it; its four constructors pass message and
 * cause straight to RuntimeException.
 */
package com.prisario.ffmpegtrimlib.ffmpeg;

public class JNIException extends RuntimeException {
    public JNIException(String message) {
        super(message);
    }

    public JNIException(String message, Throwable cause) {
        super(message, cause);
    }

    public JNIException(Throwable cause) {
        super(cause);
    }

    public JNIException() {
    }
}
