/*
 * Confirms deletion of one or more download tasks, removes them through DownloadManager and
 * notifies listeners with a RemoveListEvent. The task list is handed over through ArgumentCache
 * under "deleteTask" in newInstance and read back under the same key in onViewCreated.
 */
package video.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prisario.music.activity.base.BaseDialog;
import com.prisario.video.entity.DownloadFile;

import java.util.List;

import app.audio.AudioController;
import app.download.DownloadManager;
import event.RemoveListEvent;
import media.player.hd.video.player.R;
import util.ArgumentCache;
import util.ListUtil;

public class ConfirmDeleteTasksDialog extends BaseDialog {
    private List tasks;

    public static ConfirmDeleteTasksDialog newInstance(List tasks) {
        ConfirmDeleteTasksDialog deleteTasksDialog = new ConfirmDeleteTasksDialog();
        ArgumentCache.put("deleteTask", tasks);
        return deleteTasksDialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_dialog_common, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tasks = (List) ArgumentCache.get("deleteTask", true);
        // Exactly one task selects the singular message and the cancel path; any other size,
        // including zero, takes the plural message and deleteFiles. For example, three tasks show
        // tip2 and pass the whole list to deleteFiles. It is final so the click listener can
        // capture it.
        final boolean singleFlag = ListUtil.sizeOf(tasks) == 1;
        TextView tvTitle = view.findViewById(R.id.dialog_title);
        TextView tvMessage = view.findViewById(R.id.dialog_message);
        tvTitle.setText(activity.getString(R.string.video_delete));
        tvMessage.setText(singleFlag ? R.string.video_download_delete_tip1 : R.string.video_download_delete_tip2);
        ((TextView) view.findViewById(R.id.dialog_button_ok)).setText(R.string.video_delete);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (singleFlag) {
                    // A single task goes through cancel rather than deleteFiles and is cast to
                    // DownloadFile, so the list must hold DownloadFile objects.
                    DownloadManager.getInstance().cancel((DownloadFile) tasks.get(0));
                } else {
                    DownloadManager.getInstance().deleteFiles(tasks);
                }
                // Both branches send the same full list in the event, so observers can drop the
                // affected rows either way.
                AudioController.getInstance().dispatchCustomEvent(RemoveListEvent.create(tasks));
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
