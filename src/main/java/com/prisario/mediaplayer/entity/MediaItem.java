package com.prisario.mediaplayer.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.dialog2.NamedUriSource;

import util.AppHolder;

/**
 * One audio or video entry. Only fields written in writeToParcel survive a Parcel round trip. key,
 * enabled, thumbPath, checked and favorite come back at their field defaults.
 */
public class MediaItem implements Parcelable, NamedUriSource {
    private int trackNumber;
    private int size;
    private int displayMode;
    private int bitrate;
    private String album;
    private String artist;
    private String genre;
    private int volume;
    private String folder;
    private int id;
    private String title;
    private int type;
    private int height;
    private boolean hasCover;
    private boolean selected;
    private long dateTaken;
    private String path;
    private String sourceData = null;
    private int sampleRate;
    private int rotation;
    private float playbackSpeed;
    private int width;
    private int sourceType;
    private int uniqueId;
    private long duration;
    private long dateAdded;
    private long dateModified;
    private int sortIndex;
    private int channels;
    private String composer;
    private int albumId;
    private boolean favorite;
    private int position;
    private boolean checked;
    private long importTime;
    private int playCount;
    private boolean cached;
    private String key;
    /**
     * enabled, key and thumbPath are not parcelled or copied, so copies and parcelled instances
     * get the defaults here.
     */
    private boolean enabled = true;
    private String thumbPath = "";
    /**
     * delay starts at -100, lastPlayed at -1 and state at 0. isFinished is true only for state 2.
     */
    private int delay = -100;
    private long lastPlayed = -1;
    private int state = 0;

    public MediaItem() {
        type = 1; // 1 for audio type
        title = "";
        path = "";
        album = "";
        artist = "";
    }


    /**
     * Builds a placeholder item. Its id is -1, so isValid, isStorable and hasId are all false.
     * Type 0 gives the title "Music" and any other value gives "Video". The argument also becomes
     * sourceType, so 0 makes it local and 1 makes it network.
     */
    public static MediaItem createForType(int type) {
        MediaItem mediaItem = new MediaItem();
        mediaItem.setId(-1);
        mediaItem.setTitle(type == 0 ? "Music" : "Video");
        mediaItem.setGenre("genres");
        mediaItem.setAlbum("album");
        mediaItem.setArtist("artist");
        mediaItem.setFileSize(1L);
        mediaItem.setDuration(0);
        mediaItem.setMediaType(type);
        return mediaItem;
    }

    public int getMediaStoreId() {
        return size;
    }

    public void setMediaStoreId(int size) {
        this.size = size;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public void setLastPlayTime(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public long getLastPlayTime() {
        return dateAdded;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public int getSampleRate() {
        return bitrate;
    }

    public void setRingtone(boolean hasCover) {
        this.hasCover = hasCover;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setSampleRate(int bitrate) {
        this.bitrate = bitrate;
    }

    public long getFileSize() {
        return duration;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public String getSourceData() {
        return sourceData;
    }

    public void setFileSize(long duration) {
        this.duration = duration;
    }

    public void setSourceData(String sourceData) {
        this.sourceData = sourceData;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getShowState() {
        return type;
    }

    public void setShowState(int type) {
        this.type = type;
    }

    public long getStateTime() {
        return dateTaken;
    }

    public void setStateTime(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public int getPlaylistEntryId() {
        return albumId;
    }

    public void setPlaylistEntryId(int albumId) {
        this.albumId = albumId;
    }

    /**
     * Returns the title field. getTitle, from NamedUriSource, returns path instead.
     */
    public String getTitle2() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTrackNumber() {
        return trackNumber;
    }

    public void setTrackNumber(int trackNumber) {
        this.trackNumber = trackNumber;
    }

    public int getMediaType() {
        return sourceType;
    }

    public void setMediaType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getYear() {
        return rotation;
    }

    public void setYear(int rotation) {
        this.rotation = rotation;
    }

    public boolean isLocal() {
        return getMediaType() == 0;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    /**
     * Reads a boolean resource through AppHolder on every call, so the app context must already be
     * set. With the flag true, display modes 1 and 3 count as video display; otherwise only mode 1
     * does. This matches the modes that setFullScreen assigns.
     */
    public boolean isVideoDisplay() {
        boolean isAndroidProject = AppHolder.getInstance().getContext().getResources().getBoolean(media.player.hd.video.player.R.bool.isAndroidProject);
        if (isAndroidProject) {
            if (displayMode == 1 || displayMode == 3) {
                return true;
            }
            return false;
        } else if (displayMode != 1) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isFinished() {
        return state == 2;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Ids -1, -5 and -6 are not valid. isStorable rejects only -1 and -5, so an item with id -6 is
     * storable but not valid. hasId rejects only -1.
     */
    public boolean isValid() {
        return -1 != id && -5 != id && -6 != id;
    }

    public boolean isRingtone() {
        return hasCover;
    }

    public boolean isAudio() {
        return type == 1;
    }

    /**
     * Shown in the library: type holds the "show" column, which is 1 for a visible item (0 hidden,
     * 4 deleted).
     */
    public boolean isAvailable() {
        return type == 1;
    }

    public boolean isStorable() {
        return -1 != id && -5 != id;
    }

    public boolean hasId() {
        return id != -1;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isNetwork() {
        return getMediaType() == 1;
    }


    @Override
    public Uri uriAt(int index) {
        return null;
    }

    /**
     * The NamedUriSource methods map to other fields here. getTitle returns path, title() returns
     * thumbPath, and getPath and uriAt return null.
     */
    @Override
    public String getTitle() {
        return path;
    }

    @Override
    public String title() {
        return thumbPath;
    }

    @Override
    public String getPath() {
        return null;
    }


    /**
     * The copy gets a fresh negative uniqueId from a shared static counter. The counter starts at
     * -1 and is decremented first, so the first temp copy gets -2, the next -3, and so on. These
     * never overlap the positive ids from copyAsNew.
     */
    public MediaItem copyAsTemp() {
        MediaItem mediaItem = new MediaItem(this);
        mediaItem.uniqueId = --negativeIdCounter;
        return mediaItem;
    }

    /**
     * Creates and returns a copy of this MediaItem with a new unique ID.
     *
     * @return A copy of this MediaItem with a new unique ID.
     */
    public MediaItem copyAsNew() {
        MediaItem mediaItem = new MediaItem(this);
        // The static counter starts at 0 and is incremented first, so the first copy gets uniqueId
        // 1, then 2, and so on.
        mediaItem.uniqueId = ++positiveIdCounter;
        return mediaItem;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getLyricPath() {
        return composer;
    }

    public void setLyricPath(String composer) {
        this.composer = composer;
    }

    public int getLyricOffset() {
        return sampleRate;
    }

    public void setLyricOffset(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getLyricMargin() {
        return channels;
    }

    public void setLyricMargin(int channels) {
        this.channels = channels;
    }

    public int getLyricPosition() {
        return volume;
    }

    public void setLyricPosition(int volume) {
        this.volume = volume;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public long getAlbumId() {
        return importTime;
    }

    public void setAlbumId(long importTime) {
        this.importTime = importTime;
    }

    public long getDateModified() {
        return dateModified;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public int getDuration() {
        return playCount;
    }

    public void setDuration(int playCount) {
        this.playCount = playCount;
    }

    public String getPath2() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getBitrate() {
        return sortIndex;
    }

    public void setBitrate(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getAudioSyncOffset() {
        return playbackSpeed;
    }

    public void setAudioSyncOffset(float playbackSpeed) {
        this.playbackSpeed = playbackSpeed;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    /**
     * Overwrites descriptive and playback fields only. id, uniqueId, type, sourceType, size,
     * duration, favorite and checked keep this item's values, so the id that equals compares is
     * unaffected.
     */
    public void copyFrom(MediaItem mediaItem) {
        this.path = mediaItem.getPath2();
        this.album = mediaItem.getAlbum();
        this.artist = mediaItem.getArtist();
        this.title = mediaItem.getTitle2();
        this.genre = mediaItem.getGenre();
        this.displayMode = mediaItem.getDisplayMode();
        this.composer = mediaItem.getLyricPath();
        this.sampleRate = mediaItem.getLyricOffset();
        this.channels = mediaItem.getLyricMargin();
        this.volume = mediaItem.getLyricPosition();
        this.folder = mediaItem.getFolder();
        this.selected = mediaItem.isSelected();
        this.volume = mediaItem.getLyricPosition();
        this.playbackSpeed = mediaItem.getAudioSyncOffset();
        this.delay = mediaItem.getAudioTrackIndex();
        // Copies lastPlayed and state too, so the item keeps the source's play progress.
        this.setDecodeType(mediaItem.getDecodeType());
        this.state = mediaItem.getState();
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Same defaults as the no-argument constructor, but the id is caller-supplied.
     */
    public MediaItem(int id) {
        type = 1; // 1 for audio type
        title = "";
        path = "";
        album = "";
        artist = "";
        this.id = id;
    }

    /**
     * Defaults are set first and then overwritten by the reads below. Reads must follow
     * writeToParcel field for field. Adding a field means inserting it at the same position in
     * both methods, or every later field shifts.
     */
    protected MediaItem(Parcel parcel) {
        type = 1; // 1 for audio type
        title = "";
        path = "";
        album = "";
        artist = "";
        id = parcel.readInt();
        size = parcel.readInt();
        albumId = parcel.readInt();
        title = parcel.readString();
        path = parcel.readString();
        duration = parcel.readLong();
        playCount = parcel.readInt();
        dateAdded = parcel.readLong();
        dateModified = parcel.readLong();
        uniqueId = parcel.readInt();
        displayMode = parcel.readInt();
        selected = parcel.readByte() != 0;
        sourceType = parcel.readInt();
        importTime = parcel.readLong();
        trackNumber = parcel.readInt();
        type = parcel.readInt();
        dateTaken = parcel.readLong();
        sortIndex = parcel.readInt();
        bitrate = parcel.readInt();
        album = parcel.readString();
        artist = parcel.readString();
        genre = parcel.readString();
        folder = parcel.readString();
        composer = parcel.readString();
        sampleRate = parcel.readInt();
        channels = parcel.readInt();
        volume = parcel.readInt();
        rotation = parcel.readInt();
        hasCover = parcel.readByte() != 0;
        width = parcel.readInt();
        height = parcel.readInt();
        position = parcel.readInt();
        sourceData = parcel.readString();
        playbackSpeed = parcel.readFloat();
        // cached travels as an int, unlike the other booleans, which are bytes. The read and the
        // write must both stay int.
        cached = parcel.readInt() == 1;
        delay = parcel.readInt();
        lastPlayed = parcel.readLong();
        state = parcel.readInt();
    }

    /**
     * Field-by-field copy that keeps uniqueId, checked and favorite. key, enabled and thumbPath
     * are not copied and take their defaults.
     */
    public MediaItem(MediaItem source) {
        type = 1; // 1 for audio type
        title = "";
        path = "";
        album = "";
        artist = "";
        this.id = source.id;
        this.size = source.size;
        this.albumId = source.albumId;
        this.title = source.title;
        this.path = source.path;
        this.duration = source.duration;
        this.playCount = source.playCount;
        this.dateAdded = source.dateAdded;
        this.dateModified = source.dateModified;
        this.uniqueId = source.uniqueId;
        this.displayMode = source.displayMode;
        this.selected = source.selected;
        this.sourceType = source.sourceType;
        this.importTime = source.importTime;
        this.trackNumber = source.trackNumber;
        this.type = source.type;
        this.dateTaken = source.dateTaken;
        this.sortIndex = source.sortIndex;
        this.bitrate = source.bitrate;
        this.album = source.album;
        this.artist = source.artist;
        this.genre = source.genre;
        this.folder = source.folder;
        this.composer = source.composer;
        this.sampleRate = source.sampleRate;
        this.channels = source.channels;
        this.volume = source.volume;
        this.rotation = source.rotation;
        this.hasCover = source.hasCover;
        this.width = source.width;
        this.height = source.height;
        this.position = source.position;
        this.checked = source.checked;
        this.favorite = source.favorite;
        this.sourceData = source.sourceData;
        this.cached = source.cached;
        this.delay = source.getAudioTrackIndex();
        this.lastPlayed = source.getDecodeType();
        this.state = source.state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is the wire format that the Parcel constructor reads back. Keep both lists in
     * step.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        MediaItem mediaItem = this;
        parcel.writeInt(mediaItem.id);
        parcel.writeInt(mediaItem.size);
        parcel.writeInt(mediaItem.albumId);
        parcel.writeString(mediaItem.title);
        parcel.writeString(mediaItem.path);
        parcel.writeLong(mediaItem.duration);
        parcel.writeInt(mediaItem.playCount);
        parcel.writeLong(mediaItem.dateAdded);
        parcel.writeLong(mediaItem.dateModified);
        parcel.writeInt(mediaItem.uniqueId);
        parcel.writeInt(mediaItem.displayMode);
        parcel.writeByte(mediaItem.selected ? (byte) 1 : (byte) 0);
        parcel.writeInt(mediaItem.sourceType);
        parcel.writeLong(mediaItem.importTime);
        parcel.writeInt(mediaItem.trackNumber);
        parcel.writeInt(mediaItem.type);
        parcel.writeLong(mediaItem.dateTaken);
        parcel.writeInt(mediaItem.sortIndex);
        parcel.writeInt(mediaItem.bitrate);
        parcel.writeString(mediaItem.album);
        parcel.writeString(mediaItem.artist);
        parcel.writeString(mediaItem.genre);
        parcel.writeString(mediaItem.folder);
        parcel.writeString(mediaItem.composer);
        parcel.writeInt(mediaItem.sampleRate);
        parcel.writeInt(mediaItem.channels);
        parcel.writeInt(mediaItem.volume);
        parcel.writeInt(mediaItem.rotation);
        parcel.writeByte(mediaItem.hasCover ? (byte) 1 : (byte) 0);
        parcel.writeInt(mediaItem.width);
        parcel.writeInt(mediaItem.height);
        parcel.writeInt(mediaItem.position);
        parcel.writeString(mediaItem.sourceData);
        parcel.writeFloat(mediaItem.playbackSpeed);
        parcel.writeInt(mediaItem.cached ? 1 : 0);
        parcel.writeInt(mediaItem.delay);
        parcel.writeLong(mediaItem.lastPlayed);
        parcel.writeInt(mediaItem.state);
    }

    /**
     * When either item is selected, both id and path must match. Otherwise, equal ids other than
     * -6 are enough, whatever the path. With different ids, or when -6 is involved, equal paths
     * are enough. For example, two unselected items with ids 3 and 4 and the same path compare
     * equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        MediaItem mediaItem = (MediaItem) obj;
        if (mediaItem.selected || this.selected) {
            if (id != mediaItem.id || !TextUtils.equals(this.path, mediaItem.path)) {
                return false;
            }
        } else if (id != mediaItem.id || id == -6 || mediaItem.id == -6) {
            if (!TextUtils.equals(this.path, mediaItem.path)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // equals can match items whose ids differ or whose paths differ, so no id or path value
        // is shared by every equal pair; a constant keeps the hash consistent with equals.
        return 0;
    }

    @Override
    public String toString() {
        return "MediaItem{sourceData='" + sourceData + "'}";
    }

    public static final Parcelable.Creator<MediaItem> CREATOR = new Parcelable.Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel parcel) {
            return new MediaItem(parcel);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getAudioTrackIndex() {
        return delay;
    }

    public void setAudioTrackIndex(int delay) {
        this.delay = delay;
    }

    public long getDecodeType() {
        return lastPlayed;
    }

    public void setDecodeType(long lastPlayed) {
        this.lastPlayed = lastPlayed;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Full screen sets mode 1, or mode 3 when the resource flag is set and the source is network.
     * Leaving full screen sets mode 0. The flag is read from resources on each call.
     */
    public void setFullScreen(boolean isFullScreen) {
        boolean isAndroidProject = AppHolder.getInstance().getContext().getResources().getBoolean(media.player.hd.video.player.R.bool.isAndroidProject);
        int mode;
        if (isFullScreen) {
            mode = 1;
            if (isAndroidProject && isNetwork()) {
                mode = 3;
            }
        } else {
            mode = 0;
        }
        this.displayMode = mode;
    }

    /**
     * Static counters shared by all instances. They feed copyAsNew and copyAsTemp.
     */
    private static int positiveIdCounter = 0;
    private static int negativeIdCounter = -1;

}
