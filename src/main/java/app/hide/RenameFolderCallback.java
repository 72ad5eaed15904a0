/*
 * Finishes a folder move from moveMediaToFolder. When at least one item moved, it renames the
 * folder in MediaDatabase on the calling thread and starts RenameFolderRunnable in the background
 * to rewrite the hidden-video lists it holds. It then shows a success or error toast. Its fields
 * are read by that runnable.
 */
package app.hide;

import android.content.Context;

import app.database.MediaDatabase;

import executor.BackgroundExecutor;

import java.util.List;

import media.player.hd.video.player.R;

import util.ToastUtil;

import fileoperation.OperationTask;

class RenameFolderCallback extends OperationTask.TaskListener {
    final List hiddenVideos;
    final String oldFolder;
    final String newFolder;
    final List mediaVideos;
    final Context context;

    RenameFolderCallback(List videos, String oldPath, String newPath, List mediaVideos, Context context) {
        this.hiddenVideos = videos;
        this.oldFolder = oldPath;
        this.newFolder = newPath;
        this.mediaVideos = mediaVideos;
        this.context = context;
    }

    @Override
    public void onFinished(List results, int count) {
        if (results != null && count > 0) {
            BackgroundExecutor.getExecutor().execute(new RenameFolderRunnable(this));
            MediaDatabase.renameFolder(this.oldFolder, this.newFolder);
        }
        ToastUtil.show(context, (results == null || count <= 0) ? R.string.rename_error : R.string.rename_success);
    }
}
