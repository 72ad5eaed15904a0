/*
 * Edits an artist set through a single name field. hasChanges writes the name into the set's
 * working copy, and save rejects a blank name before running the database update through
 * AsyncRunner. After the update, the set's items are queried with the new name. On the UI thread
 * they are pushed into the player with an ArtistUpdater, the music list is notified and the
 * activity finishes.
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

public class ArtistEditor extends CoverTagEditor {

    private EditText artistField;
    public ArtistEditor(ActivityEditTags activity, MediaSet set) {
        super(activity, set);
    }

    private void saveFields() {
        // This is the only place the name reaches setCopy, and save reads setCopy as left by the
        // last hasChanges call.
        setCopy.setName(EditTextTint.textOf(artistField,true));
    }

    private void onSaved(List<MediaItem> queue) {
        PlayerManager.getInstance().updateList(0, queue, new ArtistUpdater(this));
        AudioController.getInstance().notifyMusicListChanged();
        ToastUtil.show(activity, R.string.audio_editor_succeed);
        activity.finish();
    }

    private void saveInBackground() {
        MediaDatabase.updateSetInfo(set, setCopy);
        List<MediaItem> queue = MediaDatabase.queryItemsInSet(0, setCopy, true);
        activity.runOnUiThread(() -> onSaved(queue));
    }

    @Override
    public boolean hasChanges() {
        saveFields();
        // A changed cover path makes this true even without text edits.
        if (MediaSetUtil.isPathDifferent(set.getAlbumNetPath(),setCopy.getAlbumNetPath())){
            return true;
        }
        return changed;
    }

    @Override
    public void save() {
        // A blank name shows a toast and skips the save.
        if (IntParser.isBlank(setCopy.getName())){
            ToastUtil.show(activity,R.string.equalizer_edit_input_error);
            return;
        }
        AsyncRunner.execute2(this::saveInBackground);
    }

    @Override
    protected void initFields(LinearLayout parent) {
        artistField = parent.findViewById(R.id.music_edit_artist);
        EditTextTint.limitLength(artistField,120);
        artistField.setText(setCopy.getName());
        // The listener is attached after setText, so the initial fill does not set changed.
        artistField.addTextChangedListener(this);
        //设置EditText链接
        EditTextFocusLinker.linkFocusChain(artistField);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_tag_edit_artist;
    }
}
