/*
 * Carries one album's id, song count, name, artist and two image paths between Android components
 * as a Parcelable; instances are only built from a Parcel through CREATOR and read back through
 * two getters.
 */
package com.prisario.mediaplayer.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AlbumData implements Parcelable {
    private int albumId;
    private int songCount;
    private String name;
    private String artPath;
    private String coverPath;
    private String artist;

    /**
     * Reads fields in the exact order writeToParcel writes them, with artist before artPath rather
     * than in declaration order; changing either side alone shifts every later string.
     */
    protected AlbumData(Parcel in) {
        albumId = in.readInt();
        songCount = in.readInt();
        name = in.readString();
        artist = in.readString();
        artPath = in.readString();
        coverPath = in.readString();
    }

    public String getTitle() {
        return name;
    }

    public String getArtist() {
        return artist;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(albumId);
        dest.writeInt(songCount);
        dest.writeString(name);
        dest.writeString(artist);
        dest.writeString(artPath);
        dest.writeString(coverPath);
    }

    public static final Creator<AlbumData> CREATOR = new Creator<AlbumData>() {
        @Override
        public AlbumData createFromParcel(Parcel in) {
            return new AlbumData(in);
        }

        @Override
        public AlbumData[] newArray(int size) {
            return new AlbumData[size];
        }
    };
}
