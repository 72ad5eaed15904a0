/*
 * Shows a narrow dialog with a single OK button, and pressing it dismisses the dialog and finishes
 * the hosting activity.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;

import media.player.hd.video.player.R;

public class FeedbackCompletedDialog extends BaseDialog {
    public static FeedbackCompletedDialog newInstance() {
        return new FeedbackCompletedDialog();
    }

    /**
     * Both the dialog and the screen behind it close, because dismiss() is followed by finish() on
     * the activity the context holds.
     */
    private void onOkClicked(View view) {
        dismiss();
        ((BaseActivity) this.context).finish();
    }

    @Override
    protected float getWidthRatio() {
        // The 0.7 here is the width ratio that BaseDialog reads through this override.
        return 0.7f;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View contentView = layoutInflater.inflate(R.layout.dialog_feedback_completed, null);
        // Hiding cancel leaves OK as the only button.
        contentView.findViewById(R.id.dialog_button_cancel).setVisibility(View.GONE);
        contentView.findViewById(R.id.dialog_button_ok).setOnClickListener(v -> this.onOkClicked(v));
        return contentView;
    }
}
