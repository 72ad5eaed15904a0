/*
 * Gives a save path made of the download folder joined with the name fixed at construction; the
 * title argument is ignored.
 */
package app.download;

import app.media.util2.DownloadDirs;
import app.task.FilePathProvider;

public class DownloadPathProvider implements FilePathProvider {
	private String folder;
	public DownloadPathProvider(String folder) {
		this.folder = folder;
	}

	@Override
	public String getFilePath(String title) {
		return DownloadDirs.getDownloadFolder() + "/" + folder;
	}
}
