/*
 * Dialog reporting how many videos a given list holds and their total size, shown both formatted
 * and as a raw number. newInstance stores the list in the fragment arguments under "videos", and
 * onCreateView reads it back to fill two text views. Only the OK button is visible, and any click
 * dismisses the dialog. Theme tags are applied last, and interpretTag colours text views tagged
 * "dialogView" with the theme's tab colour.
 */
package video.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseDialog;

import java.util.ArrayList;

import app.media.util2.MediaHelper;
import app.media.util2.TimeFormatter;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;

import media.player.hd.video.player.R;

public class VideoDetailsDialog extends BaseDialog implements View.OnClickListener {
    private ArrayList videos;

    /**
     * Keeping the list in the arguments lets the fragment machinery restore it when the dialog is
     * recreated. This is why its elements must be Parcelable.
     */
    public static VideoDetailsDialog newInstance(ArrayList videoArrayList) {

        VideoDetailsDialog dialog = new VideoDetailsDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("videos", videoArrayList);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
        // Returning true marks the tag as handled. Other tags, and non-text views, fall through to
        // BaseDialog.
        if ("dialogView".equals(tag) && view instanceof TextView) {
            ((TextView) view).setTextColor(themeStyle.getTabColor());
            return true;
        }
        return super.interpretTag(themeStyle, tag, view);
    }

    @Override
    public void onClick(View view) {
        // The listener is only attached to the OK button, so this always means the dialog is
        // closed.
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.dialog_videos_details, viewGroup, false);
        rootView.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        // The cancel button is hidden, leaving OK as the only way to close the dialog through a
        // button.
        rootView.findViewById(R.id.dialog_button_cancel).setVisibility(View.GONE);
        TextView tvVideosCount = rootView.findViewById(R.id.tv_videos_count2);
        TextView tvVideosSize = rootView.findViewById(R.id.tv_videos_size2);
        // Without arguments, both fields keep their layout text and videos stays null.
        if (getArguments() != null) {
            videos = getArguments().getParcelableArrayList("videos");
            tvVideosCount.setText(this.getString(R.string.video_list_videos_count, "" + videos.size()));
            // The size template receives the formatted total and the raw sum as text. sumItemSizes
            // is computed once for each.
            tvVideosSize.setText(this.getString(R.string.videos_details_size, TimeFormatter.formatSize(MediaHelper.sumItemSizes(videos)),
                    "" + MediaHelper.sumItemSizes(videos)));
        }
        ThemeManager.getInstance().applyTags(rootView);
        return rootView;
    }
}
