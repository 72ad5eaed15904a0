/*
 * Holds one playable media entry: ids, descriptive tags, file facts, lyric and audio-sync
 * settings, display mode and play state. Items move between components as a Parcelable whose
 * reader and writer walk the same field order. They are duplicated through the copy constructor,
 * either directly or through copyAsTemp and copyAsNew, which also stamp a fresh uniqueId from two
 * class-wide counters. Ids -1, -5 and -6 turn off isValid, isStorable and hasId in different
 * combinations, and -6 also changes equals. setFullScreen sets the display mode and isVideoDisplay
 * reads it; both read a boolean app resource.
 */
package com.prisario.mediaplayer.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.dialog2.NamedUriSource;

import util.AppHolder;

public class MediaItem implements Parcelable, NamedUriSource {
    private int trackNumber;
    private int mediaStoreId;
    /**
     * setFullScreen stores 0 when not full screen and 1 when full screen. It stores 3 for a
     * full-screen network item when the isAndroidProject resource is true; isVideoDisplay reads
     * these same values.
     */
    private int displayMode;
    private int sampleRate;
    private String album;
    private String artist;
    private String genre;
    private int lyricPosition;
    private String folder;
    /**
     * equals compares this field, and isValid, isStorable and hasId check it; -1, -5 and -6 get
     * special treatment, and createForType uses -1.
     */
    private int id;
    private String title;
    /**
     * Starts at 1 in every constructor before a parcel or source item may overwrite it; isAudio
     * and isAvailable are both true only at 1.
     */
    private int showState;
    private int height;
    private boolean ringtone;
    /**
     * When either of two items is selected, equals requires both the same id and the same path.
     */
    private boolean selected;
    private long stateTime;
    private String path;
    /**
     * The only field toString prints; it is parceled and copied, and may be null.
     */
    private String sourceData = null;
    private int lyricOffset;
    private int year;
    /**
     * A float, parceled with writeFloat and carried over by copyFrom as well as by the copy
     * constructor.
     */
    private float audioSyncOffset;
    private int width;
    private int mediaType;
    /**
     * The copy constructor and parceling keep it unchanged; copyAsTemp and copyAsNew replace it
     * with a fresh negative or positive value from the static counters.
     */
    private int uniqueId;
    private long fileSize;
    private long lastPlayTime;
    private long dateModified;
    private int bitrate;
    private int lyricMargin;
    private String lyricPath;
    private int playlistEntryId;
    private boolean favorite;
    private int position;
    private boolean checked;
    private long albumId;
    private int duration;
    private boolean cached;
    /**
     * Neither written to the parcel nor copied by the copy constructor, so both kinds of copy
     * start with key null.
     */
    private String key;
    private boolean enabled = true;
    /**
     * Starts empty rather than null. title() returns it, but it is neither parceled nor copied, so
     * copies go back to the empty string.
     */
    private String thumbPath = "";
    /**
     * audioTrackIndex starts at -100, decodeType at -1 and state at 0. isFinished is true only for
     * state 2.
     */
    private int audioTrackIndex = -100;
    private long decodeType = -1;
    /**
     * Carried alike by copyFrom, the copy constructor and parceling.
     */
    private int state = 0;

    /**
     * Leaves id at 0, so the item counts as valid, storable and having an id. title, path, album
     * and artist start empty instead of null, while genre, folder, lyricPath and key stay null.
     */
    public MediaItem() {
        showState = 1; // 1: shown
        title = "";
        path = "";
        album = "";
        artist = "";
    }


    /**
     * Builds a placeholder item. Its id is -1, so isValid, isStorable and hasId are all false.
     * Type 0 gives the title "Music" and any other value gives "Video". The argument also becomes
     * mediaType, so 0 makes it local and 1 makes it network.
     */
    public static MediaItem createForType(int mediaType) {
        MediaItem mediaItem = new MediaItem();
        mediaItem.setId(-1);
        mediaItem.setTitle(mediaType == 0 ? "Music" : "Video");
        mediaItem.setGenre("genres");
        mediaItem.setAlbum("album");
        mediaItem.setArtist("artist");
        mediaItem.setFileSize(1L);
        mediaItem.setDuration(0);
        mediaItem.setMediaType(mediaType);
        return mediaItem;
    }

    public int getMediaStoreId() {
        return mediaStoreId;
    }

    public void setMediaStoreId(int mediaStoreId) {
        this.mediaStoreId = mediaStoreId;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public void setLastPlayTime(long lastPlayTime) {
        this.lastPlayTime = lastPlayTime;
    }

    public long getLastPlayTime() {
        return lastPlayTime;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setRingtone(boolean ringtone) {
        this.ringtone = ringtone;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public String getSourceData() {
        return sourceData;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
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
        return showState;
    }

    public void setShowState(int showState) {
        this.showState = showState;
    }

    public long getStateTime() {
        return stateTime;
    }

    public void setStateTime(long stateTime) {
        this.stateTime = stateTime;
    }

    public int getPlaylistEntryId() {
        return playlistEntryId;
    }

    public void setPlaylistEntryId(int playlistEntryId) {
        this.playlistEntryId = playlistEntryId;
    }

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
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /**
     * mediaType 0 is local and 1 is network (isNetwork); any other value makes both false.
     */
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
     * Reads the isAndroidProject boolean resource through AppHolder's context on every call. When
     * it is true, displayMode 1 or 3 gives true; when it is false, only 1 does, which matches
     * setFullScreen never storing 3 under that flag.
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
     * Example: id -6 fails here but passes isStorable and hasId; id -5 fails this and isStorable
     * but passes hasId; 0 and positive ids pass all three.
     */
    public boolean isValid() {
        return -1 != id && -5 != id && -6 != id;
    }

    public boolean isRingtone() {
        return ringtone;
    }

    /**
     * Same test as isAvailable: true only for showState 1, whatever the mediaType.
     */
    public boolean isAudio() {
        return showState == 1;
    }

    /**
     * Shown in the library: showState holds the "show" column, which is 1 for a visible item (0
     * hidden, 4 deleted).
     */
    public boolean isAvailable() {
        return showState == 1;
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


    /**
     * The NamedUriSource methods answer from this item's fields as follows: no URI for any index,
     * getTitle gives the path, title() gives thumbPath and getPath gives null. Use getTitle2 and
     * getPath2 for the stored title and path.
     */
    @Override
    public Uri uriAt(int index) {
        return null;
    }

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
     * Pre-decrements the shared negative counter, which starts at -1, so the first temporary copy
     * gets uniqueId -2, the next -3, and so on; every other field comes from the copy constructor.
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
        // Pre-increments the shared counter from 0, so the first new copy gets uniqueId 1, the
        // next 2; the counter restarts whenever the class is loaded again.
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
        return lyricPath;
    }

    public void setLyricPath(String lyricPath) {
        this.lyricPath = lyricPath;
    }

    public int getLyricOffset() {
        return lyricOffset;
    }

    public void setLyricOffset(int lyricOffset) {
        this.lyricOffset = lyricOffset;
    }

    public int getLyricMargin() {
        return lyricMargin;
    }

    public void setLyricMargin(int lyricMargin) {
        this.lyricMargin = lyricMargin;
    }

    public int getLyricPosition() {
        return lyricPosition;
    }

    public void setLyricPosition(int lyricPosition) {
        this.lyricPosition = lyricPosition;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public long getDateModified() {
        return dateModified;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getPath2() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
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
        return audioSyncOffset;
    }

    public void setAudioSyncOffset(float audioSyncOffset) {
        this.audioSyncOffset = audioSyncOffset;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    /**
     * Overwrites descriptive and playback fields only. id, uniqueId, showState, mediaType,
     * mediaStoreId, fileSize, favorite and checked keep this item's values, so the id that equals
     * compares is unaffected.
     */
    public void copyFrom(MediaItem mediaItem) {
        this.path = mediaItem.getPath2();
        this.album = mediaItem.getAlbum();
        this.artist = mediaItem.getArtist();
        this.title = mediaItem.getTitle2();
        this.genre = mediaItem.getGenre();
        this.displayMode = mediaItem.getDisplayMode();
        this.lyricPath = mediaItem.getLyricPath();
        this.lyricOffset = mediaItem.getLyricOffset();
        this.lyricMargin = mediaItem.getLyricMargin();
        this.lyricPosition = mediaItem.getLyricPosition();
        this.folder = mediaItem.getFolder();
        this.selected = mediaItem.isSelected();
        this.lyricPosition = mediaItem.getLyricPosition();
        this.audioSyncOffset = mediaItem.getAudioSyncOffset();
        this.audioTrackIndex = mediaItem.getAudioTrackIndex();
        // Copies decodeType and state too, so the item keeps the source's play progress.
        this.setDecodeType(mediaItem.getDecodeType());
        this.state = mediaItem.getState();
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Same defaults as the no-argument constructor but with the given id, so passing -1, -5 or -6
     * yields an item that fails isValid.
     */
    public MediaItem(int id) {
        showState = 1; // 1: shown
        title = "";
        path = "";
        album = "";
        artist = "";
        this.id = id;
    }

    /**
     * Reads every value in exactly writeToParcel's sequence; a field added, removed or reordered
     * on one side must change on the other too, or all later reads shift. The preset defaults are
     * overwritten. key, favorite, checked, thumbPath and enabled are not read, so they keep their
     * field defaults.
     */
    protected MediaItem(Parcel parcel) {
        showState = 1; // 1: shown
        title = "";
        path = "";
        album = "";
        artist = "";
        id = parcel.readInt();
        mediaStoreId = parcel.readInt();
        playlistEntryId = parcel.readInt();
        title = parcel.readString();
        path = parcel.readString();
        fileSize = parcel.readLong();
        duration = parcel.readInt();
        lastPlayTime = parcel.readLong();
        dateModified = parcel.readLong();
        uniqueId = parcel.readInt();
        displayMode = parcel.readInt();
        selected = parcel.readByte() != 0;
        mediaType = parcel.readInt();
        albumId = parcel.readLong();
        trackNumber = parcel.readInt();
        showState = parcel.readInt();
        stateTime = parcel.readLong();
        bitrate = parcel.readInt();
        sampleRate = parcel.readInt();
        album = parcel.readString();
        artist = parcel.readString();
        genre = parcel.readString();
        folder = parcel.readString();
        lyricPath = parcel.readString();
        lyricOffset = parcel.readInt();
        lyricMargin = parcel.readInt();
        lyricPosition = parcel.readInt();
        year = parcel.readInt();
        ringtone = parcel.readByte() != 0;
        width = parcel.readInt();
        height = parcel.readInt();
        position = parcel.readInt();
        sourceData = parcel.readString();
        audioSyncOffset = parcel.readFloat();
        // cached travels as an int, while selected and ringtone travel as bytes; both sides must
        // keep the same width for each.
        cached = parcel.readInt() == 1;
        audioTrackIndex = parcel.readInt();
        decodeType = parcel.readLong();
        state = parcel.readInt();
    }

    /**
     * Copies every field that parceling carries, plus checked and favorite, and keeps the source's
     * uniqueId; key, thumbPath and enabled keep their defaults in the copy.
     */
    public MediaItem(MediaItem source) {
        showState = 1; // 1: shown
        title = "";
        path = "";
        album = "";
        artist = "";
        this.id = source.id;
        this.mediaStoreId = source.mediaStoreId;
        this.playlistEntryId = source.playlistEntryId;
        this.title = source.title;
        this.path = source.path;
        this.fileSize = source.fileSize;
        this.duration = source.duration;
        this.lastPlayTime = source.lastPlayTime;
        this.dateModified = source.dateModified;
        this.uniqueId = source.uniqueId;
        this.displayMode = source.displayMode;
        this.selected = source.selected;
        this.mediaType = source.mediaType;
        this.albumId = source.albumId;
        this.trackNumber = source.trackNumber;
        this.showState = source.showState;
        this.stateTime = source.stateTime;
        this.bitrate = source.bitrate;
        this.sampleRate = source.sampleRate;
        this.album = source.album;
        this.artist = source.artist;
        this.genre = source.genre;
        this.folder = source.folder;
        this.lyricPath = source.lyricPath;
        this.lyricOffset = source.lyricOffset;
        this.lyricMargin = source.lyricMargin;
        this.lyricPosition = source.lyricPosition;
        this.year = source.year;
        this.ringtone = source.ringtone;
        this.width = source.width;
        this.height = source.height;
        this.position = source.position;
        this.checked = source.checked;
        this.favorite = source.favorite;
        this.sourceData = source.sourceData;
        this.cached = source.cached;
        this.audioTrackIndex = source.getAudioTrackIndex();
        this.decodeType = source.getDecodeType();
        this.state = source.state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags are ignored. Every field goes out in a fixed order that matches MediaItem(Parcel),
     * with booleans written as bytes except cached.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        MediaItem mediaItem = this;
        parcel.writeInt(mediaItem.id);
        parcel.writeInt(mediaItem.mediaStoreId);
        parcel.writeInt(mediaItem.playlistEntryId);
        parcel.writeString(mediaItem.title);
        parcel.writeString(mediaItem.path);
        parcel.writeLong(mediaItem.fileSize);
        parcel.writeInt(mediaItem.duration);
        parcel.writeLong(mediaItem.lastPlayTime);
        parcel.writeLong(mediaItem.dateModified);
        parcel.writeInt(mediaItem.uniqueId);
        parcel.writeInt(mediaItem.displayMode);
        parcel.writeByte(mediaItem.selected ? (byte) 1 : (byte) 0);
        parcel.writeInt(mediaItem.mediaType);
        parcel.writeLong(mediaItem.albumId);
        parcel.writeInt(mediaItem.trackNumber);
        parcel.writeInt(mediaItem.showState);
        parcel.writeLong(mediaItem.stateTime);
        parcel.writeInt(mediaItem.bitrate);
        parcel.writeInt(mediaItem.sampleRate);
        parcel.writeString(mediaItem.album);
        parcel.writeString(mediaItem.artist);
        parcel.writeString(mediaItem.genre);
        parcel.writeString(mediaItem.folder);
        parcel.writeString(mediaItem.lyricPath);
        parcel.writeInt(mediaItem.lyricOffset);
        parcel.writeInt(mediaItem.lyricMargin);
        parcel.writeInt(mediaItem.lyricPosition);
        parcel.writeInt(mediaItem.year);
        parcel.writeByte(mediaItem.ringtone ? (byte) 1 : (byte) 0);
        parcel.writeInt(mediaItem.width);
        parcel.writeInt(mediaItem.height);
        parcel.writeInt(mediaItem.position);
        parcel.writeString(mediaItem.sourceData);
        parcel.writeFloat(mediaItem.audioSyncOffset);
        parcel.writeInt(mediaItem.cached ? 1 : 0);
        parcel.writeInt(mediaItem.audioTrackIndex);
        parcel.writeLong(mediaItem.decodeType);
        parcel.writeInt(mediaItem.state);
    }

    /**
     * Worked cases with neither item selected: ids 5 and 5 with paths a and b are equal, because
     * the ids match and are not -6; ids 5 and 7, both with path a, are equal by path; ids -6 and
     * -6 with different paths are not equal. If either item is selected, ids 5 and 5 with paths a
     * and b are not equal, since both id and path must match. TextUtils.equals treats two null
     * paths as equal.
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
        // Only sourceData appears, so items with different ids or paths can print the same text.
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
        return audioTrackIndex;
    }

    public void setAudioTrackIndex(int audioTrackIndex) {
        this.audioTrackIndex = audioTrackIndex;
    }

    public long getDecodeType() {
        return decodeType;
    }

    public void setDecodeType(long decodeType) {
        this.decodeType = decodeType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Reads the isAndroidProject resource on every call. Examples: full screen on a network item
     * (mediaType 1) with the flag true stores 3; full screen on a local item, or with the flag
     * false, stores 1; leaving full screen always stores 0.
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
     * Both counters are shared by all instances: copyAsNew pre-increments the first and copyAsTemp
     * pre-decrements the second. New copies therefore take values from 1 upward and temporary ones
     * from -2 downward, and neither counter is parceled.
     */
    private static int positiveIdCounter = 0;
    private static int negativeIdCounter = -1;

}
