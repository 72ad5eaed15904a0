/*
 * One scan pass, implemented by DefaultMediaScanner and its PlaylistLoader delegate.
 */
package app.mediasync;

import android.content.Context;

public interface MediaScanner {
    ScanResult scan(Context context, boolean rescanAll, boolean partial);
}
