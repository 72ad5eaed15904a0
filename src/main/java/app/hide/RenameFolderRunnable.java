/*
 * Background step of RenameFolderCallback: repoints sources under the old folder in both
 * hidden-video lists, then saves the record file and updates MediaItemDb.
 */
package app.hide;

import app.database.MediaItemDb;

class RenameFolderRunnable implements Runnable {
    final RenameFolderCallback owner;

    RenameFolderRunnable(RenameFolderCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        MediaHideManager.updateFolderPath(owner.hiddenVideos, owner.oldFolder, owner.newFolder);
        MediaHideManager.saveHiddenFile(owner.hiddenVideos, 1);
        MediaHideManager.updateFolderPath(owner.mediaVideos, owner.oldFolder, owner.newFolder);
        MediaItemDb.updateAll(owner.mediaVideos);
    }
}
