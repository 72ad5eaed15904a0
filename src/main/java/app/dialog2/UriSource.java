/*
 * Source of Uris by position, plus a title and a path.
 */
package app.dialog2;

import android.net.Uri;

public interface UriSource {
    Uri uriAt(int position);

    String getTitle();

    String getPath();
}
