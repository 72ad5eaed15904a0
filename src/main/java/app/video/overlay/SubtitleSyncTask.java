/*
 * Carries the media id and millisecond offset captured by setSubtitleOffset; when run, it hands
 * persistence to a SyncRunnable on the background executor.
 */
package app.video.overlay;

import executor.BackgroundExecutor;

class SubtitleSyncTask implements java.lang.Runnable {
    final SubtitleSettingPanel panel;
    final int id;
    final int offset;

    SubtitleSyncTask(SubtitleSettingPanel panel, int id, int timeSecond) {
        this.panel = panel;
        this.id = id;
        this.offset = timeSecond;
    }

    @Override
    public void run() {
        BackgroundExecutor.getExecutor().execute(new SyncRunnable(this));
    }
}
