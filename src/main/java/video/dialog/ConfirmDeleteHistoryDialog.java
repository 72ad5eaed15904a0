/*
 * Asks the user to confirm removal of watch-history entries, then deletes them and announces the
 * change. The list does not travel in the fragment arguments. newInstance stores it in
 * ArgumentCache under "data", and onViewCreated reads it back under the same key, so the two keys
 * must stay identical.
 */
package video.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import event.WatchHistoryChangedEvent;

import com.prisario.music.activity.base.BaseDialog;

import java.util.List;

import app.audio.AudioController;
import app.watchhistory2.WatchDb;
import media.player.hd.video.player.R;
import util.ArgumentCache;

public class ConfirmDeleteHistoryDialog extends BaseDialog {
    private List historyItems;

    public static ConfirmDeleteHistoryDialog newInstance(List watchItems) {
        ArgumentCache.put("data", watchItems);
        ConfirmDeleteHistoryDialog adviceDialog = new ConfirmDeleteHistoryDialog();
        return adviceDialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_dialog_common, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The raw list is kept as received and passed unchanged to WatchDb.deleteItems when OK is
        // tapped.
        historyItems = (List) ArgumentCache.get("data", true);
        TextView tvTitle = view.findViewById(R.id.dialog_title);
        TextView tvMessage = view.findViewById(R.id.dialog_message);
        tvTitle.setText(activity.getString(R.string.video_watch_history_delete));
        tvMessage.setText(R.string.video_watch_history_delete_tip);
        ((TextView) view.findViewById(R.id.dialog_button_ok)).setText(R.string.video_delete);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                WatchDb.deleteItems(historyItems);
                // Dispatched only after deleteItems is called, so history screens are told to
                // refresh once removal has been requested; cancel just dismisses.
                AudioController.getInstance().dispatchCustomEvent(new WatchHistoryChangedEvent());
            }
        });
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
