/*
 * Shows a dialog with a media item's details: name, duration, size, resolution, modified date,
 * path and extension, plus one row each for its video and audio stream. onCreateView reads the
 * item from the arguments and fills the fixed fields at once. onViewCreated then passes a two-slot
 * array to loadStreamInfo, which probes the file on the background executor with MediaExtractor
 * and MediaMetadataRetriever. Slot 0 receives the video description and slot 1 the audio one.
 * showStreamInfo posts back to the main thread and hides the label and value of every slot still
 * null, so a probe that fails part way shows only the rows it completed.
 */
package video.dialog2;

import android.content.res.Configuration;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseDialog;

import java.io.IOException;

import media.player.hd.video.player.R;

import app.media.util2.MediaHelper;
import app.media.util2.TimeFormatter;
import executor.BackgroundExecutor;
import util.DateUtil;
import util.DebugConfig;
import util.FileUtil;
import common.util.MainThreadExecutor;
import util.ScreenUtil;
import app.theme.ThemeStyle;

public class VideoInfoDialog extends BaseDialog implements View.OnClickListener {
    private MediaItem mediaItem;
    /**
     * These four views are assigned in onCreateView and later changed by showStreamInfo on the
     * main thread.
     */
    private TextView videoStreamText, videoStreamValue, audioStreamText, audioStreamValue;

    public static VideoInfoDialog newInstance(MediaItem mediaItem) {
        VideoInfoDialog dialog = new VideoInfoDialog();
        Bundle args = new Bundle();
        args.putParcelable("video", mediaItem);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Joins the parts with commas. For example, h264, 2500, "1920x1080" and 30 give
     * VIDEO,h264,2500kb/s,1920x1080,30fps. The bitrate here is already in kb/s, and a value of 0
     * or less, such as the -1 used when the container reports no bitrate, leaves that part out.
     */
    private String videoStreamDescription(String codec, int bitrate, String resolution, int fps) {
        StringBuilder sb = new StringBuilder();
        sb.append("VIDEO,");
        sb.append(codec+",");
        if (bitrate > 0) sb.append(bitrate + "kb/s,");
        sb.append(resolution+",");
        sb.append(fps+"fps");
        return sb.toString();
    }

    /**
     * Unlike the video variant, this one takes bitrate in bits per second and divides it by 1000
     * with integer division. For example, aac, 128000 and 44100 give AUDIO,aac,128kb/s,44100Hz,
     * and a bitrate of 0 leaves the kb/s part out.
     */
    private String audioStreamDescription(String codec, int bitrate, int sampleRate) {
        StringBuilder sb = new StringBuilder();
        sb.append("AUDIO,");
        sb.append(codec+",");
        if (bitrate > 0) sb.append(bitrate/1000 + "kb/s,");
        sb.append(sampleRate+ "Hz");
        return sb.toString();
    }

    /**
     * Maps MediaFormat video mime constants to short labels, and any mime not listed is labelled
     * h264. Callers check for null first, because a switch on a null String throws.
     */
    private String videoCodecName(String mime) {
        switch (mime) {
            case MediaFormat.MIMETYPE_VIDEO_AV1: return "av1";
            case MediaFormat.MIMETYPE_VIDEO_AVC: return "h264";
            case MediaFormat.MIMETYPE_VIDEO_HEVC: return "h265";
            case MediaFormat.MIMETYPE_VIDEO_H263: return "h263";
            case MediaFormat.MIMETYPE_VIDEO_MPEG2: return "mpeg2";
            case MediaFormat.MIMETYPE_VIDEO_MPEG4: return "mpeg4";
            case MediaFormat.MIMETYPE_VIDEO_VP8: return "vp8";
            case MediaFormat.MIMETYPE_VIDEO_VP9: return "vp9";
            default: return "h264";
        }
    }

    /**
     * Both E-AC3 constants map to eac3 and both G.711 constants map to g711, AMR-NB is labelled
     * 3gp, and any mime not listed is labelled aac.
     */
    private String audioCodecName(String mime) {
        switch (mime) {
            case MediaFormat.MIMETYPE_AUDIO_AAC: return "aac";
            case MediaFormat.MIMETYPE_AUDIO_AC3: return "ac3";
            case MediaFormat.MIMETYPE_AUDIO_AC4: return "ac4";
            case MediaFormat.MIMETYPE_AUDIO_AMR_WB: return "amr";
            case MediaFormat.MIMETYPE_AUDIO_EAC3: return "eac3";
            case MediaFormat.MIMETYPE_AUDIO_EAC3_JOC: return "eac3";
            case MediaFormat.MIMETYPE_AUDIO_FLAC: return "flac";
            case MediaFormat.MIMETYPE_AUDIO_OPUS: return "opus";
            case MediaFormat.MIMETYPE_AUDIO_RAW: return "raw";
            case MediaFormat.MIMETYPE_AUDIO_SCRAMBLED: return "scrambled";
            case MediaFormat.MIMETYPE_AUDIO_VORBIS: return "vorbis";
            case MediaFormat.MIMETYPE_AUDIO_QCELP: return "qcelp";
            case MediaFormat.MIMETYPE_AUDIO_G711_ALAW: return "g711";
            case MediaFormat.MIMETYPE_AUDIO_G711_MLAW: return "g711";
            case MediaFormat.MIMETYPE_AUDIO_MSGSM: return "gsm";
            case MediaFormat.MIMETYPE_AUDIO_MPEG: return "mpeg";
            case MediaFormat.MIMETYPE_AUDIO_AMR_NB: return "3gp";
            case MediaFormat.MIMETYPE_VIDEO_H263: return "h263";
            default: return "aac";
        }
    }

    private void showStreamInfo(final String[] streams) {
        // Posted to the main thread because loadStreamInfo calls this from its background task,
        // and views must be changed on the main thread.
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // For each slot, a null value hides both the label and the value and skips
                // setText, while a non-null value shows both and fills in the text.
                videoStreamText.setVisibility(streams[0] == null ? View.GONE: View.VISIBLE);
                videoStreamValue.setVisibility(streams[0] == null ? View.GONE: View.VISIBLE);
                if (streams[0] != null) {
                    videoStreamValue.setText(streams[0]);
                }

                audioStreamText.setVisibility(streams[1] == null ? View.GONE: View.VISIBLE);
                audioStreamValue.setVisibility(streams[1] == null ? View.GONE: View.VISIBLE);
                if (streams[1] != null) {
                    audioStreamValue.setText(streams[1]);
                }
            }
        });
    }

    private void loadStreamInfo(final String[] streams) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Both probes are released in the finally block whether the reads succeed or
                // throw.
                MediaExtractor extractor = new MediaExtractor();
                MediaMetadataRetriever media=new MediaMetadataRetriever();
                try {
                    media.setDataSource(mediaItem.getPath2());
                    // The container-wide bitrate comes back as a string in bits per second, or as
                    // null when it is absent, which TextUtils.isEmpty also treats as empty.
                    String totalBitrate=media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
                    extractor.setDataSource(mediaItem.getPath2());
                    // With two or more tracks, track 0 is taken as video and track 1 as audio, and
                    // any further tracks are ignored. Each track's mime is still checked below, so
                    // a track that does not match its assumed kind produces no row.
                    if (extractor.getTrackCount() > 1) {
                        MediaFormat videoFormat = extractor.getTrackFormat(0);
                        MediaFormat audioFormat = extractor.getTrackFormat(1);
                        String videoMime = videoFormat.getString(MediaFormat.KEY_MIME);
                        String audioMime = audioFormat.getString(MediaFormat.KEY_MIME);
                        // audioBitrate stays 0 when the audio track has no bit-rate key, and the
                        // whole container bitrate then counts as video. For example, a 2628000 total
                        // and 128000 audio give (2628000 - 128000) / 1000 = 2500 kb/s.
                        int audioBitrate = 0;
                        if (audioFormat.containsKey(MediaFormat.KEY_BIT_RATE)) {
                            audioBitrate = audioFormat.getInteger(MediaFormat.KEY_BIT_RATE);
                        }
                        if (videoMime != null && videoMime.contains("video")) {
                            String codec = videoCodecName(videoMime);
                            // MediaFormat.getInteger throws when the key is missing, which sends
                            // control to the catch block and leaves this slot null.
                            int framerate = videoFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
                            // video bitrate is the container bitrate minus the audio track's bitrate
                            int bitrate = TextUtils.isEmpty(totalBitrate) ? -1:(Integer.parseInt(totalBitrate)-audioBitrate)/1000;
                            streams[0] = videoStreamDescription(codec,bitrate, videoFormat.getInteger(MediaFormat.KEY_WIDTH)+"x"+videoFormat.getInteger(MediaFormat.KEY_HEIGHT),framerate);
                        }
                        if (audioMime != null && audioMime.contains("audio")) {
                            String codec = audioCodecName(audioMime);
                            int sampleRate = audioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                            streams[1] = audioStreamDescription(codec, audioBitrate, sampleRate);
                        }
                    } else {
                        // With zero or one track, track 0 is read directly. With zero tracks
                        // getTrackFormat throws, and the catch block handles it.
                        MediaFormat mediaFormat = extractor.getTrackFormat(0);
                        String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
                        if (mime != null && mime.contains("video")) {
                            String codec = videoCodecName(mime);
                            int framerate = mediaFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
                            // In a single video track the whole container bitrate counts as video,
                            // so 1500000 gives 1500 kb/s.
                            int bitrate = TextUtils.isEmpty(totalBitrate) ? -1:Integer.parseInt(totalBitrate)/1000;
                            streams[0] = videoStreamDescription(codec,bitrate, mediaFormat.getInteger(MediaFormat.KEY_WIDTH)+"x"+mediaFormat.getInteger(MediaFormat.KEY_HEIGHT),framerate);
                        } else if (mime != null && mime.contains("audio")) {
                            String codec = audioCodecName(mime);
                            // Here the bit-rate key is required: getInteger throws when it is
                            // missing, whereas the two-track path falls back to 0.
                            int bitrate = mediaFormat.getInteger(MediaFormat.KEY_BIT_RATE);
                            int sampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                            streams[1] = audioStreamDescription(codec, bitrate, sampleRate);
                        }
                    }
                } catch (Exception e) {
                    // The message is logged only when DebugConfig.enabled is set, but the stack
                    // trace is printed in every case.
                    if (DebugConfig.enabled) {
                        Log.d("whlog", "getVideoStreamInfo: " + e.toString());
                    }
                    e.printStackTrace();
                } finally {
                    extractor.release();
                    try {
                        media.release();
                    } catch (IOException e) {
                        // An IOException from release is rethrown unchecked out of the task, so
                        // showStreamInfo is not reached in that case.
                        throw new RuntimeException(e);
                    }
                }
                // This is reached after a caught probing exception as well, so the rows for slots
                // that were never filled get hidden.
                showStreamInfo(streams);
            }
        });
    }

    @Override
    public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
        // Only TextViews tagged "dialogView" take the theme's tab colour. Every other tag and view
        // goes to the base handling.
        if ("dialogView".equals(tag) && view instanceof TextView) {
            ((TextView) view).setTextColor(themeStyle.getTabColor());
            return true;
        }
        return super.interpretTag(themeStyle, tag, view);
    }

    @Override
    protected int getDialogWidth(Configuration config) {
        // Landscape keeps the base width. Portrait uses 0.6 of the screen width on large screens
        // and 0.92 otherwise, so a 1080 px wide phone gives (int)(1080 * 0.92) = 993.
        boolean isLand = ScreenUtil.isLandscape(config);
        boolean isBigScreen = ScreenUtil.isLargeScreen(activity);
        if (isLand) {
            return super.getDialogWidth(config);
        } else {
            return (int) (ScreenUtil.getScreenWidth(activity) * (isBigScreen ? 0.6f : 0.92f));
        }
    }

    @Override
    public void onClick(View v) {
        // The OK button is the only button left visible, and it just closes the dialog.
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The item is read here, so it is set before onViewCreated starts loadStreamInfo, which
        // reads its path.
        mediaItem = getArguments().getParcelable("video");
        View view = inflater.inflate(R.layout.dialog_video_info, container, false);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setVisibility(View.GONE);
        TextView name = view.findViewById(R.id.tv_video_info_name2);
        TextView duration = view.findViewById(R.id.tv_video_info_duration2);
        TextView size = view.findViewById(R.id.tv_video_info_size2);
        TextView resolution = view.findViewById(R.id.tv_video_info_resolution2);
        TextView format = view.findViewById(R.id.tv_video_info_format2);
        TextView time = view.findViewById(R.id.tv_video_info_modify2);
        TextView path = view.findViewById(R.id.tv_video_info_path2);
        videoStreamText = view.findViewById(R.id.tv_video_info_video_stream);
        videoStreamValue = view.findViewById(R.id.tv_video_info_video_stream_2);
        audioStreamText = view.findViewById(R.id.tv_video_info_audio_stream);
        audioStreamValue = view.findViewById(R.id.tv_video_info_audio_stream_2);

        // An empty title, a zero getDuration() and zero width plus height each show as unknown.
        // Resolution counts as unknown only when both are zero.
        if (TextUtils.isEmpty(mediaItem.getTitle2())) {
            name.setText(R.string.text_unknown);
        } else name.setText(MediaHelper.getDisplayName(mediaItem));

        if (mediaItem.getDuration() == 0) {
            duration.setText(R.string.text_unknown);
        } else duration.setText(TimeFormatter.formatSeconds(mediaItem.getDuration()));

        // Size always shows a formatted value and never falls back to unknown.
        size.setText(TimeFormatter.formatSize(mediaItem.getFileSize()));

        if (mediaItem.getWidth() == 0 && mediaItem.getHeight() == 0) {
            resolution.setText(R.string.text_unknown);
        } else
            resolution.setText(mediaItem.getWidth() + " x " + mediaItem.getHeight());
        time.setText(DateUtil.format(mediaItem.getDateModified(), "yyyy-MM-dd"));
        path.setText(mediaItem.getPath2());
        // The extension comes from getSourceData() when isSelected() is true and from getPath2()
        // otherwise.
        format.setText(FileUtil.getExtension(mediaItem.isSelected() ? mediaItem.getSourceData() : mediaItem.getPath2(), false));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new array is made on each view creation. The background task fills it, and the main
        // thread reads it afterwards.
        String[] streams = new String[2];
        loadStreamInfo(streams);
    }
}
