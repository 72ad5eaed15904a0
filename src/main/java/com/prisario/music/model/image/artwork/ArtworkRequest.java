package com.prisario.music.model.image.artwork;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

/**
 * Parcel layout begins with the cacheable byte. Subclasses must call super.writeToParcel before
 * writing their own fields, and super(in) before reading them.
 */
public abstract class ArtworkRequest implements Parcelable {

    private boolean cacheable = true;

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

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as one byte, 1 or 0. The Parcel constructor reads any nonzero byte as true.
        dest.writeByte((byte) (cacheable ? 1 : 0));
    }

    public ArtworkRequest(Parcel in) {
        this.cacheable = in.readByte() != 0;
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
