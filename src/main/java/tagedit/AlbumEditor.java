/*
 * Edits an album set through four fields (album, artist, genre, year) filled from the set's
 * working copy. hasChanges copies the field text back into that copy, and save validates it and
 * runs the database update through AsyncRunner. After the update it queries the set's items with
 * the new values. It then returns to the UI thread to push them into the player with an
 * AlbumUpdater, notify the music list and close the activity.
 */
package tagedit;

import android.widget.EditText;
import android.widget.LinearLayout;

import app.audio.AudioController;
import app.database.AsyncRunner;
import app.database.MediaDatabase;
import app.media.util.EditTextFocusLinker;
import app.media.util.MediaSetUtil;
import app.player.PlayerManager;
import util.EditTextTint;
import util.IntParser;
import util.ToastUtil;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityEditTags;

import java.util.List;

import media.player.hd.video.player.R;

public class AlbumEditor extends CoverTagEditor {
    private EditText albumField;
    private EditText artistField;
    private EditText genreField;
    private EditText yearField;

    public AlbumEditor(ActivityEditTags activity, MediaSet set) {
        super(activity, set);
    }

    private void saveFields() {
        // The artist text is stored through setFolderPath and the genre text through setCoverPath
        // on the copy. initFields reads them back from the same getters.
        setCopy.setName(EditTextTint.textOf(albumField,true));
        setCopy.setFolderPath(EditTextTint.textOf(artistField,true));
        setCopy.setCoverPath(EditTextTint.textOf(genreField,true));
        String year = EditTextTint.textOf(yearField,true);
        // An empty or non-numeric year is stored as 0.
        setCopy.setYear(IntParser.parseIntOr(year,0));
    }

    private void onSaved(List<MediaItem> queue) {
        PlayerManager.getInstance().updateList(0, queue, new AlbumUpdater(this));
        AudioController.getInstance().notifyMusicListChanged();
        ToastUtil.show(activity, R.string.audio_editor_succeed);
        activity.finish();
    }

    private void saveInBackground() {
        MediaDatabase.updateSetInfo(set, setCopy);
        // The query uses the updated copy, so the returned items carry the new tag values.
        List<MediaItem> queue = MediaDatabase.queryItemsInSet(0, setCopy, true);
        activity.runOnUiThread(() -> onSaved(queue));
    }

    @Override
    public boolean hasChanges() {
        // This is the only place the field text reaches setCopy. save validates setCopy without
        // calling saveFields, so it sees the text as of the last hasChanges call.
        saveFields();
        // A new cover counts as a change even when no text was edited.
        if (MediaSetUtil.isPathDifferent(set.getAlbumNetPath(),setCopy.getAlbumNetPath())){
            return true;
        }
        return changed;
    }

    @Override
    public void save() {
        // A blank album name stops the save with a toast, and nothing is written.
        if (IntParser.isBlank(setCopy.getName())){
            ToastUtil.show(activity,R.string.equalizer_edit_input_error);
            return;
        }
        AsyncRunner.execute2(this::saveInBackground);
    }

    @Override
    protected void initFields(LinearLayout parent) {
        albumField = parent.findViewById(R.id.music_edit_album);
        artistField = parent.findViewById(R.id.music_edit_artist);
        genreField = parent.findViewById(R.id.music_edit_genre);
        yearField = parent.findViewById(R.id.music_edit_year);

        // 编辑框文本长度限制
        EditTextTint.limitLength(albumField,120);
        EditTextTint.limitLength(artistField,120);
        EditTextTint.limitLength(genreField,120);
        // The year field accepts at most 4 characters.
        EditTextTint.limitLength(yearField,4);

        albumField.setText(setCopy.getName());
        artistField.setText(setCopy.getFolderPath());
        genreField.setText(setCopy.getCoverPath());
        // A year of 0 or less shows as empty, and empty parses back to 0.
        yearField.setText(setCopy.getYear() > 0 ? String.valueOf(setCopy.getYear()): "");
        // Listeners are attached after the initial setText, so filling the fields does not set
        // changed.
        albumField.addTextChangedListener(this);
        artistField.addTextChangedListener(this);
        genreField.addTextChangedListener(this);
        yearField.addTextChangedListener(this);

        //设置EditText链接
        EditTextFocusLinker.linkFocusChain(albumField,artistField,genreField,yearField);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_tag_edit_album;
    }
}
