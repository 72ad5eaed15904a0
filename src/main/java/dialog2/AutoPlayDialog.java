/*
 * Shows a confirm/cancel dialog on a dark rounded background. Confirming stores 1 through
 * VideoPlayerPrefs.setBackgroundPlay and then closes the dialog; cancelling only closes it.
 * createBackground supplies the card drawable, onCreateView inflates the layout, and onViewCreated
 * attaches both button handlers once the view exists.
 */
package dialog2;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseDialog;

import media.player.hd.video.player.R;

import util.AppHolder;
import util.DensityUtil;

import app.media.util2.VideoPlayerPrefs;

public class AutoPlayDialog extends BaseDialog {
    public static AutoPlayDialog newInstance() {
        AutoPlayDialog autoPlayDialog = new AutoPlayDialog();
        return autoPlayDialog;
    }

    @Override
    protected Drawable createBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(0xFF262626);
        // The 12 dp corner radius is converted to pixels with the application context from
        // AppHolder, not with the fragment's activity field.
        gradientDrawable.setCornerRadius(DensityUtil.dpToPx(AppHolder.getInstance().getContext(), 12.0F));
        return gradientDrawable;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_auto_play_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView confirmTextView = ((TextView) view.findViewById(R.id.dialog_button_ok));
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the OK path writes the preference, so declining leaves the stored value
                // unchanged.
                VideoPlayerPrefs.getInstance().setBackgroundPlay(1);
                dismiss();
            }
        });
        TextView cancelTextView = view.findViewById(R.id.dialog_button_cancel);
        // The cancel label is set at runtime to the auto-play wording, replacing whatever text the
        // layout defines.
        cancelTextView.setText(R.string.dialog_auto_play_cancel);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
