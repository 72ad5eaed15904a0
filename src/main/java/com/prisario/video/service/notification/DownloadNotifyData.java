package com.prisario.video.service.notification;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What one download notification shows: its id (the download slot, 1000 to 1002), a status
 * text, the file name and the percent done.
 */
public class DownloadNotifyData implements Parcelable {

    private final int id;
    private final String text;
    private final String title;
    private final int progress;

    public DownloadNotifyData(int id, String text, String title, int progress) {
        this.id = id;
        this.text = text;
        this.title = title;
        this.progress = progress;
    }

    protected DownloadNotifyData(Parcel in) {
        id = in.readInt();
        text = in.readString();
        title = in.readString();
        progress = in.readInt();
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(text);
        dest.writeString(title);
        dest.writeInt(progress);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DownloadNotifyData> CREATOR = new Creator<DownloadNotifyData>() {
        @Override
        public DownloadNotifyData createFromParcel(Parcel in) {
            return new DownloadNotifyData(in);
        }

        @Override
        public DownloadNotifyData[] newArray(int size) {
            return new DownloadNotifyData[size];
        }
    };
}
