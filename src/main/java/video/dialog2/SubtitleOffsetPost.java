/*
 * Runs on the background executor and writes a SubtitleOffsetTask's offset for its media id to
 * MediaDatabase, passing -1 as the third argument.
 */
package video.dialog2;

import app.database.MediaDatabase;

class SubtitleOffsetPost implements Runnable {

    final SubtitleOffsetTask task;

    SubtitleOffsetPost(SubtitleOffsetTask task) {
        this.task = task;
    }



    @Override
    public void run() {
        MediaDatabase.updateLyricOffset(task.mediaId, task.offset, -1);
    }
}
