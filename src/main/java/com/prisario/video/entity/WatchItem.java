/*
 * Holds a watched video's id, name, url and watched position and passes it between components as a
 * Parcelable. Equality and hashing use only the url, so the watch-history selection treats entries
 * with the same url as the same item.
 */
package com.prisario.video.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class WatchItem implements Parcelable {
    private int id;
    private String name;
    private String url;
    private long watchedPosition;

    public WatchItem() {
    }

    /**
     * Reads in the order writeToParcel writes: id, name, url, watchedPosition.
     */
    protected WatchItem(Parcel in) {
        id = in.readInt();
        name = in.readString();
        url = in.readString();
        watchedPosition = in.readLong();
    }

    public static final Creator<WatchItem> CREATOR = new Creator<WatchItem>() {
        @Override
        public WatchItem createFromParcel(Parcel in) {
            return new WatchItem(in);
        }

        @Override
        public WatchItem[] newArray(int size) {
            return new WatchItem[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public long getWatchedPosition() {
        return watchedPosition;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWatchedPosition(long watchedPosition) {
        this.watchedPosition = watchedPosition;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WatchItem watchItem = (WatchItem) o;
        // id, name and watchedPosition are ignored, and a null url equals another null url.
        return Objects.equals(url, watchItem.url);
    }

    @Override
    public int hashCode() {
        // Objects.hashCode gives 0 for a null url, which matches equals.
        return Objects.hashCode(url);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeLong(watchedPosition);
    }
}
