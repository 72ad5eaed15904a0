package dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseDialog;

import java.util.List;

import app.hide.MediaHideManager;
import media.player.hd.video.player.R;
import util.ArgumentCache;

/**
 * Confirms deleting the chosen videos (duplicates, large or watched ones) from the device. OK
 * deletes the files; MediaHideManager then tells the screen that opened this dialog.
 */
public class DeleteDuplicateDialog extends BaseDialog implements View.OnClickListener {
    private List mediaList;

    /**
     * As in the hide dialog, the list goes through ArgumentCache under "data".
     */
    public static DeleteDuplicateDialog newInstance(List mediaList) {
        DeleteDuplicateDialog dialog = new DeleteDuplicateDialog();
        ArgumentCache.put("data", mediaList);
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
        mediaList = (List) ArgumentCache.get("data", true);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(R.string.delete);
        ((TextView) view.findViewById(R.id.dialog_message)).setText(R.string.delete_video);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Type 1 is video; the files themselves are deleted, and their database rows with them.
        if (v.getId() == R.id.dialog_button_ok && mediaList != null && !mediaList.isEmpty()) {
            MediaHideManager.deleteMedia(activity, mediaList, 1, false, true);
        }
        dismiss();
    }
}
