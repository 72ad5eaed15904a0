/*
 * Writes the captured subtitle offset for the media id to MediaDatabase on a background thread.
 */
package app.video.overlay;

import app.database.MediaDatabase;

class SyncRunnable implements java.lang.Runnable {
    final SubtitleSyncTask task;

    SyncRunnable(SubtitleSyncTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        MediaDatabase.updateLyricOffset(task.id, task.offset, -1);

    }
}
