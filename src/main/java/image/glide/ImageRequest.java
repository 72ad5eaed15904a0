package image.glide;

import com.prisario.mediaplayer.entity.MediaItem;

import image.glide2.ImageLoadUtils;

/**
 * Loads the picture of a media item: a frame of a video file, or the cover of an audio item.
 */
public class ImageRequest extends BaseImageOptions {

    private final MediaItem mediaItem;

    public ImageRequest(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    @Override
    public String getModel() {
        if (mediaItem == null) {
            return null;
        }
        return mediaItem.isAudio() ? ImageLoadUtils.getMediaItemArtUri(mediaItem) : mediaItem.getPath2();
    }

    @Override
    public ImageRequest setPlaceholder(int drawableRes) {
        super.setPlaceholder(drawableRes);
        return this;
    }
}
