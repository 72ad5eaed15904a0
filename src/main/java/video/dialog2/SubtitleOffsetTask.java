package video.dialog2;

import executor.BackgroundExecutor;

// Hands the storing of a media item's subtitle offset to the background executor.
class SubtitleOffsetTask implements Runnable {

    final SubtitleSettingDialog owner;
    final int mediaId;
    final int offset;

    SubtitleOffsetTask(SubtitleSettingDialog dialog, int mediaId, int offset) {
        this.owner = dialog;
        this.mediaId = mediaId;
        this.offset = offset;
    }


    /**
     * This runs when DelayedTasks fires. The database write itself is handed to the background
     * executor.
     */
    @Override
    public void run() {
        BackgroundExecutor.getExecutor().execute(new SubtitleOffsetPost(this));
    }
}
