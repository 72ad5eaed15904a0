package app.artwork;

import com.prisario.music.model.image.artwork.ArtworkRequest;

/**
 * Artwork chosen for a request that is not local (one from a tag editor): it is handed to the
 * screens as a custom event (AudioController.submitTask), and the editor whose item or set made the
 * request keeps the path until the user saves. A null path stands for a reset.
 */
public class ArtworkSaveTask {
    private final ArtworkRequest request;
    private final String path;

    public ArtworkSaveTask(ArtworkRequest request, String path) {
        this.request = request;
        this.path = path;
    }

    public ArtworkRequest getRequest() {
        return request;
    }

    public String getPath() {
        return path;
    }
}
