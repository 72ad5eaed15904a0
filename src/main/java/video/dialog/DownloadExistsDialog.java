/*
 * Tells the user that a download task already exists and offers one button that opens the download
 * screen. It keeps no arguments or state and only fills in the common dialog layout.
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
import com.prisario.video.activity.ActivityDownload;

import media.player.hd.video.player.R;

public class DownloadExistsDialog extends BaseDialog {


    public static DownloadExistsDialog newInstance() {
        return new DownloadExistsDialog();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_dialog_common, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvTitle = view.findViewById(R.id.dialog_title);
        TextView tvMessage = view.findViewById(R.id.dialog_message);
        tvTitle.setText(activity.getString(R.string.download));
        tvMessage.setText(R.string.video_download_task_exist);
        ((TextView) view.findViewById(R.id.dialog_button_ok)).setText(R.string.video_download_task_see_all);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host activity must be a BaseActivity, or this cast throws ClassCastException
                // when the button is tapped.
                ActivityDownload.open((BaseActivity) activity, true, true);
                dismiss();
            }
        });
        // Cancel is hidden, leaving the see-all button as the single action.
        view.findViewById(R.id.dialog_button_cancel).setVisibility(View.GONE);
    }


}
