/*
 * Models a file or directory node for a browser, where a directory can hold child nodes of the
 * same type in items, forming a tree. It can travel through a Parcel or through Java
 * serialization. Parceling recurses into items through CREATOR, so a whole subtree travels with
 * its root. equals and hashCode cover every field, including the child list, so comparing two
 * roots compares their whole trees.
 */
package com.prisario.mediaplayer.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class FileData implements Parcelable, Serializable {
    /**
     * Reads in writeToParcel's order: name, directory, hidden, path, items, visible. Each boolean
     * travels as one byte, and any nonzero byte means true.
     */
    protected FileData(Parcel in) {
        name = in.readString();
        directory = in.readByte() != 0;
        hidden = in.readByte() != 0;
        path = in.readString();
        items = in.createTypedArrayList(FileData.CREATOR);
        visible = in.readByte() != 0;
    }

    /**
     * New nodes start visible; every other field keeps its Java default, so items is null until
     * setItems runs.
     */
    public FileData() {
        visible = true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeByte((byte) (directory ? 1 : 0));
        dest.writeByte((byte) (hidden ? 1 : 0));
        dest.writeString(path);
        // Each child is written by its own writeToParcel and read back by createTypedArrayList
        // with FileData.CREATOR, so items must hold only FileData.
        dest.writeTypedList(items);
        dest.writeByte((byte) (visible ? 1 : 0));
    }

    public static final Creator<FileData> CREATOR = new Creator<FileData>() {
        @Override
        public FileData createFromParcel(Parcel in) {
            return new FileData(in);
        }

        @Override
        public FileData[] newArray(int size) {
            return new FileData[size];
        }
    };

    public List getItems() {
        return this.items;
    }

    public String getName() {
        return this.name;
    }

    public String getPath() {
        return this.path;
    }

    public boolean isDirectory() {
        return this.directory;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    private boolean directory;
    private boolean hidden;
    private boolean visible;
    private List items;
    private String name;
    private String path;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FileData fileData = (FileData) o;
        return directory == fileData.directory && hidden == fileData.hidden && visible == fileData.visible && Objects.equals(name, fileData.name) && Objects.equals(path, fileData.path) && Objects.equals(items, fileData.items);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, directory, hidden, path, items, visible);
    }
}
