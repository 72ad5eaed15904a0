/*
 * Reads embedded lyrics from an audio file's ID3v2 tag. load() calls readId3Frame, which opens the
 * file directly, or through the media content provider when the file exists but is not readable.
 * readId3Frame then reads the tag header and walks the frames until it finds the first lyric
 * frame, and returns that frame's body. load() takes the body's first byte as an index into the
 * encodings array and passes the body to LyricParser with the matching charset. Each failure ends
 * in LyricParser.createEmpty(3).
 */
package app.lyric;

import android.content.ContentUris;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import lyric.loader.LyricParser;
import lyric.model.LyricText;

import util.AppHolder;
import util.DebugConfig;
import util.IoUtils;

public class Id3LyricSource extends BaseLyricTask {
    /**
     * Indexed by the first byte of the lyric frame body. Only the values 0 to 3 are accepted by
     * load().
     */
    private static final String[] encodings = {"ISO-8859-1", "UTF-16LE", "UTF-16BE", "UTF-8"};
    private final long id;
    private final String path;

    public Id3LyricSource(long id, String path) {
        this.id = id;
        this.path = path;
    }

    /**
     * Big-endian 32-bit read: for example, bytes 00 00 01 02 give 258. A first byte of 0x80 or
     * more overflows to a negative int, and the frame walk's size < 1 check then stops.
     */
    private int readInt32(byte[] data, int offset) {
        return ((data[offset] & 0xff) * 16777216) + ((data[offset + 1] & 0xff) * 65536) + ((data[offset + 2] & 0xff) * 256) + ((data[offset + 3] & 0xff) * 1);
    }

    // Synchsafe tag size from an ID3v2 header, or 0 if the header is missing
    private int readId3Size(byte[] header) {
        if (header[0] != 73 || header[1] != 68 || header[2] != 51) {
            return 0;
        }
        // Each of bytes 6 to 9 contributes 7 bits. For example, bytes 00 00 02 01 give 2*128 + 1 =
        // 257. The result counts the tag body after the 10-byte header.
        return ((header[9] & Byte.MAX_VALUE) * 1) + ((header[6] & Byte.MAX_VALUE) * 2097152) + ((header[7] & Byte.MAX_VALUE) * 16384) + ((header[8] & Byte.MAX_VALUE) * 128);
    }

    /**
     * Returns the body of the first lyric frame in the tag. It returns null if the file does not
     * exist, the header is absent, the size is out of range, no lyric frame fits, or any exception
     * is thrown.
     */
    private byte[] readId3Frame(long mediaId, String filePath) {
        byte[] frame;
        InputStream inputStream = null;
        try {
            File file = new File(filePath);
            if (file.exists()) {
                if (file.canRead()) {
                    inputStream = new FileInputStream(filePath);
                } else {
                    // The content URI is built from the media id, so this branch depends on
                    // mediaId matching the file at filePath.
                    inputStream = AppHolder.getInstance().getContext().getContentResolver().openInputStream(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mediaId));
                }
                byte[] buffer = new byte[10];
                // Reads the 10-byte ID3v2 header. The stream is then positioned at the first
                // frame.
                inputStream.read(buffer);
                int size = readId3Size(buffer);
                if (size <= 0) {
                    DebugConfig.logError("BaseLyricTask", "Read ID3 failed");
                    return null;
                }
                int tagSize = size;
                long fileLength = file.length();
                // A tag that claims more bytes than the file holds is rejected. A length of 0
                // means the size is unknown, so this check is skipped.
                if (tagSize <= 0 || (fileLength > 0 && tagSize > fileLength)) {
                    DebugConfig.logError("BaseLyricTask", "Read ID3 failed");
                    return null;
                }
                buffer = new byte[tagSize];
                inputStream.read(buffer);
                int offset = 0;
                // On each pass, offset points at a frame header. The bound keeps the four ID bytes
                // read by isSyncFrame inside the buffer.
                while (offset < tagSize - 4) {
                    boolean isSyncFrame = isSyncFrame(buffer, offset);
                    offset += 4;
                    // After the ID, the 4-byte size and 2 flag bytes must fit, plus room for a
                    // body, or the walk stops.
                    if (offset + 10 > tagSize) {
                        break;
                    }
                    // Frame sizes are read as plain 32-bit values, not synchsafe ones.
                    size = readInt32(buffer, offset);
                    if (size < 1) {
                        break;
                    }
                    // Skips the size and flag bytes, so offset now points at the frame body.
                    offset += 6;
                    if (size > tagSize - offset) {
                        break;
                    }
                    // The first USLT or SYLT frame wins, and later lyric frames are never
                    // examined.
                    if (isSyncFrame) {
                        frame = new byte[size];
                        System.arraycopy(buffer, offset, frame, 0, size);
                        return frame;
                    }
                    // Skips the body of a non-lyric frame to reach the next frame header.
                    offset += size;
                }
            }
        } catch (Exception e) {
            DebugConfig.logException("BaseLyricTask", e);
        } finally {
            // Runs on every exit path, including the early null returns.
            IoUtils.closeQuietly(inputStream);
        }
        return null;
    }

    // Frame id "USLT" or "SYLT"
    private boolean isSyncFrame(byte[] data, int offset) {
        byte b = data[offset];
        if (b == (byte) 85 && data[offset + 1] == (byte) 83 && data[offset + 2] == (byte) 76 && data[offset + 3] == (byte) 84) {
            return true;
        }
        if (b == (byte) 83 && data[offset + 1] == (byte) 89 && data[offset + 2] == (byte) 76 && data[offset + 3] == (byte) 84) {
            return true;
        }
        return false;
    }

    /**
     * A body of 10 bytes or fewer is treated as having no lyrics and yields the same empty result
     * as a failed read.
     */
    public LyricText load() {
        byte[] frame = readId3Frame(this.id, this.path);
        if (frame == null || frame.length <= 10) {
            return LyricParser.createEmpty(3);
        }
        byte b = frame[0];
        // Java bytes are signed, so encoding bytes of 128 or more arrive negative and are rejected
        // here, along with values above 3.
        if (b < (byte) 0 || b > (byte) 3) {
            return LyricParser.createEmpty(3);
        }
        return LyricParser.parseBytes(frame, encodings[b]);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Id3LyricSource id3LyricSource = (Id3LyricSource) obj;
        // Identity is the id plus the path, so LyricDiskLoadTask's set treats two sources with
        // both equal as one. The path must be non-null.
        return this.id == id3LyricSource.id && this.path.equals(id3LyricSource.path);
    }

    public int hashCode() {
        long j = this.id;
        // Folds the id's high and low 32 bits together, then combines them with the path's hash
        // using the factor 31.
        return (((int) (j ^ (j >>> 32))) * 31) + this.path.hashCode();
    }
}
