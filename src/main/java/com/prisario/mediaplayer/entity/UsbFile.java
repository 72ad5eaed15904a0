/*
 * Names a file by path and display name, with an optional parent path, and carries the three
 * strings through a Parcel.
 */
package com.prisario.mediaplayer.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class UsbFile implements Parcelable {
    /**
     * Only the Parcel constructor assigns it; the public constructor and create leave it null, and
     * it has no getter.
     */
    private String parent;
    private String path;
    private String name;

    /**
     * Reads parent, path and name in writeToParcel's order.
     */
    protected UsbFile(Parcel in) {
        parent = in.readString();
        path = in.readString();
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(parent);
        dest.writeString(path);
        dest.writeString(name);
    }


    /**
     * Same as the public constructor, so parent stays null.
     */
    public static UsbFile create(String path, String name) {
        return new UsbFile(path, name);
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public static final Creator<UsbFile> CREATOR = new Creator<UsbFile>() {
        @Override
        public UsbFile createFromParcel(Parcel in) {
            return new UsbFile(in);
        }

        @Override
        public UsbFile[] newArray(int size) {
            return new UsbFile[size];
        }
    };

    public UsbFile(String path, String name) {
        this.path = path;
        this.name = name;
    }
}
