/*
 * Sends an HTTP GET through HttpURLConnection and reports the outcome as an HttpResult. buildUrl
 * appends the params map as a query string, and doGet copies headers onto the connection. When a
 * positive timeout is given, doGet schedules a DisconnectTask on the shared TimeoutScheduler and
 * cancels it in the finally block. The result code is either the HTTP status or a negative marker:
 * -1 when no network is available, -2 for socket errors and -3 for other failures. The body is
 * read only when the status is 200.
 */
package app.http;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

import timer.DisconnectTask;
import timer.TimeoutScheduler;
import util.AppHolder;
import util.DebugConfig;
import util.IoUtils;
import util.NetworkUtil;

public abstract class HttpHelper {

    private static String buildUrl(String url, Map params) throws UnsupportedEncodingException {
        StringBuilder urlSb = new StringBuilder();
        urlSb.append(url);
        if (params != null) {
            urlSb.append("?");
            int index = 0;
            Set<Map.Entry> entries = params.entrySet();
            for (Map.Entry entry : entries) {
                // The post-increment puts "&" before every entry except the first.
                if (index++ > 0) {
                    urlSb.append("&");
                }
                urlSb.append((String) entry.getKey());
                urlSb.append("=");
                urlSb.append(URLEncoder.encode((String) entry.getValue(), "UTF-8"));
            }
        }
        return urlSb.toString();
    }

    public static HttpResult doGet(String url, Map headers, Map params, long timeout) {
        HttpResult result = new HttpResult();
        HttpURLConnection connection = null;
        // The finally block treats 0 as "no disconnect task was scheduled".
        int timeoutId = 0;
        try {
            if (NetworkUtil.isAvailable(AppHolder.getInstance().getContext())) {
                String realUrl = buildUrl(url, params);
                URL u = new URL(realUrl);
                connection = (HttpURLConnection) u.openConnection();
                if (headers != null) {
                    Set<Map.Entry> entries = headers.entrySet();
                    for (Map.Entry entry : entries) {
                        connection.setRequestProperty((String) entry.getKey(), (String) entry.getValue());
                    }
                }
                // With a timeout of zero or less, only the fixed 30-second connect and read limits
                // apply.
                if (timeout > 0) {
                    timeoutId = TimeoutScheduler.getInstance().schedule(new DisconnectTask(connection), timeout, null);
                }

                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                connection.connect();

                result.code = connection.getResponseCode();
                if (result.code == HttpURLConnection.HTTP_OK) {
                    InputStream is = connection.getInputStream();
                    String contentCoding = connection.getContentEncoding();
                    result.data = IoUtils.readStream(is, contentCoding);
                }
            }

        } catch (SocketTimeoutException | SocketException e) {
            DebugConfig.logException("HttpHelper", e);
            result.code = -2;
        } catch (Exception e) {
            DebugConfig.logException("HttpHelper", e);
            // An exception raised after a 200 response, for example while reading the body, keeps
            // code 200, and data may then be unset.
            if (result.code != HttpURLConnection.HTTP_OK) {
                result.code = -3;
            }
        } finally {
            // The pending disconnect is cancelled before the connection is closed, so it cannot
            // fire after the request has finished.
            if (timeoutId != 0) {
                TimeoutScheduler.getInstance().cancel(timeoutId);
            }
            IoUtils.close(connection);
        }
        return result;
    }
}
