/*
 * Renames a media folder by moving its items into a sibling directory. The MediaSet arrives as a
 * Parcelable argument, and the themed edit box is prefilled with its description. On OK, the
 * folder path is taken from getName, and the target is the parent of that path plus the typed
 * name. An empty name or an existing target shows a toast and keeps the dialog open. Otherwise the
 * set's items are queried from MediaDatabase and moved with MediaHideManager.moveMediaToFolder.
 */
package dialog2;

import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseDialog;

import java.io.File;
import java.util.List;

import media.player.hd.video.player.R;

import app.database.MediaDatabase;
import app.hide.MediaHideManager;
import app.theme.ThemeManager;
import app.theme2.ViewTagInterpreter;

import util.KeyboardUtils;
import util.ToastUtil;

import app.media.util2.MediaHelper;

public class RenameFolderDialog extends BaseDialog implements View.OnClickListener {
	private EditText nameEditText;
	private MediaSet mediaSet;

	public static RenameFolderDialog newInstance(MediaSet mediaSet) {
		RenameFolderDialog renameFolderDialog = new RenameFolderDialog();
		Bundle data = new Bundle();
		data.putParcelable("data", mediaSet);
		renameFolderDialog.setArguments(data);
		return renameFolderDialog;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		String name;
		if (id == R.id.dialog_button_cancel) {

		} else if (id == R.id.dialog_button_ok) {
			// The text is used as typed; only a zero-length string is rejected below.
			name = nameEditText.getText().toString();
			if (TextUtils.isEmpty(name)) {
				ToastUtil.show(activity, R.string.video_folder_name_null);
				return;
			}
			String src = mediaSet.getName();
			String parent = new File(src).getParent();
			// Example: src /storage/Movies/Old with the name New gives the target
			// /storage/Movies/New.
			String target = parent + File.separator + name;
			if (new File(target).exists()) {
				ToastUtil.show(activity, R.string.name_exist);
				return;
			}
			// The set's items are loaded from the database, and the move receives them together
			// with the old and new folder paths.
			List mediaItems = MediaDatabase.queryItemsInSet(1, mediaSet, false);
			MediaHideManager.moveMediaToFolder(activity, mediaItems, src, target);
		} else {
			return;
		}
		dismiss();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.video_layout_rename_folder, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		mediaSet = getArguments().getParcelable("data");
		super.onViewCreated(view, savedInstanceState);
		nameEditText = view.findViewById(R.id.video_rename_edit);
		ThemeManager.getInstance().applyTagWith(nameEditText, ViewTagInterpreter.INSTANCE, "TAG_DIALOG_EDIT_TEXT");
		MediaHelper.limitNameLength(nameEditText, activity);
		Drawable drawable = activity.getResources().getDrawable(R.drawable.dialog_edit_selector);
		// LightingColorFilter multiplies the selector's channels by the theme's link color, so the
		// field's background follows the current style.
		drawable.setColorFilter(new LightingColorFilter(ThemeManager.getInstance().getCurrentStyle().getLinkColor(), 1));
		nameEditText.setBackgroundDrawable(drawable);
		// The field is prefilled from getDescription, while the target path in onClick is built
		// from getName.
		nameEditText.setText(mediaSet.getDescription());
		MediaHelper.limitNameLength(nameEditText, activity);
		// Selecting everything on focus lets the first keystroke replace the old name.
		nameEditText.setSelectAllOnFocus(true);
		KeyboardUtils.showKeyboard(nameEditText, activity);
		view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
		view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
	}

	@Override
	protected int getSoftInputMode() {
		// The dialog opens with the keyboard visible, and the window pans instead of resizing so
		// the focused field stays on screen.
		return (WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}
}
