/*
 * Shows a dialog whose progress bar and percent label follow the value passed to setProgress.
 * onCreateView inflates the layout, keeps both views and applies the theme tags. interpretTag then
 * gives a TextView tagged "dialogView" the theme's tab color.
 */
package video.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseDialog;

import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import media.player.hd.video.player.R;

public class CutProgressDialog extends BaseDialog {

    private ProgressBar progressBar;
    private TextView percentText;

    public static CutProgressDialog newInstance() {
        return new CutProgressDialog();
    }

    /**
     * Works only after onCreateView has stored both views. For example, 42 shows "42%" and moves
     * the bar to 42; the bar's maximum comes from the layout.
     */
    public void setProgress(int progress) {
        percentText.setText(progress + "%");
        progressBar.setProgress(progress);
    }

    @Override
    public boolean interpretTag(ThemeStyle style, Object tag, View view) {
        if ("dialogView".equals(tag) && (view instanceof TextView)) {
            ((TextView) view).setTextColor(style.getTabColor());
            return true;
        }
        return super.interpretTag(style, tag, view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_dialog_cut_progress, container, false);
        progressBar = view.findViewById(R.id.progressBar);
        percentText = view.findViewById(com.google.android.flexbox.R.id.text);
        ThemeManager.getInstance().applyTags(view);
        return view;
    }
}
