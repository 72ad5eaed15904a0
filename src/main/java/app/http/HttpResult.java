/*
 * Carries the status or error code from HttpHelper.doGet, plus the response body.
 */
package app.http;

public class HttpResult {
    public int code;
    public Object data;

    public HttpResult() {
        // The value -1 is kept when doGet finds no network.
        code = -1;
    }

    @Override
    public String toString() {
        return "HttpResult{" +
                "code=" + code +
                ", data='" + data + '\'' +
                '}';
    }
}
