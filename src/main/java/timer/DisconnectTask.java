package timer;

import java.net.HttpURLConnection;

/**
 * Cuts a connection that has run past its time, which makes its pending read or connect fail.
 */
public class DisconnectTask implements Runnable {

    private final HttpURLConnection connection;

    public DisconnectTask(HttpURLConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        connection.disconnect();
    }
}
