/*
 * Holds one search entry, made of an id, a keyword and a timestamp, and passes it through a Parcel
 * that writes and reads those three fields in the same order.
 */
package com.prisario.mediaplayer.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchInfo implements Parcelable {
    /**
     * Settable and parceled, but nothing here reads it back.
     */
    private int id;
    private String keyword;
    private long timestamp;

    /**
     * The order id, keyword, timestamp must match writeToParcel; a keyword written as null comes
     * back null.
     */
    protected SearchInfo(Parcel in) {
        id = in.readInt();
        keyword = in.readString();
        timestamp = in.readLong();
    }

    /**
     * Leaves id and timestamp at 0 and keyword null until the setters run.
     */
    public SearchInfo() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(keyword);
        dest.writeLong(timestamp);
    }

    public static final Creator<SearchInfo> CREATOR = new Creator<SearchInfo>() {
        @Override
        public SearchInfo createFromParcel(Parcel in) {
            return new SearchInfo(in);
        }

        @Override
        public SearchInfo[] newArray(int size) {
            return new SearchInfo[size];
        }
    };


    /**
     * get timestamp
     *
     * @return timestamp
     */
    public long getTimestamp() {
        return timestamp;
    }


    /**
     * get keyword
     *
     * @return keyword
     */
    public String getKeyword() {
        return keyword;
    }

    /**
     * set timestamp
     *
     * @param timestamp timestamp
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * set id
     *
     * @param id id
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * set keyword
     *
     * @param keyword keyword
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
