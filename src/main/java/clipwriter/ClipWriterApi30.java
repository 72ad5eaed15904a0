/*
 * openMuxer inserts a pending MediaStore audio row, opens its file descriptor and keeps both in
 * fields. finish closes the descriptor, then either clears the pending flag to publish the entry
 * or deletes the row, depending on the outcome. The fields carry this state from one call to the
 * other.
 */
package clipwriter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import androidx.annotation.RequiresApi;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;
import java.io.IOException;

import util.AppHolder;

/**
 * Android 11 and later: the clip is created through MediaStore (pending until it is complete) in
 * the folder of the item's path, at the sample rate the sound was decoded with.
 */
@RequiresApi(api = Build.VERSION_CODES.R)
public class ClipWriterApi30 extends ClipWriter {
    private final int sampleRate;
    private Uri uri;
    private ParcelFileDescriptor descriptor;

    public ClipWriterApi30(MediaItem item, int sampleRate) {
        super(item);
        this.sampleRate = sampleRate;
    }

    @Override
    protected int getSampleRate(int sourceRate) {
        return sampleRate;
    }

    @Override
    protected MediaMuxer openMuxer() throws IOException {
        File file = new File(item.getPath2());
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        String parent = file.getParent() == null ? "" : file.getParent();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp4");
        if (parent.startsWith(root)) {
            // The relative path is the part of the parent under external storage, without the
            // leading slash and with a trailing one: /storage/emulated/0/Music/Clips gives
            // Music/Clips/. Math.min keeps a parent equal to the root from indexing past its end,
            // which gives just "/". A parent elsewhere sets no relative path.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, parent.substring(Math.min(parent.length(), root.length() + 1)) + "/");
        }
        // While the entry is pending, other apps cannot see the half-written file; finish clears
        // the flag on success.
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        ContentResolver resolver = AppHolder.getInstance().getContext().getContentResolver();
        uri = resolver.insert(MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values);
        if (uri == null) {
            throw new IOException("MediaStore refused " + file);
        }
        descriptor = resolver.openFileDescriptor(uri, "rw");
        if (descriptor == null) {
            throw new IOException("No descriptor for " + uri);
        }
        return new MediaMuxer(descriptor.getFileDescriptor(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    @Override
    protected boolean finish(boolean success) {
        ContentResolver resolver = AppHolder.getInstance().getContext().getContentResolver();
        try {
            if (descriptor != null) {
                descriptor.close();
            }
        } catch (IOException e) {
            // A failed close makes the clip count as failed, so its row is deleted below.
            success = false;
        }
        // uri is null when openMuxer failed at or before the insert; there is then nothing to
        // publish or remove.
        if (uri != null) {
            if (success) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                resolver.update(uri, values, null, null);
            } else {
                resolver.delete(uri, null, null);
            }
        }
        return success;
    }
}
