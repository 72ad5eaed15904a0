/*
 * Dialog that takes a playlist name and either renames an existing set or creates a playlist, then
 * acts on the int target argument. onCreateView reads the arguments, takes an optional item list
 * from ArgumentCache under "DialogNewPlayList", and prefills the field with the current name or
 * the first free default name. onClick checks the name against MediaDatabase and runs the rename
 * or create path; onSaveInstanceState puts the item list back into the cache so a recreated dialog
 * can read it again.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.activity.music.ActivityAddToPlayList;
import com.prisario.music.activity.video.ActivitySelectMedia;

import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

import app.audio.AudioController;
import app.database.MediaDatabase;
import app.media.util2.MediaHelper;

import event.SetUpdateEvent;

import util.ArgumentCache;
import util.KeyboardUtils;
import util.ToastUtil;

public class NewPlaylistDialog extends BaseDialog implements View.OnClickListener {
    private EditText nameEdit;
    private int listType;
    private int targetType;
    private MediaSet mediaSet;
    private List existingItems;

    public static NewPlaylistDialog newInstance(int target, int type) {
        NewPlaylistDialog dialog = new NewPlaylistDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("listType", type);
        bundle.putInt("target", target);
        dialog.setArguments(bundle);
        return dialog;
    }

    public static NewPlaylistDialog newInstanceForSet(MediaSet set, int target, int type) {
        NewPlaylistDialog dialog = new NewPlaylistDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("target", target);
        bundle.putInt("listType", type);
        bundle.putParcelable("set", set);
        dialog.setArguments(bundle);
        return dialog;
    }

    public static NewPlaylistDialog newInstanceForList(List list, int target, int type) {
        NewPlaylistDialog newPlaylistDialog = new NewPlaylistDialog();
        Bundle bundle = new Bundle();
        // The list is not placed in the bundle; it goes to ArgumentCache under the key
        // onCreateView reads.
        ArgumentCache.put("DialogNewPlayList", list);
        bundle.putInt("target", target);
        bundle.putInt("listType", type);
        newPlaylistDialog.setArguments(bundle);
        return newPlaylistDialog;
    }

    @Override protected int getDialogStyle() {
        return 37;
    }

    @Override public void onClick(View v) {
        int id = v.getId();
        // Cancel goes straight to dismiss; ids other than cancel and OK return and keep the dialog
        // open.
        if(id != R.id.dialog_button_cancel) {
            if(id != R.id.dialog_button_ok) return;
            String name = nameEdit.getText().toString().trim();
            // An empty or all-whitespace name, or one MediaDatabase already has as a playlist,
            // shows a toast and keeps the dialog open.
            if(name.isEmpty()) {
                ToastUtil.show(activity, R.string.equalizer_edit_input_error);
                return;
            }
            if(MediaDatabase.hasPlaylist(name)) {
                ToastUtil.show(activity, R.string.name_exist);
                return;
            }
            if(1 == targetType) {
                // Target 1 renames; the old state is copied into a fresh set before the rename, so
                // SetUpdateEvent carries both the old and the renamed set.
                MediaSet set = new MediaSet();
                set.copyFrom(mediaSet);
                MediaDatabase.renameSet(listType, mediaSet, name);
                mediaSet.setName(name);
                ToastUtil.show(activity, R.string.rename_success);
                AudioController.getInstance().dispatchCustomEvent(new SetUpdateEvent(set, mediaSet));
            } else {
                // Every other target gets or creates a playlist by this name, then 2 adds the
                // cached items, 0 moves on to picking media and 3 only hides the keyboard.
                MediaSet target = MediaDatabase.getOrCreatePlaylist(name);
                if(2 == targetType) {
                    if(existingItems != null) {
                        int addedCount = MediaDatabase.addItemsToPlaylist(target.getId(), existingItems);
                        MediaItem item = (MediaItem)existingItems.get(0);
                        // Any item added shows set_fav_tips; with none added, a non-local first
                        // item gives list_contains_video and a local one list_contains_music.
                        ToastUtil.show(activity, addedCount != 0 ? R.string.set_fav_tips : !item.isLocal() ? R.string.list_contains_video : R.string.list_contains_music);
                    } else ToastUtil.show(activity, R.string.list_contains_music);
                    if(activity instanceof ActivityAddToPlayList) ((ActivityAddToPlayList) activity).goBack();
                    if(activity instanceof ActivityEdit) ((ActivityEdit) activity).resetSelection();
                } else if(targetType == 0) {
                    KeyboardUtils.hideKeyboard(nameEdit, activity);
                    // Inside ActivityPlaylistSelect the new playlist is handed back to it;
                    // elsewhere ActivitySelectMedia is started 100 ms later through the clicked
                    // view.
                    if(activity instanceof ActivityPlaylistSelect) ((ActivityPlaylistSelect) activity).addPlaylistSelection(target);
                    else v.postDelayed(new Runnable() {
                        @Override public void run() {
                            ActivitySelectMedia.start(activity, target);
                        }
                    }, 100);
                } else if(3 == targetType) KeyboardUtils.hideKeyboard(nameEdit, activity);
            }
            // Runs after every OK click that got past the name checks, rename or create.
            AudioController.getInstance().notifyMusicListChanged();
        }
        dismiss();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(getArguments() != null) {
            targetType = getArguments().getInt("target", 0);
            listType = getArguments().getInt("listType", 0);
            mediaSet = (MediaSet) getArguments().getParcelable("set");
        }
        // Read for every target; null when nothing was cached, which target 2 handles by showing
        // the music message.
        existingItems = (List) ArgumentCache.get("DialogNewPlayList", true);
        View view = inflater.inflate(R.layout.dialog_new_playlist, null);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        nameEdit = (EditText) view.findViewById(R.id.new_playlist_edittext);
        MediaHelper.limitNameLength(nameEdit, activity);
        KeyboardUtils.showKeyboard(nameEdit, activity);
        // Rename mode needs the set argument, whose current name starts in the field.
        if(1 == targetType) {
            TextView textView = (TextView) view.findViewById(R.id.new_playlist_title);
            textView.setText(R.string.list_rename);
            nameEdit.setText(mediaSet.getName());
        } else {
            List<MediaSet> playList = MediaDatabase.queryPlayList(listType, true, false);
            List<String> nameList = new ArrayList<>(playList.size());
            for(MediaSet set : playList) nameList.add(set.getName());
            // First free default name: "<new list> 1", "<new list> 2", ...
            int i = 1;
            String name = activity.getString(R.string.new_list) + " ";
            while(nameList.contains(name + i)) ++i;
            nameEdit.setText(name + i);
        }
        // Selects the whole prefilled name so typing replaces it.
        Selection.selectAll(nameEdit.getText());
        return view;
    }

    @Override public void onDismiss(DialogInterface anInterface) {
        // Hides the keyboard on every dismissal, not only after OK.
        KeyboardUtils.hideKeyboard(nameEdit, activity);
        super.onDismiss(anInterface);
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Puts the list back because onCreateView takes it from the cache again when the dialog is
        // recreated.
        ArgumentCache.put("DialogNewPlayList", existingItems);
    }
}
