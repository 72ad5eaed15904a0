package http;

import okhttp3.OkHttpClient;

/**
 * Holds the one OkHttp client of the app, so every download shares its connection pool.
 */
public class HttpClient {

    private static volatile HttpClient instance;

    private final OkHttpClient client;

    private HttpClient() {
        client = new OkHttpClient();
    }

    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    /**
     * The shared client that requests are made with.
     */
    public OkHttpClient newBuilder() {
        return client;
    }
}
