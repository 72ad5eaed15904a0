/* Stand-in for the native ffmpeg engine (the ffmpeg libraries behind a JNI bridge), which no
 * registry serves. Written from the command lines the trim library builds. It does with Android's
 * own media classes what Android can: a stream copy of a time range (-ss with -t or -to, -c copy)
 * into an MP4, 3GP or WebM file through MediaExtractor and MediaMuxer, and the audio of a range
 * (-vn) into an MP3 file when that audio already is MP3. Whatever needs an encoder, a muxer or a
 * demuxer that Android lacks (MP3 from other audio, re-encoding, MKV or AVI output, -f concat)
 * fails, as an ffmpeg build without those parts would. */
package com.prisario.ffmpegtrimlib.ffmpeg;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class FFmpegNative {

    /**
     * ffmpeg's exit codes: 0 done, 1 failed, 255 stopped by a signal.
     */
    public static final int RESULT_OK = 0;
    public static final int RESULT_FAILED = 1;
    public static final int RESULT_CANCELLED = 255;

    public interface ProgressListener {
        /**
         * How far into the output, in ms, the run has come.
         */
        void onProgress(long timeMs);
    }

    private static volatile boolean cancelled;

    private FFmpegNative() {
    }

    /**
     * Stops the run in progress, which then returns RESULT_CANCELLED.
     */
    public static void cancel() {
        cancelled = true;
    }

    /**
     * Runs one command line, the first element being "ffmpeg", and blocks until it ends.
     */
    public static synchronized int exec(String[] command, ProgressListener listener) {
        cancelled = false;
        String input = null;
        String output = null;
        String format = null;
        String codec = null;
        long startUs = 0;
        long durationUs = -1;
        long endUs = -1;
        boolean noVideo = false;
        boolean noAudio = false;
        boolean overwrite = false;
        try {
            for (int i = 1; i < command.length; i++) {
                String arg = command[i];
                switch (arg) {
                    case "-i":
                        input = command[++i];
                        break;
                    case "-ss":
                        startUs = parseTimeUs(command[++i]);
                        break;
                    case "-t":
                        durationUs = parseTimeUs(command[++i]);
                        break;
                    case "-to":
                        endUs = parseTimeUs(command[++i]);
                        break;
                    case "-f":
                        format = command[++i];
                        break;
                    case "-c":
                    case "-codec":
                    case "-c:v":
                    case "-c:a":
                    case "-vcodec":
                    case "-acodec":
                        String value = command[++i];
                        codec = codec == null || "copy".equals(codec) ? value : codec;
                        break;
                    case "-vn":
                        noVideo = true;
                        break;
                    case "-an":
                        noAudio = true;
                        break;
                    case "-y":
                        overwrite = true;
                        break;
                    default:
                        if (arg.startsWith("-")) {
                            // Other switches (-d, -hide_banner...) change nothing here.
                            break;
                        }
                        output = arg;
                        break;
                }
            }
        } catch (RuntimeException e) {
            return RESULT_FAILED;
        }
        if (input == null || output == null || format != null) {
            return RESULT_FAILED;
        }
        if (durationUs >= 0) {
            endUs = startUs + durationUs;
        }
        if (endUs < 0) {
            endUs = Long.MAX_VALUE;
        }
        File outFile = new File(output);
        if (outFile.exists() && !overwrite) {
            return RESULT_FAILED;
        }
        String extension = output.substring(output.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        MediaExtractor extractor = new MediaExtractor();
        int result;
        try {
            extractor.setDataSource(input);
            if ("mp3".equals(extension)) {
                result = copyMp3Audio(extractor, outFile, startUs, endUs, listener);
            } else if (codec != null && !"copy".equals(codec)) {
                // No encoders: only stream copies can be made.
                result = RESULT_FAILED;
            } else {
                result = copyTracks(extractor, outFile, extension, startUs, endUs, noVideo, noAudio, listener);
            }
        } catch (Exception e) {
            result = RESULT_FAILED;
        } finally {
            extractor.release();
        }
        if (result != RESULT_OK) {
            outFile.delete();
        }
        return result;
    }

    private static int copyMp3Audio(MediaExtractor extractor, File outFile, long startUs, long endUs,
                                    ProgressListener listener) throws IOException {
        int track = -1;
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("audio/")) {
                if (!MediaFormat.MIMETYPE_AUDIO_MPEG.equals(mime)) {
                    // This audio would have to be encoded to MP3.
                    return RESULT_FAILED;
                }
                track = i;
                break;
            }
        }
        if (track < 0) {
            return RESULT_FAILED;
        }
        extractor.selectTrack(track);
        extractor.seekTo(startUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        ByteBuffer buffer = ByteBuffer.allocate(maxSampleSize(extractor, new int[]{track}));
        boolean written = false;
        boolean ended = false;
        FileOutputStream out = new FileOutputStream(outFile);
        try {
            while (!ended) {
                if (cancelled) {
                    return RESULT_CANCELLED;
                }
                buffer.clear();
                int size = extractor.readSampleData(buffer, 0);
                if (size < 0) {
                    break;
                }
                // Each frame holds its header, so the frames in a row are an MP3 file.
                for (long[] frame : mp3Frames(buffer, size, extractor.getSampleTime())) {
                    ended = frame[2] >= endUs;
                    if (frame[2] >= startUs && !ended) {
                        out.write(buffer.array(), (int) frame[0], (int) frame[1]);
                        written = true;
                        if (listener != null) {
                            listener.onProgress((frame[2] - startUs) / 1000);
                        }
                    }
                }
                extractor.advance();
            }
        } finally {
            out.close();
        }
        return written ? RESULT_OK : RESULT_FAILED;
    }

    private static int copyTracks(MediaExtractor extractor, File outFile, String extension, long startUs, long endUs,
                                  boolean noVideo, boolean noAudio, ProgressListener listener) throws IOException {
        int outputFormat;
        switch (extension) {
            case "mp4":
            case "m4v":
            case "m4a":
            case "mov":
                outputFormat = MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4;
                break;
            case "3gp":
                outputFormat = MediaMuxer.OutputFormat.MUXER_OUTPUT_3GPP;
                break;
            case "webm":
                outputFormat = MediaMuxer.OutputFormat.MUXER_OUTPUT_WEBM;
                break;
            default:
                return RESULT_FAILED;
        }
        List<Integer> tracks = new ArrayList<>();
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime == null) {
                continue;
            }
            if ((mime.startsWith("video/") && !noVideo) || (mime.startsWith("audio/") && !noAudio)) {
                tracks.add(mime.startsWith("video/") ? 0 : tracks.size(), i);
            }
        }
        if (tracks.isEmpty()) {
            return RESULT_FAILED;
        }
        MediaMuxer muxer = new MediaMuxer(outFile.getAbsolutePath(), outputFormat);
        boolean started = false;
        boolean written = false;
        try {
            Map<Integer, Integer> muxerTracks = new HashMap<>();
            int[] trackArray = new int[tracks.size()];
            for (int i = 0; i < tracks.size(); i++) {
                int track = tracks.get(i);
                trackArray[i] = track;
                MediaFormat trackFormat = extractor.getTrackFormat(track);
                if (trackFormat.containsKey(MediaFormat.KEY_ROTATION)) {
                    muxer.setOrientationHint(trackFormat.getInteger(MediaFormat.KEY_ROTATION));
                }
                // Throws for a track the container cannot hold.
                muxerTracks.put(track, muxer.addTrack(trackFormat));
            }
            muxer.start();
            started = true;
            ByteBuffer buffer = ByteBuffer.allocate(maxSampleSize(extractor, trackArray));
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long baseUs = -1;
            // One track after the other, the video first: the cut starts at the key frame at or
            // before the start, as a stream copy must, and every track from that time.
            for (int track : trackArray) {
                boolean mp3 = MediaFormat.MIMETYPE_AUDIO_MPEG.equals(extractor.getTrackFormat(track).getString(MediaFormat.KEY_MIME));
                extractor.selectTrack(track);
                extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                while (true) {
                    if (cancelled) {
                        return RESULT_CANCELLED;
                    }
                    buffer.clear();
                    int size = extractor.readSampleData(buffer, 0);
                    if (size < 0) {
                        break;
                    }
                    long time = extractor.getSampleTime();
                    if (baseUs < 0) {
                        baseUs = time;
                    }
                    int flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                    // An MP4 sample of MP3 sound is one frame.
                    for (long[] piece : mp3 ? mp3Frames(buffer, size, time) : Collections.singletonList(new long[]{0, size, time})) {
                        if (piece[2] >= baseUs && piece[2] < endUs) {
                            info.set((int) piece[0], (int) piece[1], piece[2] - baseUs, flags);
                            muxer.writeSampleData(muxerTracks.get(track), buffer, info);
                            written = true;
                            if (listener != null) {
                                listener.onProgress(Math.max(0, piece[2] - startUs) / 1000);
                            }
                        }
                    }
                    extractor.advance();
                }
                extractor.unselectTrack(track);
            }
        } finally {
            try {
                if (started) {
                    muxer.stop();
                }
            } catch (IllegalStateException e) {
                written = false;
            }
            muxer.release();
        }
        return written ? RESULT_OK : RESULT_FAILED;
    }

    /**
     * The MPEG audio layer III frames in a sample of MP3 sound, each as {offset, length, time in
     * us}: a demuxer hands over one frame or several at once. A sample that starts with no such
     * frame is one piece at the sample's time.
     */
    private static List<long[]> mp3Frames(ByteBuffer sample, int size, long timeUs) {
        List<long[]> frames = new ArrayList<>();
        int offset = 0;
        while (offset + 4 <= size) {
            int header = sample.getInt(offset);
            // Version 3 is MPEG 1, 2 MPEG 2 and 0 MPEG 2.5; layer 1 is layer III.
            int version = (header >>> 19) & 3;
            int bitrate = (header >>> 12) & 15;
            int rate = (header >>> 10) & 3;
            if ((header >>> 21) != 0x7FF || version == 1 || ((header >>> 17) & 3) != 1 || bitrate == 0 || bitrate == 15 || rate == 3) {
                break;
            }
            int samples = version == 3 ? 1152 : 576;
            int sampleRate = MPEG1_SAMPLE_RATES[rate] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
            int length = samples / 8 * (version == 3 ? MPEG1_KBPS : MPEG2_KBPS)[bitrate] * 1000 / sampleRate + ((header >>> 9) & 1);
            if (offset + length > size) {
                break;
            }
            frames.add(new long[]{offset, length, timeUs});
            timeUs += samples * 1000000L / sampleRate;
            offset += length;
        }
        if (frames.isEmpty()) {
            frames.add(new long[]{0, size, timeUs});
        }
        return frames;
    }

    private static final int[] MPEG1_SAMPLE_RATES = {44100, 48000, 32000};
    private static final int[] MPEG1_KBPS = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] MPEG2_KBPS = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};

    private static int maxSampleSize(MediaExtractor extractor, int[] tracks) {
        int size = 1024 * 1024;
        for (int track : tracks) {
            MediaFormat format = extractor.getTrackFormat(track);
            if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                size = Math.max(size, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
            }
        }
        return size;
    }

    /**
     * ffmpeg's time forms "[HH:]MM:SS[.m...]" and plain seconds "S[.m...]".
     */
    private static long parseTimeUs(String time) {
        String[] parts = time.split(":");
        double seconds = 0;
        for (String part : parts) {
            seconds = seconds * 60 + Double.parseDouble(part);
        }
        return Math.round(seconds * 1000000);
    }
}
