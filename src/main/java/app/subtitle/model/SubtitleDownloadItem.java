/*
 * Groups a subtitle request, one SubtitleInfo result and a name into one value. The constructor
 * stores all three without checks, and with no setters they stay fixed afterwards.
 */
package app.subtitle.model;

import com.prisario.mediaplayer.subtitle.download.SubtitleInfo;
import com.prisario.mediaplayer.subtitle.download.SubtitleRequest;

public class SubtitleDownloadItem {
    private SubtitleRequest request;
    private SubtitleInfo info;
    private String name;

    public SubtitleDownloadItem(SubtitleRequest request, SubtitleInfo info, String name) {
        this.request = request;
        this.info = info;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public SubtitleInfo getInfo() {
        return info;
    }

    public SubtitleRequest getRequest() {
        return request;
    }
}
