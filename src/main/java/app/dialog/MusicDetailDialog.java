/*
 * Shows a media item's tags and file facts in a dialog and offers to open the tag editor. The item
 * and an optional title travel in the arguments bundle set by the factories; onCreateView reads
 * them, fills the text fields and keeps the bit-rate and sample-rate views in fields. When either
 * rate is missing it is looked up through MediaInfoSupplement on AsyncRunner, stored back into the
 * item and displayed by updateBitAndSample, posted through BackgroundExecutor.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.ActivityEditTags;
import com.prisario.music.activity.base.BaseDialog;

import app.audio.MediaUtils;
import app.database.AsyncRunner;
import app.database.MediaInfoSupplement;
import app.theme.ThemeStyle;

import media.player.hd.video.player.R;

import executor.BackgroundExecutor;
import util.DateUtil;
import util.DensityUtil;
import util.DrawableUtils;

public class MusicDetailDialog extends BaseDialog implements View.OnClickListener {
    private MediaItem mediaItem;
    private TextView bitRateText;
    private TextView sampleRateText;

    public static MusicDetailDialog newInstance(MediaItem item) {
        return newInstanceWithTitle(item, null);
    }

    /**
     * A null title leaves the layout's own dialog title untouched, because onCreateView sets the
     * text only for a non-null value.
     */
    public static MusicDetailDialog newInstanceWithTitle(MediaItem item, String title) {
        MusicDetailDialog dialog = new MusicDetailDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("music", item);
        bundle.putString("title", title);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Formats both rates into their views and does nothing before the views exist. Example: 320500
     * becomes "320 kbps" by integer division, 800 stays "800 bps", 0 or a negative value shows
     * "unknown"; a sample rate of 44100 shows "44100 Hz".
     */
    private void updateBitAndSample(int bitRate, int sampleRate) {
        if(sampleRateText == null) return;
        if(sampleRate <= 0) sampleRateText.setText("unknown");
        else sampleRateText.setText(sampleRate + " Hz");
        if(bitRate <= 0) bitRateText.setText("unknown");
        else if(bitRate < 1000) bitRateText.setText(bitRate + " bps");
        else bitRateText.setText((bitRate / 1000) + " kbps");
    }


    @Override public boolean interpretTag(ThemeStyle style, Object tag, View view) {
        // Message text is dark grey on light themes and white on dark ones; the dialogMessage
        // variant below uses partly transparent versions of the same colours.
        if("dialogContentMessage".equals(tag)) {
            if(view instanceof TextView) ((TextView) view).setTextColor(style.isLightTheme() ? 0xff303030 : 0xffffffff);
            return true;
        }
        if("dialogMessage".equals(tag)) {
            if(view instanceof TextView) ((TextView) view).setTextColor(style.isLightTheme() ? 0x99303030 : 0xccffffff);
            return true;
        }
        // The edit button is cast to TextView without a check, so any view carrying this tag must
        // be one.
        if("buttonEdit".equals(tag)) {
            ((TextView) view).setTextColor(style.isLightTheme() ? 0xde000000 : 0xffffffff);
            view.setBackground(DrawableUtils.createBackground(
                    style.isLightTheme() ? 0x0d000000 : 0x0dffffff,
                    style.isLightTheme() ? 0x26000000 : 0x33ffffff,
                    DensityUtil.dpToPx(activity, 8)));
            return true;
        }
        if("buttonCancel".equals(tag)) {
            ((TextView) view).setTextColor(0xffffffff);
            view.setBackground(DrawableUtils.createBackground(style.getLinkColor(), 0x33ffffff, DensityUtil.dpToPx(activity, 8)));
            return true;
        }
        return super.interpretTag(style, tag, view);
    }


    @Override public void onClick(View v) {
        // OK closes this dialog before opening the tag editor for the same item; cancel only
        // closes.
        if(v.getId() == R.id.dialog_button_ok) {
            dismiss();
            ActivityEditTags.start(activity, mediaItem);
        } else if(v.getId() == R.id.dialog_button_cancel) dismiss();
    }


    @Override public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        String title = null;
        // The item must come in the arguments, since every field filled below dereferences
        // mediaItem.
        if(getArguments() != null) {
            mediaItem = getArguments().getParcelable("music");
            title = getArguments().getString("title", null);
        }
        View view = layoutInflater.inflate(R.layout.dialog_music_detail, viewGroup, false);
        if(title != null) ((TextView) view.findViewById(R.id.dialog_title)).setText(title);
        TextView button1 = (TextView) view.findViewById(R.id.dialog_button_ok);
        button1.setOnClickListener(this);
        button1.setText(R.string.equalizer_edit);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.music_edit_name)).setText(mediaItem.getTitle2());
        ((TextView) view.findViewById(R.id.music_edit_album)).setText(mediaItem.getAlbum());
        ((TextView) view.findViewById(R.id.music_edit_artist)).setText(mediaItem.getArtist());
        ((TextView) view.findViewById(R.id.music_edit_genre)).setText(mediaItem.getGenre());
        ((TextView) view.findViewById(R.id.tv_music_detail_path)).setText(mediaItem.getPath2());
        ((TextView) view.findViewById(R.id.tv_music_detail_duration)).setText(MediaUtils.formatTime(mediaItem.getDuration()));
        ((TextView) view.findViewById(R.id.tv_music_detail_size)).setText(MediaUtils.formatSize(getActivity(), mediaItem.getFileSize()));
        ((TextView) view.findViewById(R.id.tv_music_detail_date)).setText(DateUtil.format(mediaItem.getDateModified(), "yyyy-MM-dd HH:mm"));
        bitRateText = (TextView) view.findViewById(R.id.tv_music_detail_bit);
        sampleRateText = (TextView) view.findViewById(R.id.tv_music_detail_sample);
        // A value of -1 or 0 for either rate triggers the lookup; any other negative value skips
        // it and is displayed as unknown.
        if(mediaItem.getBitrate() == -1 || mediaItem.getBitrate() == 0 || mediaItem.getSampleRate() == -1 || mediaItem.getSampleRate() == 0) {
            // Missing audio info: read it in the background, then show it
            AsyncRunner.execute2(new Runnable() {
                @Override public void run() {
                    // Index 0 of the result is stored as the bit rate and index 1 as the sample
                    // rate.
                    int[] info = MediaInfoSupplement.getInstance().getAudioInfo(mediaItem);
                    mediaItem.setBitrate(info[0]);
                    mediaItem.setSampleRate(info[1]);
                    BackgroundExecutor.getInstance().post(new Runnable() {
                        @Override public void run() {
                            // Shows the values captured from the lookup; if they are still 0 or
                            // negative, the fields read unknown.
                            updateBitAndSample(info[0], info[1]);
                        }
                    });
                }
            });
        } else updateBitAndSample(mediaItem.getBitrate(), mediaItem.getSampleRate());
        return view;
    }
}
