/*
 * Decodes an audio file once in create: MediaExtractor feeds the first audio track to a MediaCodec
 * decoder, the decoded 16-bit samples gather in a growing buffer, and computeGains derives one
 * level per frame. Later calls only read sampleRate, channels, samples and frameGains; getSamples
 * copies a frame range and writeClip passes it to a ClipWriter.
 */
package soundedit;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Arrays;

import clipwriter.ClipWriter;
import util.DebugConfig;

/**
 * An audio file decoded to 16-bit PCM. The samples are grouped in frames of 1024 samples per
 * channel; each frame has a gain (the root mean square of its loudest channel) that the waveform
 * draws.
 */
public class SoundFile {
    private static final String[] EXTENSIONS = {"mp3", "m4a", "aac", "wav", "ogg", "flac", "3gp", "amr", "mp4"};
    private static final int SAMPLES_PER_FRAME = 1024;

    private int sampleRate;
    private int channels;
    private short[] samples;
    private int[] frameGains;

    private SoundFile() {
    }

    /**
     * extension without the dot, in any case.
     */
    public static boolean isSupported(String extension) {
        if (extension == null) {
            return false;
        }
        // One leading dot is dropped, so both "mp3" and ".MP3" count as supported.
        String ext = extension.startsWith(".") ? extension.substring(1) : extension;
        for (String supported : EXTENSIONS) {
            if (supported.equalsIgnoreCase(ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Decodes the first audio track of the file; null when the file cannot be read or decoded.
     */
    public static SoundFile create(String path) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        try {
            extractor.setDataSource(path);
            MediaFormat format = null;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat trackFormat = extractor.getTrackFormat(i);
                String mime = trackFormat.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    format = trackFormat;
                    break;
                }
            }
            if (format == null) {
                return null;
            }
            SoundFile soundFile = new SoundFile();
            // Values from the container format; a format change reported by the decoder replaces
            // them below.
            soundFile.sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            soundFile.channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();
            // Starts at 1,048,576 samples and is grown on demand when a decoded buffer does not
            // fit.
            ShortBuffer pcm = ShortBuffer.allocate(1 << 20);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            boolean outputDone = false;
            while (!outputDone) {
                if (!inputDone) {
                    // Timeouts are in microseconds, so each dequeue waits up to 10 ms; a negative
                    // index means no buffer is free yet and the loop tries again.
                    int inIndex = codec.dequeueInputBuffer(10000);
                    if (inIndex >= 0) {
                        ByteBuffer in = codec.getInputBuffer(inIndex);
                        int size = extractor.readSampleData(in, 0);
                        if (size < 0) {
                            // An empty buffer flagged end-of-stream tells the decoder no more
                            // input follows, letting it flush and flag its last output.
                            codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(inIndex, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                int outIndex = codec.dequeueOutputBuffer(info, 10000);
                if (outIndex >= 0) {
                    ByteBuffer out = codec.getOutputBuffer(outIndex);
                    // Restricts the buffer to this output's valid bytes, which the short view then
                    // covers in native byte order.
                    out.position(info.offset);
                    out.limit(info.offset + info.size);
                    ShortBuffer shorts = out.order(ByteOrder.nativeOrder()).asShortBuffer();
                    if (pcm.remaining() < shorts.remaining()) {
                        // Example: with capacity 1,048,576 and a 4,096-sample output that does not
                        // fit, the new buffer holds (1,048,576 + 4,096) × 2 = 2,105,344 samples;
                        // flip makes put copy only the samples written so far.
                        ShortBuffer bigger = ShortBuffer.allocate((pcm.capacity() + shorts.remaining()) * 2);
                        pcm.flip();
                        bigger.put(pcm);
                        pcm = bigger;
                    }
                    pcm.put(shorts);
                    codec.releaseOutputBuffer(outIndex, false);
                    // The loop ends only when the decoder marks its last output with
                    // end-of-stream.
                    outputDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                } else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat outFormat = codec.getOutputFormat();
                    // The decoded rate or channel count may differ from the container's, and
                    // computeGains must use the decoded channel count.
                    soundFile.sampleRate = outFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    soundFile.channels = outFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                }
            }
            soundFile.samples = Arrays.copyOf(pcm.array(), pcm.position());
            soundFile.computeGains();
            // A file that decodes to no samples yields null, as does any exception.
            return soundFile.getFrameCount() > 0 ? soundFile : null;
        } catch (Exception e) {
            DebugConfig.logError("SoundFile", e);
            return null;
        } finally {
            if (codec != null) {
                try {
                    codec.stop();
                } catch (IllegalStateException ignored) {
                    // never started
                }
                codec.release();
            }
            extractor.release();
        }
    }

    private void computeGains() {
        int frameLength = SAMPLES_PER_FRAME * channels;
        // Rounds up so a partial last frame still gets a gain; for stereo a frame is 2048 samples,
        // and 5000 samples give (5000 + 2047) / 2048 = 3 frames, the last holding 904.
        int count = (samples.length + frameLength - 1) / frameLength;
        frameGains = new int[count];
        for (int frame = 0; frame < count; frame++) {
            int start = frame * frameLength;
            int end = Math.min(samples.length, start + frameLength);
            double loudest = 0;
            for (int channel = 0; channel < channels; channel++) {
                double sum = 0;
                int n = 0;
                // Samples are interleaved, so channel c of a frame is every channels-th sample
                // from start + c.
                for (int i = start + channel; i < end; i += channels) {
                    sum += (double) samples[i] * samples[i];
                    n++;
                }
                loudest = Math.max(loudest, n > 0 ? sum / n : 0);
            }
            // Example: if one channel's samples are all 100 and the other's all 50, the mean
            // squares are 10000 and 2500, so the gain is sqrt(10000) = 100.
            frameGains[frame] = (int) Math.sqrt(loudest);
        }
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    public int getSamplesPerFrame() {
        return SAMPLES_PER_FRAME;
    }

    public int getFrameCount() {
        return frameGains == null ? 0 : frameGains.length;
    }

    public int[] getFrameGains() {
        return frameGains;
    }

    /**
     * The interleaved samples of numFrames frames from startFrame.
     */
    public short[] getSamples(int startFrame, int numFrames) {
        int frameLength = SAMPLES_PER_FRAME * channels;
        // Both ends are clamped to the sample count and negative arguments count as 0; for stereo,
        // startFrame 2 and numFrames 3 copy samples 4096 up to 10240, or fewer near the end.
        int start = Math.min(samples.length, Math.max(0, startFrame) * frameLength);
        int end = Math.min(samples.length, start + Math.max(0, numFrames) * frameLength);
        return Arrays.copyOfRange(samples, start, end);
    }

    public boolean writeClip(ClipWriter writer, int startFrame, int numFrames) {
        // Passes the copied samples with the decoded channel count and rate, and returns the
        // writer's result.
        return writer.write(getSamples(startFrame, numFrames), channels, sampleRate);
    }
}
