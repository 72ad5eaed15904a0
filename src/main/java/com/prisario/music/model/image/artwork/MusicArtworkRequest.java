/*
 * Artwork request for one MediaItem: type 0, titled from the item's title and artist, with the
 * item's folder as its path. It parcels the base flags first and the item after, and reads them
 * back in the same order.
 */
package com.prisario.music.model.image.artwork;

import android.os.Parcel;

import com.prisario.mediaplayer.entity.MediaItem;

public class MusicArtworkRequest extends ArtworkRequest {

    public static final Creator<MusicArtworkRequest> CREATOR = new Creator<MusicArtworkRequest>() {
        @Override
        public MusicArtworkRequest createFromParcel(Parcel source) {
            return new MusicArtworkRequest(source);
        }

        @Override
        public MusicArtworkRequest[] newArray(int size) {
            return new MusicArtworkRequest[size];
        }
    };

    @Override
    public String getTitle() {
        // A title of "Song" and an artist of "X" give "Song Album cover X".
        return item.getTitle2() + " Album cover " + item.getArtist();
    }

    @Override
    public String getPath() {
        return item.getFolder();
    }

    @Override
    public int getType() {
        return 0;
    }

    public MediaItem getItem() {
        return item;
    }

    private final MediaItem item;

    public MusicArtworkRequest(Parcel in) {
        super(in);
        // The item is read only after super(in) has consumed the three base flag bytes.
        item = in.readParcelable(MediaItem.class.getClassLoader());
    }

    public MusicArtworkRequest(MediaItem item) {
        this.item = item;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(item, flags);
    }
}
