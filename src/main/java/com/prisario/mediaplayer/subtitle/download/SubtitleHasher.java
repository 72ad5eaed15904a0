/*
 * Fingerprints a video file as 16 hex digits: its byte length plus the wrapping sums of the first
 * and last 64 KiB, read as little-endian 64-bit values through read-only mappings. Any failure is
 * logged and yields null.
 */
package com.prisario.mediaplayer.subtitle.download;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.LongBuffer;
import java.nio.channels.FileChannel;

import util.IoUtils;
import util.DebugConfig;

public abstract class SubtitleHasher {

    static String computeHash(File file) {
        String hash;
        FileChannel fileChannel = null;
        try {
            long fileSize = file.length();
            // Files under 64 KiB map the whole file twice, because head and tail both start at
            // offset 0.
            long chunkSizeForFile = Math.min(65536L, fileSize);

            fileChannel = new FileInputStream(file).getChannel();
            long head = sumLongs(fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, chunkSizeForFile));
            long tail = sumLongs(fileChannel.map(FileChannel.MapMode.READ_ONLY, Math.max(fileSize - 65536L, 0), chunkSizeForFile));
            hash = String.format("%016x", fileSize + head + tail);
        } catch (Exception e) {
            DebugConfig.logError("SubtitlesHasher", e);
            hash = null;
        } finally {
            IoUtils.close(fileChannel);
        }
        return hash;
    }

    private static long sumLongs(ByteBuffer buffer) {
        // Trailing bytes that don't fill a whole 8-byte long are skipped.
        LongBuffer longs = buffer.order(ByteOrder.LITTLE_ENDIAN).asLongBuffer();
        long sum = 0L;
        while (longs.hasRemaining()) {
            sum += longs.get();
        }
        return sum;
    }

}
