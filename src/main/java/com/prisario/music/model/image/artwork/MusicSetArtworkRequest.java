/*
 * Artwork request for a whole MediaSet: type 1, path from the set's album net path, and a title
 * built from the set's id and name. shouldLoadCover lets only three set ids through, and only
 * while enabled. forceRefresh and applyAll are plain flags stored here and read by callers.
 */
package com.prisario.music.model.image.artwork;

import android.os.Parcel;

import com.prisario.mediaplayer.entity.MediaSet;

import java.io.File;

public class MusicSetArtworkRequest extends ArtworkRequest {

    /**
     * enabled, forceRefresh and applyAll are not parcelled, so a rebuilt request has enabled true
     * and the other two false.
     */
    private boolean enabled = true;
    private boolean forceRefresh;
    /**
     * Set from the dialog's apply-all box: the artwork then goes to every item of the set too.
     */
    private boolean applyAll;
    private final MediaSet set;
    public static final Creator<MusicSetArtworkRequest> CREATOR = new Creator<MusicSetArtworkRequest>() {
        @Override
        public MusicSetArtworkRequest createFromParcel(Parcel source) {
            return new MusicSetArtworkRequest(source);
        }

        @Override
        public MusicSetArtworkRequest[] newArray(int size) {
            return new MusicSetArtworkRequest[size];
        }
    };

    @Override
    public String getTitle() {
        StringBuilder sb = new StringBuilder();
        // For id -6 the name is treated as a path and only its last segment is kept: "/x/y"
        // becomes "y".
        sb.append(set.getId() == -6 ? (new File(set.getName()).getName()) : set.getName());
        // Other negative ids get the suffix: id -3 named "Rock" gives "Rock Album cover", while id
        // 5 gives just "Rock".
        if (set.getId() != -6 && set.getId() < 0) {
            sb.append(" Album cover");
        }
        return sb.toString();
    }

    @Override
    public String getPath() {
        return set.getAlbumNetPath();
    }

    public MediaSet getSet() {
        return set;
    }

    public boolean isForceRefresh() {
        return forceRefresh;
    }

    @Override
    public int getType() {
        return 1;
    }

    public boolean shouldLoadCover() {
        // A disabled request never loads a cover, whatever its set id.
        if (!enabled) {
            return false;
        }
        // Only ids -5, -4 and -8 return true; every other id, positive or negative, returns false.
        switch (set.getId()) {
            case -5:
            case -4:
            case -8:
                return true;
            default:
                break;
        }
        return false;
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isApplyAll() {
        return applyAll;
    }

    public void setApplyAll(boolean applyAll) {
        this.applyAll = applyAll;
    }

    public MusicSetArtworkRequest(Parcel in) {
        super(in);
        // The set is read only after the base constructor has consumed the three flag bytes,
        // mirroring writeToParcel.
        set = in.readParcelable(MediaSet.class.getClassLoader());
    }

    public MusicSetArtworkRequest(MediaSet set) {
        this.set = set;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(set, flags);
    }
}
