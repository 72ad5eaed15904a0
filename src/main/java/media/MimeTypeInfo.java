/*
 * Maps a file path to a MIME type and a media-kind code. It looks up the path's extension in the
 * platform MimeTypeMap, then sorts the type by its top-level prefix into the codes listed on
 * MimeEntry.
 */
package media;

import android.webkit.MimeTypeMap;

import java.util.Locale;

import util.FileUtil;

/**
 * The MIME type of a file, from its extension, and its kind of media.
 */
public final class MimeTypeInfo {

    private MimeTypeInfo() {
    }

    /**
     * mediaType: 1 audio, 2 video, 4 image, 0 anything else.
     */
    public static final class MimeEntry {
        public final String mimeType;
        public final int mediaType;

        MimeEntry(String mimeType, int mediaType) {
            this.mimeType = mimeType;
            this.mediaType = mediaType;
        }
    }

    public static MimeEntry fromPath(String path) {
        String extension = FileUtil.getExtension(path, false);
        // Lowercasing with the root locale keeps the lookup independent of the device language,
        // and a null extension skips the lookup entirely.
        String mimeType = extension == null ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
        // An unknown or missing extension yields the generic binary type with kind 0.
        if (mimeType == null) {
            return new MimeEntry("application/octet-stream", 0);
        }
        int mediaType = 0;
        if (mimeType.startsWith("audio/")) {
            mediaType = 1;
        } else if (mimeType.startsWith("video/")) {
            mediaType = 2;
        } else if (mimeType.startsWith("image/")) {
            mediaType = 4;
        }
        return new MimeEntry(mimeType, mediaType);
    }
}
