/*
 * Shared base for editors of a media set. It keeps the original set and a working copy, inflates
 * the subclass layout, shows the copy's cover and opens an artwork dialog when the cover is
 * tapped. When an artwork save for this set finishes, the new path goes into the copy's album net
 * path and the cover reloads. Subclasses compare that path with the original in hasChanges. create
 * chooses the subclass from the set's id.
 */
package tagedit;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityEditTags;
import com.prisario.music.model.image.artwork.ArtworkRequest;
import com.prisario.music.model.image.artwork.MusicSetArtworkRequest;

import app.artwork.ArtworkSaveTask;
import app.dialog.ArtworkManageDialog;
import util.IntParser;

import image.glide.GlideImageLoader;

import media.player.hd.video.player.R;

public abstract class CoverTagEditor extends TagEditor implements View.OnClickListener {

    protected final MediaSet set;
    /**
     * All edits go to this copy. The original stays as it was, and subclasses pass both to the
     * database on save.
     */
    protected final MediaSet setCopy;
    private ImageView coverView;

    public CoverTagEditor(ActivityEditTags activity, MediaSet set) {
        super(activity);
        this.set = set;
        this.setCopy = set.copy();
    }

    private void refreshCover() {
        GlideImageLoader.loadMediaSetSized(coverView, setCopy, 5);
    }

    @Override
    public void createView(LinearLayout parent) {
        // Attaching to parent lets the findViewById calls below, and those in initFields, find the
        // inflated views.
        activity.getLayoutInflater().inflate(getLayoutId(), parent, true);
        coverView = parent.findViewById(R.id.music_edit_cover);
        coverView.setOnClickListener(this);
        refreshCover();
        // Runs after inflation, so subclasses can look up their fields in parent.
        initFields(parent);
    }

    @Override
    public void onArtworkUpdated(Object tag) {
        if (tag instanceof ArtworkSaveTask) {
            ArtworkSaveTask task = (ArtworkSaveTask) tag;
            ArtworkRequest request = task.getRequest();
            String path = task.getPath();
            // The request is matched against the original set, because onClick builds the request
            // from set, not from the copy.
            if (request.isSetRequest()
                    && IntParser.equalsSafe((Object) ((MusicSetArtworkRequest) request).getSet(), (Object) set)) {
                setCopy.setAlbumNetPath(path);
                refreshCover();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.music_edit_cover) {
            // Gallery picking and cropping are both turned off for set artwork.
            MusicSetArtworkRequest request = (MusicSetArtworkRequest) ArtworkRequest.createForSet(this.set);
            request.setAllowGallery(false);
            request.setAllowCrop(false);
            ArtworkManageDialog.newInstance(request).show(activity.getSupportFragmentManager(), null);
        }
    }

    protected abstract void initFields(LinearLayout parent);

    protected abstract int getLayoutId();

    public static CoverTagEditor create(ActivityEditTags activity, MediaSet set) {
        // -5: album, -4: artist, -8: genre
        if (set.getId() == -5) {
            return new AlbumEditor(activity, set);
        } else if (set.getId() == -4) {
            return new ArtistEditor(activity, set);
        } else if (set.getId() == -8) {
            return new GenreEditor(activity, set);
        }
        return null;
    }
}
