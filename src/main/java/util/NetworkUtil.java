/*
 * Answers whether the device has a network connection by asking the system connectivity service
 * for its active network; isAvailable and isNetworkAvailable forward to isConnected unchanged.
 */
package util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device has a usable network connection.
 */
public final class NetworkUtil {

    private NetworkUtil() {
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A context that returns no connectivity service reports no connection instead of failing.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isAvailable(Context context) {
        return isConnected(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }
}
