/*
 * Runs subtitle downloads and searches off the calling thread and delivers each outcome as an
 * event on MainThreadBus. Each method hands one Runnable to the shared background executor; the
 * Runnable calls SubtitleHttpClient and posts a result object that carries the original request.
 */
package subtitle;

import app.subtitle.model.SubtitleDownloadItem;
import app.subtitle.model.SubtitleResultHolder;
import com.prisario.mediaplayer.subtitle.download.SubtitleInfo;
import com.prisario.mediaplayer.subtitle.download.SubtitleRequest;

import java.util.ArrayList;

import executor.BackgroundExecutor;
import mainthread.MainThreadBus;

public abstract class SubtitleDownloads {

    public static void downloadSubtitle(final SubtitleRequest request, final SubtitleInfo info, final String dir) {
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // A failed download returns null, and the event is still posted with that null
                // path.
                String filePath = SubtitleHttpClient.downloadFile(info, dir);
                MainThreadBus.getInstance().post(new SubtitleDownloadItem(request, info, filePath));
            }
        });
    }

    public static void searchSubtitles(final SubtitleRequest request) {
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // An empty list is posted when the device is offline, the login fails or nothing
                // matched.
                ArrayList results = SubtitleHttpClient.search(request);
                MainThreadBus.getInstance().post(new SubtitleResultHolder(request, results));
            }
        });
    }
}
