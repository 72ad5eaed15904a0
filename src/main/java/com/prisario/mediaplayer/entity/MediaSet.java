/*
 * Describes a named group of media items with counts, an album link, sort order, date, year and a
 * type code, plus pinned, favorite, enabled and locked flags. It crosses component boundaries as a
 * Parcelable, and copy builds a duplicate through the default constructor and copyFrom. Identity
 * rests on id and type; a few negative ids also require matching names, and in one case matching
 * descriptions, in equals. Parceling and copying carry only some of the fields, so fields they
 * skip revert to defaults in the new object.
 */
package com.prisario.mediaplayer.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import util.IntParser;

public class MediaSet implements Parcelable {
    /**
     * Defaults to -1; ids -4, -5, -6 and -8 change how equals compares.
     */
    private int id = -1;
    private int sortOrder;
    private String description;
    private String name;
    private long date;
    private int musicCount;
    private int type;
    private int year;
    private int albumCount;
    private long albumId;
    private String albumNetPath;
    private String coverPath;
    private boolean pinned;
    private boolean favorite;
    private boolean enabled;
    private boolean locked;
    private String folderPath;

    /**
     * Chains to the three-argument constructor with id -1, an empty name and a count of 0, so
     * description ends up null.
     */
    public MediaSet() {
        this(-1, "", 0);
        this.type = 0;
        this.pinned = false;
    }

    public static MediaSet create() {
        return new MediaSet();
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setMusicCount(int musicCount) {
        this.musicCount = musicCount;
    }

    /**
     * Copies id, name, counts, album fields, sort order, description, date, year, type and
     * favorite. coverPath, pinned, enabled, locked and folderPath keep this object's values.
     */
    public void copyFrom(MediaSet mediaSet) {
        this.id = mediaSet.id;
        this.name = mediaSet.name;
        this.musicCount = mediaSet.musicCount;
        this.albumCount = mediaSet.albumCount;
        this.albumId = mediaSet.albumId;
        this.sortOrder = mediaSet.sortOrder;
        this.albumNetPath = mediaSet.albumNetPath;
        this.description = mediaSet.description;
        this.date = mediaSet.date;
        this.year = mediaSet.year;
        this.type = mediaSet.type;
        this.favorite = mediaSet.favorite;
    }

    /**
     * Type 0 is both the default and the root; isSpecialType checks for type 1, and a set with any
     * other type is neither.
     */
    public boolean isRoot() {
        return type == 0;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getAlbumCount() {
        return albumCount;
    }

    public long getAlbumId() {
        return albumId;
    }

    public String getAlbumNetPath() {
        return albumNetPath;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public long getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public int getId() {
        return id;
    }

    public int getMusicCount() {
        return musicCount;
    }

    public String getName() {
        return name;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public int getType() {
        return type;
    }

    public int getYear() {
        return year;
    }

    public boolean isPinned() {
        return pinned;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * True only when name, not folderPath, is exactly that path string; TextUtils.equals returns
     * false for a null name.
     */
    public boolean isInternalStorage() {
        return TextUtils.equals(this.name, "/storage/emulated/0");
    }

    public boolean isSpecialType() {
        return type == 1;
    }

    public void setAlbumCount(int albumCount) {
        this.albumCount = albumCount;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setAlbumNetPath(String albumNetPath) {
        this.albumNetPath = albumNetPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    /**
     * The copy starts from default-constructor values, so after copyFrom its coverPath and
     * folderPath are null and pinned, enabled and locked are false, whatever this set holds.
     */
    public MediaSet copy() {
        MediaSet copy = new MediaSet();
        copy.copyFrom(this);
        return copy;
    }

    /**
     * Sets name to the empty string and leaves description and all counts at their defaults.
     */
    public MediaSet(int id) {
        this.name = "";
        this.type = 0;
        this.pinned = false;
        this.id = id;
    }

    public MediaSet(int id, String name, int musicCount) {
        this(id, name, musicCount, null);
    }

    public MediaSet(int id, String name, int musicCount, String description) {
        this.id = -1;
        this.type = 0;
        this.pinned = false;
        this.id = id;
        this.name = name;
        this.musicCount = musicCount;
        this.description = description;
    }

    /**
     * Reads in writeToParcel's order. favorite, pinned, enabled, locked, coverPath and folderPath
     * are not carried, so they come back as their defaults.
     */
    protected MediaSet(Parcel parcel) {
        this.id = -1;
        this.name = "";
        this.type = 0;
        this.pinned = false;
        this.id = parcel.readInt();
        this.name = parcel.readString();
        this.description = parcel.readString();
        this.musicCount = parcel.readInt();
        this.albumCount = parcel.readInt();
        this.albumId = parcel.readLong();
        this.albumNetPath = parcel.readString();
        this.sortOrder = parcel.readInt();
        this.date = parcel.readLong();
        this.year = parcel.readInt();
        this.type = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Example: two sets with id 3 and type 0 are equal even if their names differ. With id -5,
     * both name and description must also match through IntParser.isEqual; with id -4, -6 or -8,
     * only name must. Sets with a different type or id are never equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        MediaSet other = (MediaSet) obj;
        if (type != other.type || id != other.id) {
            return false;
        }
        if (id == -4 || id == -6 || id == -8) {
            return IntParser.isEqual(name, other.name);
        }
        if (id == -5) {
            return IntParser.isEqual(name, other.name) && IntParser.isEqual(description, other.description);
        }
        return true;
    }

    /**
     * Combines id and type as 31 * id + type, the fields that every equal pair shares. For
     * example, id 2 with type 0 hashes to 62.
     */
    @Override
    public int hashCode() {
        int result = id;
        result *= 31;
        result += type;
        return result;
    }

    @Override
    public String toString() {
        // Lists the parceled fields; the flags, coverPath and folderPath are left out.
        return "MediaSet{id=" + id + ", name='" + name + "', des='" + description + '\'' + ", musicCount=" + musicCount + ", albumCount=" + albumCount + ", albumId=" + albumId + ", albumNetPath='" + albumNetPath + '\'' + ", sort=" + sortOrder + ", date=" + date + ", year=" + year + ", type=" + type + '}';
    }

    /**
     * Writes the same eleven values the Parcel constructor reads, in the same order.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.id);
        parcel.writeString(this.name);
        parcel.writeString(this.description);
        parcel.writeInt(this.musicCount);
        parcel.writeInt(this.albumCount);
        parcel.writeLong(this.albumId);
        parcel.writeString(this.albumNetPath);
        parcel.writeInt(this.sortOrder);
        parcel.writeLong(this.date);
        parcel.writeInt(this.year);
        parcel.writeInt(this.type);
    }

    public static final Creator<MediaSet> CREATOR = new Creator<MediaSet>() {
        public MediaSet createFromParcel(Parcel parcel) {
            return new MediaSet(parcel);
        }

        public MediaSet[] newArray(int size) {
            return new MediaSet[size];
        }
    };
}
