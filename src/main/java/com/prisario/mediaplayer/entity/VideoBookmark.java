package com.prisario.mediaplayer.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the bookmark table: bookmarkId is _id, position holds the media id (m_id), path the
 * name, duration the playback position in ms and time the moment it was made (book_time).
 */
public class VideoBookmark implements Parcelable {
    private int bookmarkId;
    private int position;
    private String path;
    private int duration;
    private long time;

    public VideoBookmark() {
    }

    protected VideoBookmark(Parcel parcel) {
        bookmarkId = parcel.readInt();
        position = parcel.readInt();
        path = parcel.readString();
        duration = parcel.readInt();
        time = parcel.readLong();
    }

    public int getBookmarkId() {
        return bookmarkId;
    }

    public void setBookmarkId(int bookmarkId) {
        this.bookmarkId = bookmarkId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(bookmarkId);
        parcel.writeInt(position);
        parcel.writeString(path);
        parcel.writeInt(duration);
        parcel.writeLong(time);
    }

    public static final Creator<VideoBookmark> CREATOR = new Creator<VideoBookmark>() {
        @Override
        public VideoBookmark createFromParcel(Parcel parcel) {
            return new VideoBookmark(parcel);
        }

        @Override
        public VideoBookmark[] newArray(int size) {
            return new VideoBookmark[size];
        }
    };
}
