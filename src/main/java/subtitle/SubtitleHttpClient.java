/*
 * Talks to an XML-RPC subtitle service and downloads subtitle files over plain HTTP. Searches
 * share one lazily built client and one session token. search checks connectivity, counts itself
 * and logs in under a lock, runs a text query and then a hash query if the first found nothing,
 * and logs out when the last running search ends. parseSearchResults turns response entries into
 * SubtitleInfo objects whose format is in the allowed extensions. downloadFile unpacks a gzip
 * response into a temporary file and renames it into place inside the given directory.
 */
package subtitle;

import android.text.TextUtils;
import android.util.Log;

import com.prisario.mediaplayer.subtitle.download.SubtitleInfo;
import com.prisario.mediaplayer.subtitle.download.SubtitleRequest;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import util.AppHolder;
import util.DebugConfig;
import util.FileUtil;
import util.IoUtils;
import util.NetworkUtil;

import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

import subtitle2.SubtitleSearchTask;

abstract class SubtitleHttpClient {
    /**
     * Built once by getRpcClient and then reused; volatile so the double-checked lock sees a fully
     * assigned client.
     */
    private static volatile XmlRpcClient rpcClient;
    /**
     * Number of searches between their login and their logout; the object also serves as the lock
     * for that bookkeeping.
     */
    private static final AtomicInteger activeRequests = new AtomicInteger();
    /**
     * Session token; null while logged out, set by login and cleared by logout.
     */
    private static volatile String token;

    /**
     * Returns the absolute path of the saved file, or null when the status is not 200, the body is
     * empty, a path falls outside dir, the rename fails or any exception occurs.
     */
    public static String downloadFile(SubtitleInfo info, String dir) {
        BufferedReader br = null;
        BufferedWriter bw = null;
        HttpURLConnection connection = null;
        String absolutePath;

        try {
            connection = (HttpURLConnection) new URL(info.getDownloadUrl()).openConnection();
            // 10 seconds to connect and 20 seconds for each read.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.connect();
            if (connection.getResponseCode() != 200) {
                return null;
            }
            String charset = info.getEncoding();
            // Decodes with the subtitle's declared encoding, or utf-8 if none is given; the output
            // is always written as utf-8, so the file is re-encoded.
            if (charset == null) {
                charset = "utf-8";
            }

            // The subtitle file is delivered gzip-compressed
            br = new BufferedReader(new InputStreamReader(new GZIPInputStream(connection.getInputStream()), charset));
            // The content goes to a ".tmp" file first, so the final name appears only after a
            // complete, non-empty write.
            File tmpFile = new File(dir, info.getTitle() + ".tmp");
            if (!isInsideDir(dir, tmpFile)) {
                return null;
            }
            FileUtil.createFile(tmpFile.getPath(), true);
            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tmpFile), "utf-8"));
            while (true) {
                String line = br.readLine();
                if (line == null) {
                    break;
                }
                // readLine strips line terminators, so every line is written back ending in
                // "\r\n", whatever endings the source used.
                bw.write(line + "\r\n");
            }
            bw.flush();
            // A body with no lines writes nothing and leaves a zero-length file, which gives null.
            if (tmpFile.length() <= 0) {
                return null;
            }
            File subFile = new File(dir, info.getTitle());
            if (!isInsideDir(dir, subFile)) {
                return null;
            }
            // Any existing file of the same name is deleted first so the rename can take its
            // place.
            if (subFile.exists()) {
                subFile.delete();
            }
            if (tmpFile.renameTo(subFile)) {
                absolutePath = subFile.getAbsolutePath();
            } else {
                return null;
            }
        } catch (Exception e) {
            DebugConfig.logException("SubtitleHttpClient", e);
            return null;
        } finally {
            // Runs on every return path, including the early nulls, closing both streams and
            // disconnecting.
            IoUtils.closeQuietly(br);
            IoUtils.closeQuietly(bw);
            if (connection != null) {
                connection.disconnect();
            }
        }
        return absolutePath;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing, and the separator added to
     * the prefix stops a sibling such as "/data/subs2" from matching "/data/subs". Example: dir
     * "/data/subs" with title "../a.srt" resolves to "/data/a.srt", which does not start with
     * "/data/subs/", so the result is false.
     */
    private static boolean isInsideDir(String dir, File file) throws IOException {
        String base = new File(dir, ".").getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return file.getCanonicalPath().startsWith(prefix);
    }

    /**
     * userAgent takes effect only on the call that builds the client; later calls get the same
     * client whatever they pass.
     */
    private static XmlRpcClient getRpcClient(String userAgent) {
        if (rpcClient == null) {
            synchronized (SubtitleHttpClient.class) {
                if (rpcClient == null) {
                    XmlRpcClient newClient = new XmlRpcClient();
                    XmlRpcClientConfigImpl xmlRpcClientConfigImpl = new XmlRpcClientConfigImpl();
                    try {
                        // The system property "subtitle.server.url" points the client at another server.
                        xmlRpcClientConfigImpl.setServerURL(new URL(System.getProperty("subtitle.server.url", "https://api.opensubtitles.org/xml-rpc")));
                        xmlRpcClientConfigImpl.setUserAgent(userAgent);
                        // Gzip is turned off for both the XML-RPC requests and the responses.
                        xmlRpcClientConfigImpl.setGzipCompressing(false);
                        xmlRpcClientConfigImpl.setGzipRequesting(false);
                    } catch (Exception e) {
                        DebugConfig.logException("SubtitleHttpClient", e);
                    }
                    newClient.setConfig(xmlRpcClientConfigImpl);
                    rpcClient = newClient;
                }
            }
        }
        return rpcClient;
    }

    /**
     * Returns true at once when a token is already held, without a network call. Otherwise it
     * sends two empty strings, "en" and the user agent. It succeeds only when the status is
     * exactly "200 OK" and the token is non-empty. Any other status, an empty token or an
     * exception returns false and leaves the token null.
     */
    public static boolean login(String userAgent) {
        if (token == null) {
            if (DebugConfig.DEBUG) {
                Log.e("SubtitleHttpClient", "login");
            }
            Object[] params = new Object[]{"", "", "en", userAgent};
            try {
                XmlRpcClient rpcClient = getRpcClient(userAgent);
                HashMap response = (HashMap) rpcClient.execute("LogIn", params);
                if (DebugConfig.DEBUG) {
                    Log.e("SubtitleHttpClient", "login result:" + response.get("status"));
                }
                if ("200 OK".equals(response.get("status"))) {
                    String newToken = (String) response.get("token");
                    if (!TextUtils.isEmpty(newToken)) {
                        token = newToken;
                        return true;
                    }
                }
            } catch (Exception e) {
                DebugConfig.logException("SubtitleHttpClient", e);
            }
            return false;
        }
        return true;
    }

    public static boolean logout(String userAgent) {
        if (token != null) {
            if (DebugConfig.DEBUG) {
                Log.e("SubtitleHttpClient", "logout");
            }
            // The token is copied into the params before it is cleared, so the request sends the
            // old value while other threads already see null. The method returns true whether or
            // not the request succeeds.
            Object[] params = new Object[]{token};
            token = null;
            try {
                getRpcClient(userAgent).execute("LogOut", params);
            } catch (Exception e) {
                DebugConfig.logException("SubtitleHttpClient", e);
            }
        }
        return true;
    }

    /**
     * Appends to results only when the status is "200 OK" and data is present.
     */
    private static void parseSearchResults(List results, HashMap response) {
        if (((String) response.get("status")).equals("200 OK")) {
            Object[] data = (Object[]) response.get("data");
            if (data != null) {
                List extensions = SubtitleSearchTask.getExtensions(false);
                for (Object item : data) {
                    HashMap entry = (HashMap) item;
                    // Each entry has its own try, so one bad entry is logged and skipped; for
                    // example, a SubSize of "abc" throws NumberFormatException and the next entry
                    // is still read.
                    try {
                        SubtitleInfo subtitleInfo = new SubtitleInfo();
                        subtitleInfo.setId((String) entry.get("IDSubtitleFile"));
                        subtitleInfo.setTitle((String) entry.get("SubFileName"));
                        subtitleInfo.setEncoding((String) entry.get("SubEncoding"));
                        subtitleInfo.setFormat((String) entry.get("SubFormat"));
                        subtitleInfo.setLanguage((String) entry.get("ISO639"));
                        subtitleInfo.setLanguageName((String) entry.get("LanguageName"));
                        subtitleInfo.setSize(Long.parseLong((String) entry.get("SubSize")));
                        subtitleInfo.setDownloadUrl((String) entry.get("SubDownloadLink"));
                        // The format is lowercased before the lookup, so the entries in the
                        // extension list must be lowercase to match.
                        if (extensions.contains(subtitleInfo.getFormat().toLowerCase())) {
                            results.add(subtitleInfo);
                        }
                    } catch (Exception e) {
                        DebugConfig.logException("SubtitleHttpClient", e);
                    }
                }
            }
        }
    }

    /**
     * Always returns a list, never null; on any failure the list is empty or holds whatever was
     * parsed before the failure.
     */
    public static ArrayList search(SubtitleRequest subtitleRequest) {
        ArrayList results = new ArrayList();
        // Offline returns early without touching the counter or the session.
        if (!NetworkUtil.isConnected(AppHolder.getInstance().getContext())) {
            if (DebugConfig.DEBUG) {
                Log.e("SubtitleHttpClient", "search: net connect failed");
            }
            return results;
        }
        // Counted together with the login, under the same lock as the final logout, so a
        // concurrent search finishing first does not log out the shared session; the finally
        // block always decrements.
        synchronized (activeRequests) {
            activeRequests.incrementAndGet();
            // The request title is the value passed to login and getRpcClient as the user agent.
            if (!login(subtitleRequest.getTitle())) {
                // A failed login undoes its own increment and returns before the try, so the
                // finally block does not decrement a second time.
                activeRequests.decrementAndGet();
                if (DebugConfig.DEBUG) {
                    Log.e("SubtitleHttpClient", "search: login failed");
                }
                return results;
            }
        }
        // The token is read after login succeeds and stays set while the counter is above zero,
        // because logout runs only at zero; the last element passes 50.
        Object[] queryParams = new Object[]{token, subtitleRequest.createQueries(), new Object[]{50}};
        Object[] hashQueryParams = new Object[]{token, subtitleRequest.createHashQueries(), new Object[]{50}};
        try {
            HashMap response = (HashMap) getRpcClient(subtitleRequest.getTitle()).execute("SearchSubtitles", queryParams);
            parseSearchResults(results, response);
            // The hash-based query is sent only when the text query found nothing.
            if (results.isEmpty()) {
                // Adds to the same results list; the hash query runs only when the text query
                // returned nothing that passed the filter.
                parseSearchResults(results, (HashMap) getRpcClient(subtitleRequest.getTitle()).execute("SearchSubtitles", hashQueryParams));
            }
        } catch (Exception e) {
            DebugConfig.logException("SubtitleHttpClient", e);
        } finally {
            // The session is shared; log out once the last running search has finished
            synchronized (activeRequests) {
                if (activeRequests.decrementAndGet() == 0) {
                    logout(subtitleRequest.getTitle());
                }
            }
        }
        return results;
    }
}
