/*
 * Encodes at the source sample rate and writes by file path: openMuxer creates missing parent
 * folders before the muxer opens the path, and finish hands the path to the media scanner.
 */
package clipwriter;

import android.media.MediaMuxer;
import android.media.MediaScannerConnection;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;
import java.io.IOException;

import util.AppHolder;

/**
 * Writes the clip straight to the item's path and has the media scanner pick it up.
 */
public class ClipWriterLegacy extends ClipWriter {

    public ClipWriterLegacy(MediaItem item) {
        super(item);
    }

    @Override
    protected int getSampleRate(int sourceRate) {
        return sourceRate;
    }

    @Override
    protected MediaMuxer openMuxer() throws IOException {
        File parent = new File(item.getPath2()).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return new MediaMuxer(item.getPath2(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    @Override
    protected boolean finish(boolean success) {
        if (success) {
            // Scans on success only, so a failed clip is not indexed by the media store.
            MediaScannerConnection.scanFile(AppHolder.getInstance().getContext(), new String[]{item.getPath2()}, null, null);
        }
        return success;
    }
}
