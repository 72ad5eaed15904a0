package dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseDialog;

import java.util.List;

import app.audio.AudioController;
import app.database.MediaDatabase;
import media.player.hd.video.player.R;
import util.ArgumentCache;
import video.dialog2.VideoDialogs;

/**
 * Confirms hiding video folders from the list. OK clears each folder's show flag (the set's name
 * is its folder path, as in the hidden folders screen), refreshes the lists and then tells the
 * user where hidden folders can be shown again.
 */
public class FolderHideDialog extends BaseDialog implements View.OnClickListener {
    private List<MediaSet> mediaSets;

    /**
     * As in the hide dialog, the list goes through ArgumentCache under "data".
     */
    public static FolderHideDialog newInstance(List<MediaSet> mediaSets) {
        FolderHideDialog dialog = new FolderHideDialog();
        ArgumentCache.put("data", mediaSets);
        dialog.setArguments(new Bundle());
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_dialog_media_lock, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mediaSets = (List<MediaSet>) ArgumentCache.get("data", true);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(R.string.hide_from_list);
        ((TextView) view.findViewById(R.id.dialog_message)).setText(R.string.hide_folder_dialog_msg);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.dialog_button_ok && mediaSets != null && !mediaSets.isEmpty()) {
            for (MediaSet mediaSet : mediaSets) {
                MediaDatabase.setFolderShown(false, mediaSet.getName());
            }
            AudioController.getInstance().notifyMusicListChanged();
            VideoDialogs.showHideFromListCallbackDialog(activity);
        }
    }
}
