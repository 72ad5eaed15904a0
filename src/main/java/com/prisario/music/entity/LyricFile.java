package com.prisario.music.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

import util.IntParser;

/**
 * Equality and hashing depend only on path. selected is neither parcelled nor copied.
 */
public class LyricFile implements Parcelable {
    private long length;
    private String name;
    private String path;
    private boolean directory;
    private boolean selected;
    private String folder;
    private int fileType;
    private int position;

    public int getFileType() {
        return this.fileType;
    }

    public long getLength() {
        return this.length;
    }

    public String getFolder() {
        return this.folder;
    }

    public String getPath() {
        return this.path;
    }

    public String getName() {
        return this.name;
    }

    public int getPosition() {
        return this.position;
    }

    public boolean isDirectory() {
        return this.directory;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    public void setLength(long length) {
        this.length = length;
    }

    /**
     * selected is not copied, so the target keeps its own selection state.
     */
    public void copyFrom(LyricFile musicFile) {
        setLength(musicFile.getLength());
        setName(musicFile.getName());
        setDirectory(musicFile.isDirectory());
        setFolder(musicFile.getFolder());
        setPath(musicFile.getPath());
        setFileType(musicFile.getFileType());
        setPosition(musicFile.getPosition());
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * length, fileType and position stay at 0 for file-built instances until set explicitly.
     */
    public LyricFile(File file) {
        setName(file.getName());
        setFolder(file.getParent());
        setPath(file.getAbsolutePath());
        setDirectory(file.isDirectory());
    }

    public LyricFile(String str) {
        this(new File(str));
    }

    /**
     * Reads must follow writeToParcel's order exactly: length, name, path, folder, directory,
     * fileType, position. A parcelled copy comes back with selected false.
     */
    protected LyricFile(Parcel in) {
        this.length = in.readLong();
        this.name = in.readString();
        this.path = in.readString();
        this.folder = in.readString();
        this.directory = in.readByte() != 0;
        this.fileType = in.readInt();
        this.position = in.readInt();
    }

    public LyricFile() {
    }

    public static final Creator<LyricFile> CREATOR = new Creator<LyricFile>() {
        @Override
        public LyricFile[] newArray(int size) {
            return new LyricFile[size];
        }

        @Override
        public LyricFile createFromParcel(Parcel parcel) {
            return new LyricFile(parcel);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        LyricFile musicFile = (LyricFile) obj;
        // Two instances with the same path are equal even if their names, lengths or positions
        // differ.
        return IntParser.isEqual(this.path, musicFile.path);
    }

    @Override
    public int hashCode() {
        // A constant hash stays consistent with path-based equals, but all instances share one
        // hash bucket.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.length);
        parcel.writeString(this.name);
        parcel.writeString(this.path);
        parcel.writeString(this.folder);
        parcel.writeByte(this.directory ? (byte) 1 : 0);
        parcel.writeInt(this.fileType);
        parcel.writeInt(this.position);
    }
}
