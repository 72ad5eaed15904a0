/*
 * Edits the tags of one music item through five fields filled from a new copy of the item.
 * hasChanges copies the field text back into that copy, and save checks it and writes it to the
 * database through AsyncRunner. Tapping the cover opens an artwork dialog. A finished artwork save
 * for this item stores the path in the copy's folder field and reloads the cover. After the
 * database write, the UI thread pushes the copy into the player through MusicUpdater, notifies the
 * music list and finishes the activity. The editor also acts as a theme tag interpreter for its
 * fields.
 */
package tagedit;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.ActivityEditTags;
import com.prisario.music.model.image.artwork.ArtworkRequest;
import com.prisario.music.model.image.artwork.MusicArtworkRequest;

import androidx.core.content.ContextCompat;

import app.artwork.ArtworkSaveTask;
import app.audio.AudioController;
import app.database.AsyncRunner;
import app.database.MediaDatabase;
import app.dialog.ArtworkManageDialog;
import app.media.util.EditTextFocusLinker;
import app.media.util.MediaSetUtil;
import app.player.PlayerManager;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import app.theme.TagInterpreter;
import util.DrawableUtils;
import util.EditTextTint;
import util.IntParser;
import util.ListUtil;
import util.ToastUtil;

import image.glide.GlideImageLoader;

import media.player.hd.video.player.R;

public class MusicEditor extends TagEditor implements View.OnClickListener, TagInterpreter {
    /**
     * Package-private so that MusicUpdater can copy this edited item into the player's queue.
     */
    final MediaItem itemCopy;
    private final MediaItem item;
    private EditText nameField;
    private EditText albumField;
    private EditText artistField;
    private EditText genreField;
    private EditText trackField;

    private ImageView coverView;
    public MusicEditor(ActivityEditTags activity, MediaItem item) {
        super(activity);
        this.item = item;
        this.itemCopy = item.copyAsNew();
    }

    private void saveFields() {
        itemCopy.setAlbum(EditTextTint.textOf(albumField,true));
        itemCopy.setTitle(EditTextTint.textOf(nameField,true));
        itemCopy.setArtist(EditTextTint.textOf(artistField,true));
        itemCopy.setGenre(EditTextTint.textOf(genreField,true));
        // An empty or non-numeric track number is stored as 0.
        itemCopy.setTrackNumber(IntParser.parseIntOr(EditTextTint.textOf(trackField,true),0));
    }

    private void onSaved() {
        // Unlike the set editors, only this one item is updated, and the updater copies itemCopy
        // rather than a database result.
        PlayerManager.getInstance().updateItem(itemCopy, new MusicUpdater(this));
        AudioController.getInstance().notifyMusicListChanged();
        ToastUtil.show(activity, R.string.audio_editor_succeed);
        activity.finish();
    }

    private void saveInBackground() {
        MediaDatabase.updateItems(ListUtil.singletonList(itemCopy));
        activity.runOnUiThread(this::onSaved);
    }

    private void refreshCover() {
        GlideImageLoader.loadMediaItemDefault(coverView, itemCopy, 5);
    }

    @Override
    public boolean hasChanges() {
        // This is the only place field text reaches itemCopy, and save validates itemCopy as left
        // by the last hasChanges call.
        saveFields();
        // Cover artwork is tracked through the folder field, so a new cover counts as a change.
        if (MediaSetUtil.isPathDifferent(item.getFolder(),itemCopy.getFolder())){
            return true;
        }
        return changed;
    }

    @Override
    public void createView(LinearLayout parent) {
        activity.getLayoutInflater().inflate(R.layout.layout_tag_edit_music, parent, true);

        nameField = parent.findViewById(R.id.music_edit_name);
        albumField = parent.findViewById(R.id.music_edit_album);
        artistField = parent.findViewById(R.id.music_edit_artist);
        genreField = parent.findViewById(R.id.music_edit_genre);
        trackField = parent.findViewById(R.id.music_edit_track_number);
        // 编辑框文本长度限制
        EditTextTint.limitLength(nameField,120);
        EditTextTint.limitLength(albumField,120);
        EditTextTint.limitLength(artistField,120);
        EditTextTint.limitLength(genreField,120);
        // The track number field accepts at most 8 characters.
        EditTextTint.limitLength(trackField,8);

        nameField.setText(itemCopy.getTitle2());
        albumField.setText(itemCopy.getAlbum());
        artistField.setText(itemCopy.getArtist());
        genreField.setText(itemCopy.getGenre());
        // The track number is always shown, so 0 is displayed as "0".
        trackField.setText(String.valueOf(itemCopy.getTrackNumber()));
        // Listeners are attached after the initial setText calls, so filling the fields does not
        // set changed.
        nameField.addTextChangedListener(this);
        albumField.addTextChangedListener(this);
        artistField.addTextChangedListener(this);
        genreField.addTextChangedListener(this);
        trackField.addTextChangedListener(this);

        coverView = parent.findViewById(R.id.music_edit_cover);
        coverView.setOnClickListener(this);
        refreshCover();

        //设置EditText链接
        EditTextFocusLinker.linkFocusChain(nameField,albumField,artistField,genreField,trackField);
        // Applies the current theme to the inflated views, with this object passed as the
        // interpreter for custom tags.
        ThemeManager.getInstance().applyInterpreter(parent, this);
    }

    @Override
    public void onArtworkUpdated(Object tag) {
        if (tag instanceof ArtworkSaveTask) {
            ArtworkSaveTask task = (ArtworkSaveTask) tag;
            ArtworkRequest request = task.getRequest();
            String path = task.getPath();
            // The request is matched against the original item, because onClick builds the request
            // from item.
            if (request.isItemRequest()
                    && IntParser.equalsSafe((Object) ((MusicArtworkRequest) request).getItem(), item)) {
                itemCopy.setFolder(path);
                refreshCover();
            }
        }
    }

    @Override
    public void save() {
        // Album, title, artist and genre must all be non-blank. The track number is not checked.
        boolean pass = !IntParser.isBlank(itemCopy.getAlbum())
                && !IntParser.isBlank(itemCopy.getTitle2())
                && !IntParser.isBlank(itemCopy.getArtist())
                && !IntParser.isBlank(itemCopy.getGenre());
        if (!pass){
            ToastUtil.show(activity,R.string.equalizer_edit_input_error);
            return;
        }

        AsyncRunner.execute2(this::saveInBackground);
    }

    @Override
    public boolean interpretTag(ThemeStyle style, Object tag, View view) {
        // Any view tagged "editText2" is reported as handled, even when it is not an EditText.
        // Other tags return false.
        if ("editText2".equals(tag)) {
            if (view instanceof EditText){
                EditText editText = (EditText) view;
                EditTextTint.applyTint(editText,style.getAccentColor(),style.getLinkColor());
                editText.setBackground(DrawableUtils.tintDrawable(ContextCompat.getDrawable(activity, R.drawable.dialog_edit_normal)
                        ,style.isToolbarVisible() ? 0x1a000000 : 0x1affffff));
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.music_edit_cover) {
            ArtworkRequest request = ArtworkRequest.createForItem(this.item);
            // Only gallery picking is disabled here; cropping keeps the request's default.
            request.setAllowGallery(false);
            ArtworkManageDialog.newInstance(request).show(activity.getSupportFragmentManager(), null);
        }
    }
}
