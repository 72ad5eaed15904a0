/*
 * write is a template method: it asks the subclass for the encoding rate, configures an AAC-LC
 * MediaCodec encoder and asks the subclass for a muxer. One loop then feeds sample chunks in and
 * drains encoded frames out until the encoder reports end of stream. Encoder and muxer are stopped
 * and released in finally, and finish runs last with the outcome, even after an exception, so a
 * subclass can publish or discard its output.
 */
package clipwriter;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import util.DebugConfig;

/**
 * Encodes a clip of 16-bit PCM to AAC in an MPEG-4 file for the item's path. Subclasses say where
 * the file is written and what happens once it is done.
 */
public abstract class ClipWriter {
    /** The file extension of what the writers write. */
    public static final String EXTENSION = ".m4a";
    /**
     * 128 kbit/s, the encoder's target bit rate.
     */
    private static final int BIT_RATE = 128000;

    protected final MediaItem item;

    protected ClipWriter(MediaItem item) {
        this.item = item;
    }

    /**
     * The rate to encode at; sourceRate is the rate of the samples.
     */
    protected abstract int getSampleRate(int sourceRate);

    protected abstract MediaMuxer openMuxer() throws IOException;

    /**
     * Called after the muxer is stopped; success tells whether the whole clip was written.
     */
    protected abstract boolean finish(boolean success);

    /**
     * samples are interleaved over channels at sourceRate; false when the clip could not be
     * encoded.
     */
    public boolean write(short[] samples, int channels, int sourceRate) {
        MediaCodec encoder = null;
        MediaMuxer muxer = null;
        boolean success = false;
        try {
            int sampleRate = getSampleRate(sourceRate);
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channels);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
            encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();
            muxer = openMuxer();
            // Stays -1 until the encoder reports its output format; the muxer cannot be started or
            // written to before then.
            int track = -1;
            int offset = 0;
            boolean inputDone = false;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                if (!inputDone) {
                    int inIndex = encoder.dequeueInputBuffer(10000);
                    if (inIndex >= 0) {
                        ByteBuffer in = encoder.getInputBuffer(inIndex);
                        in.clear();
                        // count is in shorts; each short takes two bytes of the input buffer,
                        // hence remaining() / 2.
                        int count = Math.min(samples.length - offset, in.remaining() / 2);
                        // The presentation time of the chunk's first frame, in microseconds, is
                        // the number of shorts before it divided by channels, converted at
                        // sampleRate. The cast to long comes before the multiplication so it
                        // cannot overflow int. Example: stereo at 44100 with offset 88200 gives
                        // 44100 frames, which is 1,000,000 us.
                        long timeUs = (long) offset / channels * 1000000L / sampleRate;
                        // Once all samples are queued, an empty buffer carries end of stream; with
                        // no samples at all, this is the first buffer.
                        if (count <= 0) {
                            encoder.queueInputBuffer(inIndex, 0, 0, timeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            in.order(ByteOrder.nativeOrder()).asShortBuffer().put(samples, offset, count);
                            encoder.queueInputBuffer(inIndex, 0, count * 2, timeUs, 0);
                            offset += count;
                        }
                    }
                }
                int outIndex = encoder.dequeueOutputBuffer(info, 10000);
                if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The track takes the encoder's actual output format, which carries the codec
                    // config, so config buffers are not written as samples below.
                    track = muxer.addTrack(encoder.getOutputFormat());
                    muxer.start();
                } else if (outIndex >= 0) {
                    ByteBuffer out = encoder.getOutputBuffer(outIndex);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && track >= 0) {
                        muxer.writeSampleData(track, out, info);
                    }
                    encoder.releaseOutputBuffer(outIndex, false);
                    // Only the encoder's own end-of-stream output ends the loop, so frames still
                    // in the encoder after the input ends are drained first.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
            // A clip counts as written only if the muxer got a track.
            success = track >= 0;
        } catch (Exception e) {
            DebugConfig.logError("ClipWriter", e);
        } finally {
            if (encoder != null) {
                try {
                    encoder.stop();
                } catch (IllegalStateException ignored) {
                    // never started
                }
                encoder.release();
            }
            if (muxer != null) {
                try {
                    muxer.stop();
                } catch (IllegalStateException e) {
                    // stop throws IllegalStateException when the muxer was never started; the clip
                    // is then reported as failed.
                    success = false;
                }
                muxer.release();
            }
        }
        return finish(success);
    }
}
