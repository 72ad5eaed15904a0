/*
 * Holds one saved video position and carries it between Android components as a Parcelable. The
 * parcel constructor must read the fields in exactly the order writeToParcel writes them: int,
 * int, string, int, long. A change to one of the two needs the same change in the other. The
 * no-argument constructor leaves every field at zero or null until the setters fill it.
 */
package com.prisario.mediaplayer.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the bookmark table: bookmarkId is _id, mediaId the media id (m_id), name the name,
 * position the playback position in ms and time the moment it was made (book_time).
 */
public class VideoBookmark implements Parcelable {
    private int bookmarkId;
    private int mediaId;
    private String name;
    private int position;
    private long time;

    public VideoBookmark() {
    }

    /**
     * Reads each field with the same typed call that writeToParcel used for it, because a parcel
     * has no field names, only a sequence.
     */
    protected VideoBookmark(Parcel parcel) {
        bookmarkId = parcel.readInt();
        mediaId = parcel.readInt();
        name = parcel.readString();
        position = parcel.readInt();
        time = parcel.readLong();
    }

    public int getBookmarkId() {
        return bookmarkId;
    }

    public void setBookmarkId(int bookmarkId) {
        this.bookmarkId = bookmarkId;
    }

    public int getMediaId() {
        return mediaId;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(bookmarkId);
        parcel.writeInt(mediaId);
        parcel.writeString(name);
        parcel.writeInt(position);
        parcel.writeLong(time);
    }

    /**
     * Required by Parcelable to rebuild instances on the receiving side, and it delegates to the
     * protected parcel constructor.
     */
    public static final Creator<VideoBookmark> CREATOR = new Creator<VideoBookmark>() {
        @Override
        public VideoBookmark createFromParcel(Parcel parcel) {
            return new VideoBookmark(parcel);
        }

        @Override
        public VideoBookmark[] newArray(int size) {
            // Returns an array of nulls for the framework to fill.
            return new VideoBookmark[size];
        }
    };
}
