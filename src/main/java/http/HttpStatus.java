package http;

/**
 * HTTP status codes.
 */
public abstract class HttpStatus {

    /**
     * 2xx, which includes 206 for a resumed range request.
     */
    public static boolean isSuccess(int code) {
        return code >= 200 && code < 300;
    }
}
