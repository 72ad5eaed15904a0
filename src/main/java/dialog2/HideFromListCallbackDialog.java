/*
 * Reuses the media lock dialog layout as a one-button message. onViewCreated replaces its title
 * and text with the success strings, makes OK dismiss, and removes the cancel button.
 */
package dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseDialog;

import media.player.hd.video.player.R;

/**
 * Shown after folders were hidden from the list: tells where they can be shown again. OK is the
 * only button.
 */
public class HideFromListCallbackDialog extends BaseDialog {

    public static HideFromListCallbackDialog newInstance() {
        return new HideFromListCallbackDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so its root layout params are not resolved
        // against the container. FolderHideDialog inflates the same layout.
        return inflater.inflate(R.layout.layout_dialog_media_lock, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(R.string.hide_success);
        ((TextView) view.findViewById(R.id.dialog_message)).setText(R.string.hide_from_list_callback_msg);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // GONE rather than INVISIBLE, so the cancel button takes no space in the row and OK is the
        // only button left.
        view.findViewById(R.id.dialog_button_cancel).setVisibility(View.GONE);
    }
}
