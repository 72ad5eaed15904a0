/*
 * Confirms hiding a list of songs or videos and then passes the list to
 * MediaHideManager.hideMediaItems. The list does not travel in the Bundle: newInstance puts it
 * into the static ArgumentCache under key "data", while type and the set-mode flag go into the
 * arguments. onViewCreated reads all three back, so a dialog must be built through newInstance
 * before its view is created. After hiding, the host activity is either ended or has its selection
 * cleared, depending on its class.
 */
package dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.activity.video.ActivityAddMediaToPrivacy;
import com.prisario.music.activity.video.VideoFolderEditActivity;
import com.lb.library.AndroidUtil;

import java.util.List;

import app.hide.MediaHideManager;
import media.player.hd.video.player.R;
import util.ArgumentCache;
import util.ListUtil;

public class HideMediaDialog extends BaseDialog implements View.OnClickListener {
    private List mediaList;
    /**
     * 0 selects song wording in the title and message; any other value selects video wording. The
     * value is also passed unchanged to hideMediaItems.
     */
    private int type;
    /**
     * When true, the title and message ignore both type and the item count and use the generic
     * hide wording.
     */
    private boolean isSetMode;

    public static HideMediaDialog newInstance(List mediaList, int type, boolean isSetMode) {
        HideMediaDialog hideMediaDialog = new HideMediaDialog();
        Bundle data = new Bundle();
        // Because the list is kept out of the arguments Bundle, onViewCreated must fetch it back
        // from the cache under the same key.
        ArgumentCache.put("data", mediaList);
        data.putInt("type", type);
        data.putBoolean("isSet", isSetMode);
        hideMediaDialog.setArguments(data);
        return hideMediaDialog;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel needs no extra work and falls through to dismiss. Only clicks from any other view
        // return without dismissing.
        if (id == R.id.dialog_button_cancel) {

        } else if (id == R.id.dialog_button_ok) {
            // After hiding, an ActivityAddMediaToPrivacy host is ended and a
            // VideoFolderEditActivity host has its selection cleared. Any other host is left as it
            // is.
            MediaHideManager.hideMediaItems(activity, mediaList, type, false);
            if (activity instanceof ActivityAddMediaToPrivacy) {
                AndroidUtil.end(activity);
            } else if (activity instanceof VideoFolderEditActivity) {
                ((VideoFolderEditActivity) activity).clearSelection();
            }
        } else {
            return;
        }
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_dialog_media_lock, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mediaList = (List) ArgumentCache.get("data", true);
        type = getArguments().getInt("type");
        isSetMode = getArguments().getBoolean("isSet");
        TextView title = view.findViewById(R.id.dialog_title);
        TextView message = view.findViewById(R.id.dialog_message);
        // The count picks the title. Exactly 1 uses lock_song or lock_video; any other count, such
        // as 3, uses the plural string formatted with 3.
        int size = ListUtil.size(mediaList);
        String msg;
        if (isSetMode) {
            title.setText(activity.getString(R.string.hide_media_dialog_title));
            msg = activity.getString(R.string.hide_video_dialog_msg);
        } else if (type == 0) {
            title.setText(activity.getString(size == 1 ? R.string.lock_song : R.string.lock_songs, size));
            msg = activity.getString(R.string.hide_music_dialog_msg);
        } else {
            title.setText(activity.getString(size == 1 ? R.string.lock_video : R.string.lock_videos, size));
            msg = activity.getString(R.string.hide_video_dialog_msg);
        }
        message.setText(msg);

        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
    }
}
