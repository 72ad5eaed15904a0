/*
 * Shows a dialog for choosing new artwork for one item or one set: from an artwork search screen,
 * the gallery, the album's stored picture, or a reset to none. Choices that leave the app park the
 * request in ArgumentCache and return through the static handleActivityResult, which sends gallery
 * images to a square crop and passes the final path to applyArtwork. applyArtwork sends non-local
 * requests to a save task and writes local ones to the media database, either on a background
 * runner or on the calling thread, then deletes the old artwork file if no record still uses it.
 * For item requests the dialog also looks up the album's picture and offers it as an option when
 * one is found.
 */
package app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.audio.AudioController;
import app.audio.MediaUtils;
import app.database.AsyncRunner;
import app.database.MediaDatabase;
import app.theme.ThemeStyle;

import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;

import com.prisario.crop.Crop;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityArtworkSearch;
import com.prisario.music.activity.base.BaseDialogFragment;
import com.prisario.music.model.image.artwork.ArtworkRequest;
import com.prisario.music.model.image.artwork.MusicArtworkRequest;
import com.prisario.music.model.image.artwork.MusicSetArtworkRequest;

import app.artwork.ArtworkSaveTask;

import image.glide2.ImageLoadUtils;

import java.io.File;
import java.util.List;

import media.player.hd.video.player.R;

import util.ArgumentCache;
import util.DebugConfig;
import util.DrawableUtils;
import util.FileUtil;
import util.ColorUtil;
import util.ScreenUtil;
import util.ViewUtil;

import executor.BackgroundExecutor;

/**
 * Keeps the request taken from its arguments and the album picture path found by the lookup, and
 * onClick reads both.
 */
public class ArtworkManageDialog extends BaseDialogFragment implements View.OnClickListener {
    private View albumArtworkView;
    private ImageView applyAllCheckbox;
    private ArtworkRequest request;
    private String albumArtworkPath;

    /**
     * Stores the request in the fragment arguments, which Android keeps when it re-creates the
     * fragment, under the same key later used with ArgumentCache.
     */
    public static ArtworkManageDialog newInstance(ArtworkRequest request) {
        ArtworkManageDialog dialog = new ArtworkManageDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_ARTWORK_REQUEST", request);
        dialog.setArguments(bundle);
        return dialog;
    }

    // 10: image picked from the gallery, 11: cropped image, 12: image from the artwork search
    public static void handleActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        // A gallery pick is not applied directly: startCrop sends it to the crop screen on the UI
        // thread, and that result comes back with code 11.
        if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                activity.runOnUiThread(() -> startCrop(activity, data));
            }
        } else if (requestCode == 11 || requestCode == 12) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Both codes read the image location with Crop.getOutput, and a result without one
                // is ignored.
                Uri uri = Crop.getOutput(data);
                if (uri != null) {
                    // The dialog has already been dismissed, so the request comes from the cache
                    // that onClick filled before leaving; if it is null, applyArtwork returns
                    // without doing anything.
                    ArtworkRequest request = (ArtworkRequest) ArgumentCache.get("KEY_ARTWORK_REQUEST", true);
                    applyArtwork(request, uri.getPath());
                    // Only a search result closes the calling activity, while a crop result leaves
                    // it open.
                    if (requestCode == 12) {
                        activity.finish();
                    }
                }
            }
        }
    }

    /**
     * A null path, as sent by the reset option, is passed on unchanged to the save task or the
     * database update.
     */
    public static void applyArtwork(ArtworkRequest request, String path) {
        if (request == null) {
            return;
        }
        if (!request.isLocal()) {
            AudioController.getInstance().submitTask(new ArtworkSaveTask(request, path));
            return;
        }
        // Local updates run on AsyncRunner when the background executor reports it is available;
        // otherwise they run on the caller's thread, which for onClick is the UI thread.
        if (BackgroundExecutor.isBackgroundAvailable()) {
            AsyncRunner.execute(() -> updateInBackground(request, path));
        } else {
            updateAlbumData(request, path);
        }
    }

    private static void startCrop(Activity activity, Intent data) {
        // Crops to a square no larger than the screen width on each side, for example 1080x1080 on
        // a 1080-pixel-wide screen, caps the source bitmap at the screen height, writes to a new
        // temp file and returns with code 11.
        int screenWidth = ScreenUtil.getScreenWidth(activity);
        Crop.Options options = new Crop.Options();
        options.setMaxBitmapSize(ScreenUtil.getScreenHeight(activity));
        Uri temp = Uri.fromFile(ImageLoadUtils.createTempFile(false));
        Crop.of(data.getData(), temp)
                .withAspectRatio(1.0F, 1.0F)
                .withMaxResultSize(screenWidth, screenWidth)
                .withOptions(options)
                .start(activity, 11);
    }

    private static void updateInBackground(ArtworkRequest request, String data) {
        updateAlbumData(request, data);
    }

    private static void updateAlbumData(ArtworkRequest request, String data) {
        if (DebugConfig.DEBUG) {
            Log.e("DialogManageArtwork", "updateAlbumData :" + data);
        }
        // The old path is read before any update so that its file can be removed afterwards.
        String oldPath = request.getPath();
        if (request.isItemRequest()) {
            MediaItem mediaItem = ((MusicArtworkRequest) request).getItem();
            MediaDatabase.updateItemAlbumPic(mediaItem, data);
            AudioController.getInstance().createMusicWithName(mediaItem.getId(), data);
            AudioController.getInstance().notifyMusicListChanged();
        } else if (request.isSetRequest()) {
            MusicSetArtworkRequest setRequest = (MusicSetArtworkRequest) request;
            MediaSet set = setRequest.getSet();
            // The apply-all flag also goes to the set update; when it is on, the set's items are
            // queried and passed to updateAlbum, otherwise only a list-changed notice is sent.
            MediaDatabase.updateSetAlbumPic(set, data, setRequest.isApplyAll());
            if (setRequest.isApplyAll()) {
                List<MediaItem> list = MediaDatabase.queryItemsInSet(0, set, true);
                AudioController.getInstance().updateAlbum(list, data);
            } else {
                AudioController.getInstance().notifyMusicListChanged();
            }
        }
        // Delete the previous artwork file once nothing refers to it any more
        if (oldPath != null) {
            if (!MediaDatabase.isPathExists(oldPath)) {
                FileUtil.delete(new File(oldPath));
            }
        }
    }

    @Override
    protected Object loadInBackground(Object task) {
        // Builds a temporary set with id -5, the id the header switch pairs with the album label,
        // named after the item's album, and uses it to look up that album's stored picture.
        if ("LOAD_ALBUM_ARTWORK".equals(task)) {
            MusicArtworkRequest artworkRequest = (MusicArtworkRequest) request;
            MediaSet set = new MediaSet();
            set.setId(-5);
            set.setName(artworkRequest.getItem().getAlbum());
            return MediaDatabase.querySetPicPath(set);
        }
        return super.loadInBackground(task);
    }

    @Override
    protected void onLoadResult(Object task, Object result) {
        super.onLoadResult(task, result);
        if ("LOAD_ALBUM_ARTWORK".equals(task)) {
            albumArtworkPath = (String) result;
            // The album option becomes visible and clickable only when the lookup returned a path.
            if (albumArtworkPath != null) {
                albumArtworkView.setVisibility(View.VISIBLE);
                albumArtworkView.setOnClickListener(this);
            }
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            request = getArguments().getParcelable("KEY_ARTWORK_REQUEST");
        }
        View rootView = inflater.inflate(R.layout.dialog_manager_artwork, null);
        rootView.findViewById(R.id.album_from_net).setOnClickListener(this);
        rootView.findViewById(R.id.album_from_gallery).setOnClickListener(this);
        // The tag editors' requests leave the gallery out.
        if (!request.isAllowGallery()) {
            rootView.findViewById(R.id.album_from_gallery).setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.album_from_reset).setOnClickListener(this);
        albumArtworkView = rootView.findViewById(R.id.album_from_album_artwork);
        applyAllCheckbox = rootView.findViewById(R.id.apply_all_checkbox);
        // Item requests start the album picture lookup, and set requests may show the apply-all
        // row instead.
        if (request.isItemRequest()) {
            loadData("LOAD_ALBUM_ARTWORK");
        } else if (request.isSetRequest()) {
            MusicSetArtworkRequest setRequest = (MusicSetArtworkRequest) request;
            if (setRequest.shouldLoadCover()) {
                View applyAllView = rootView.findViewById(R.id.album_apply_all);
                applyAllView.setVisibility(View.VISIBLE);
                applyAllView.setOnClickListener(this);
                TextView textView = rootView.findViewById(R.id.album_apply_all_type);
                int typeId;
                // The set id picks the apply-all label (-8 genre, -5 album, -4 artist); any other
                // id returns early and leaves the text view with its layout text.
                switch (setRequest.getSet().getId()) {
                    case -8:
                        typeId = R.string.album_apply_all_genre;
                        break;
                    case -5:
                        typeId = R.string.album_apply_all_album;
                        break;
                    case -4:
                        typeId = R.string.album_apply_all_artist;
                        break;
                    default:
                        return rootView;
                }
                textView.setText(typeId);
            }
        }
        return rootView;
    }

    @Override
    public boolean interpretTag(ThemeStyle theme, Object tag, View view) {
        if ("dialogSelectBox".equals(tag)) {
            // Select boxes are tinted from the divider color at alpha 128 of 255 and from the link
            // color, and the tag is reported as handled.
            int normalColor = ColorUtils.setAlphaComponent(theme.getDividerColor(), 128);
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.tint(normalColor, theme.getLinkColor()));
            return true;
        } else if ("dialogTitle".equals(tag) && view.isClickable()) {
            // Clickable titles get a selector background from transparent to the icon color, then
            // still go through the base class handling.
            ViewUtil.setBackground(view, DrawableUtils.createSelector(Color.TRANSPARENT, theme.getIconColor()));
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public void onClick(View view) {
        // The apply-all row toggles its checkbox and the request flag without closing the dialog,
        // so it has to be set before a source is chosen.
        if (view.getId() == R.id.album_apply_all) {
            boolean applyAll = !applyAllCheckbox.isSelected();
            applyAllCheckbox.setSelected(applyAll);
            if (request.isSetRequest()) {
                ((MusicSetArtworkRequest) request).setApplyAll(applyAll);
            }
            return;
        }
        // Any other option closes the dialog first.
        dismiss();
        if (view.getId() == R.id.album_from_reset) {
            applyArtwork(request, null);
            return;
        } else if (view.getId() == R.id.album_from_album_artwork) {
            applyArtwork(request, albumArtworkPath);
            return;
        }
        // Search and gallery results arrive in the static handler, which has no dialog instance,
        // so the request is parked in ArgumentCache under the key that handler reads.
        ArgumentCache.put("KEY_ARTWORK_REQUEST", request);
        if (view.getId() == R.id.album_from_net) {
            ActivityArtworkSearch.start(activity, request.getTitle(), 12);
            return;
        } else if (view.getId() == R.id.album_from_gallery) {
            MediaUtils.pickImage(activity, 10);
        }
    }
}
