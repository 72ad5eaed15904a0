/*
 * Shows a detected link and lets the user either download it or play it directly. newInstance
 * passes the link through ArgumentCache under "link", and onViewCreated reads it back. The dialog
 * handles clicks for both buttons itself and also styles views tagged editBackground for the
 * current theme.
 */
package video.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;

import media.player.hd.video.player.R;

import util.ArgumentCache;
import util.DensityUtil;
import util.DrawableUtils;
import util.ViewUtil;

import app.download.DownloadUtils;
import app.theme.ThemeStyle;
import video.dialog2.VideoDialogs;

public class LinkDetectedDialog extends BaseDialog implements View.OnClickListener {

    private String link;

    public static LinkDetectedDialog newInstance(String checkWebLink) {
        ArgumentCache.put("link", checkWebLink);
        LinkDetectedDialog dialog = new LinkDetectedDialog();
        return dialog;
    }

    @Override
    public boolean interpretTag(ThemeStyle skin, Object tag, View view) {
        if ("editBackground".equals(tag)) {
            // Draws a rounded rectangle with 8 dp corners. It is filled with black at alpha 0x0D
            // on light themes and white at the same alpha on dark ones, so the field stays faintly
            // visible in either theme.
            ViewUtil.setBackground(view, DrawableUtils.createRoundRect(DensityUtil.dpToPx(activity, 8.0F), skin.isLightTheme() ? 0x0D000000 : 0x0DFFFFFF));
            return true;
        }
        // Any other tag falls through to the base dialog's handling.
        return super.interpretTag(skin, tag, view);
    }

    @Override
    public void onClick(View view) {
        dismiss();
        // Cancel is relabelled Play in onViewCreated, so it streams the link, while OK starts a
        // download. Both strip whitespace from the link first, but tv_link shows it as received.
        switch (view.getId()) {
            case R.id.dialog_button_cancel:
                DownloadUtils.playUrl(activity, VideoDialogs.removeWhitespace(link), true);
                break;
            case R.id.dialog_button_ok:
                DownloadUtils.startDownload((BaseActivity) activity, VideoDialogs.removeWhitespace(link));
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_video_link_detected, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        link = (String) ArgumentCache.get("link", true);
        TextView title = view.findViewById(R.id.dialog_title);
        title.setText(R.string.video_link_detected);
        ((TextView) view.findViewById(R.id.tv_link)).setText(link);
        TextView download = view.findViewById(R.id.dialog_button_ok);
        download.setText(R.string.download);
        download.setOnClickListener(this);
        TextView play = view.findViewById(R.id.dialog_button_cancel);
        play.setText(R.string.play);
        play.setOnClickListener(this);
    }
}
