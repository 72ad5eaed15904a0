/*
 * Ties a SubtitleRequest to a raw ArrayList of results. getInfos returns the very list that was
 * passed in, so changes a caller makes to it show through the holder.
 */
package app.subtitle.model;

import com.prisario.mediaplayer.subtitle.download.SubtitleRequest;

import java.util.ArrayList;

public class SubtitleResultHolder {
    private SubtitleRequest request;
    private ArrayList infos;

    public SubtitleResultHolder(SubtitleRequest request, ArrayList infos) {
        this.request = request;
        this.infos = infos;
    }

    public ArrayList getInfos() {
        return infos;
    }

    public SubtitleRequest getRequest() {
        return request;
    }
}
