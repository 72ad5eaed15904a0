/*
 * Describes a file or folder by name, parent folder, absolute path and a directory flag, plus id,
 * file type and level fields the caller fills in. Instances are built from a File or a path
 * string, copied field by field with copyFrom, or passed between Android components as a
 * Parcelable through CREATOR.
 */
package com.prisario.music.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

import util.IntParser;

/**
 * Equality and hashing depend only on path. removable is neither parcelled nor copied.
 */
public class LyricFile implements Parcelable {
    private long id;
    private String name;
    private String path;
    private boolean directory;
    private boolean removable;
    /**
     * Taken from File.getParent, so it is null when the path has no parent part.
     */
    private String folder;
    private int fileType;
    private int level;

    public int getFileType() {
        return this.fileType;
    }

    public long getId() {
        return this.id;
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

    public int getLevel() {
        return this.level;
    }

    public boolean isDirectory() {
        return this.directory;
    }

    public boolean isRemovable() {
        return this.removable;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * removable is not copied, so the target keeps its own flag.
     */
    public void copyFrom(LyricFile musicFile) {
        setId(musicFile.getId());
        setName(musicFile.getName());
        setDirectory(musicFile.isDirectory());
        setFolder(musicFile.getFolder());
        setPath(musicFile.getPath());
        setFileType(musicFile.getFileType());
        setLevel(musicFile.getLevel());
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * id, fileType and level stay at 0 for file-built instances until set explicitly.
     */
    public LyricFile(File file) {
        setName(file.getName());
        setFolder(file.getParent());
        // getAbsolutePath resolves a relative path against the working directory: "a.lrc" keeps
        // name "a.lrc" but gets an absolute path and a null folder.
        setPath(file.getAbsolutePath());
        // isDirectory asks the filesystem once, here; it is false for a path that does not exist,
        // and the flag is not refreshed later.
        setDirectory(file.isDirectory());
    }

    public LyricFile(String path) {
        this(new File(path));
    }

    /**
     * Reads must follow writeToParcel's order exactly: id, name, path, folder, directory,
     * fileType, level. A parcelled copy comes back with removable false.
     */
    protected LyricFile(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.path = in.readString();
        this.folder = in.readString();
        this.directory = in.readByte() != 0;
        this.fileType = in.readInt();
        this.level = in.readInt();
    }

    public LyricFile() {
    }

    /**
     * Android rebuilds instances from a parcel through this static field, which Parcelable
     * requires.
     */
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
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The exact class comparison means a subclass instance is never equal to a plain LyricFile
        // with the same path.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        LyricFile musicFile = (LyricFile) obj;
        // Two instances with the same path are equal even if their names, ids or levels differ.
        return IntParser.isEqual(this.path, musicFile.path);
    }

    @Override
    public int hashCode() {
        // A constant hash keeps the contract with path-based equality even if the path is null or
        // changes after insertion; every instance falls into the same hash bucket.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.id);
        parcel.writeString(this.name);
        parcel.writeString(this.path);
        parcel.writeString(this.folder);
        // The boolean travels as a byte and is read back as true for any non-zero value.
        parcel.writeByte(this.directory ? (byte) 1 : 0);
        parcel.writeInt(this.fileType);
        parcel.writeInt(this.level);
    }
}
