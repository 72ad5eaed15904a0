package com.prisario.music.model.image.artwork;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

/**
 * Parcel layout begins with the cacheable byte, then the gallery and crop bytes. Subclasses must
 * call super.writeToParcel before writing their own fields, and super(in) before reading them.
 */
public abstract class ArtworkRequest implements Parcelable {

    private boolean cacheable = true;
    /**
     * Both start true. The tag editors turn them off for the requests they make.
     */
    private boolean allowGallery = true;
    private boolean allowCrop = true;

    public ArtworkRequest() {
    }

    public boolean isItemRequest() {
        return getType() == 0;
    }

    public boolean isSetRequest() {
        return getType() == 1;
    }

    public boolean isCacheable() {
        return cacheable;
    }

    public void setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
    }

    public boolean isAllowGallery() {
        return allowGallery;
    }

    public void setAllowGallery(boolean allowGallery) {
        this.allowGallery = allowGallery;
    }

    public void setAllowCrop(boolean allowCrop) {
        this.allowCrop = allowCrop;
    }

    /**
     * A request from the library, with every source allowed, is local: the chosen artwork is
     * written to the database at once. The tag editors restrict their requests and get the
     * artwork back instead (ArtworkSaveTask), to keep it until the user saves.
     */
    public boolean isLocal() {
        return allowGallery && allowCrop;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as one byte, 1 or 0. The Parcel constructor reads any nonzero byte as true.
        dest.writeByte((byte) (cacheable ? 1 : 0));
        dest.writeByte((byte) (allowGallery ? 1 : 0));
        dest.writeByte((byte) (allowCrop ? 1 : 0));
    }

    public ArtworkRequest(Parcel in) {
        this.cacheable = in.readByte() != 0;
        this.allowGallery = in.readByte() != 0;
        this.allowCrop = in.readByte() != 0;
    }

    public abstract String getTitle();

    public static ArtworkRequest createForItem(MediaItem item) {
        return new MusicArtworkRequest(item);
    }

    public static ArtworkRequest createForSet(MediaSet set) {
        return new MusicSetArtworkRequest(set);
    }

    public abstract String getPath();

    // 0 为单曲请求，1 为集合请求
    public abstract int getType();
}
