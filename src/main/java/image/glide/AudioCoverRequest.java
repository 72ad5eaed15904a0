/*
 * Wraps one media set as an image load: the Glide model is the set's art uri from ImageLoadUtils,
 * or null when no set was given.
 */
package image.glide;

import com.prisario.mediaplayer.entity.MediaSet;

import image.glide2.ImageLoadUtils;

/**
 * Loads the cover of an album, artist or playlist.
 */
public class AudioCoverRequest extends BaseImageOptions {

    private final MediaSet mediaSet;

    public AudioCoverRequest(MediaSet mediaSet) {
        this.mediaSet = mediaSet;
    }

    public MediaSet getMediaSet() {
        return mediaSet;
    }

    @Override
    public String getModel() {
        return mediaSet == null ? null : ImageLoadUtils.getSetArtUri(mediaSet);
    }
}
