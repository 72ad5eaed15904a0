/*
 * Renames one media file and keeps its extension. The MediaItem arrives as a Parcelable argument,
 * and the edit box is prefilled with the base name of getPath2. On OK, a sibling path is built
 * from the trimmed input plus the old extension and passed to MediaHideManager.renameMedia. An
 * unchanged name is reported as success without touching the file. An empty name or an existing
 * target shows a toast and leaves the dialog open.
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

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseDialog;

import java.io.File;

import media.player.hd.video.player.R;

import app.hide.MediaHideManager;
import app.theme.ThemeManager;
import app.theme2.ViewTagInterpreter;

import util.FileUtil;
import util.KeyboardUtils;
import util.ToastUtil;

import app.media.util2.MediaHelper;

public class RenameMediaDialog extends BaseDialog implements View.OnClickListener {
	private EditText nameEditText;
	private MediaItem mediaItem;

	public static RenameMediaDialog newInstance(MediaItem mediaItem) {
		RenameMediaDialog videoRenameDialog = new RenameMediaDialog();
		Bundle data = new Bundle();
		data.putParcelable("data", mediaItem);
		videoRenameDialog.setArguments(data);
		return videoRenameDialog;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.dialog_button_cancel) {
		} else if (id == R.id.dialog_button_ok) {
			String src = mediaItem.getPath2();
			String parent = new File(src).getParent();
			String oldName = FileUtil.getNameWithoutExtension(src);
			// The suffix is taken from the old path, so the user edits only the base name.
			// Example: clip.mp4 with the input " trip " becomes parent + "/trip" + suffix.
			String suffix = FileUtil.getExtension(src, true);
			String newName = nameEditText.getText().toString().trim();
			if (TextUtils.isEmpty(newName)) {
				ToastUtil.show(activity, R.string.input_error);
				return;
			}
			String targetPath = parent + File.separator + newName + suffix;
			// The comparison uses the trimmed input and is case-sensitive, so "Clip" against
			// "clip" counts as a real rename and goes on to the existence check.
			if (oldName.equals(newName)) {
				KeyboardUtils.hideKeyboard(nameEditText, activity);
				ToastUtil.show(activity, R.string.rename_success);
				// This branch dismisses and returns itself, so the shared dismiss at the end is
				// not reached a second time.
				dismiss();
				return;
			}
			if (new File(targetPath).exists()) {
				ToastUtil.show(activity, R.string.name_exist);
				return;
			}
			// The keyboard is hidden before the rename; the cancel path dismisses without hiding
			// it.
			KeyboardUtils.hideKeyboard(nameEditText, activity);
			MediaHideManager.renameMedia(activity, mediaItem, targetPath, false);
		} else {
			return;
		}
		dismiss();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_dialog_video_rename, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The item is read from the arguments before the base setup runs and before the prefill
		// below uses its path.
		mediaItem = getArguments().getParcelable("data");
		super.onViewCreated(view, savedInstanceState);
		nameEditText = view.findViewById(R.id.video_rename_edit);
		ThemeManager.getInstance().applyTagWith(nameEditText, ViewTagInterpreter.INSTANCE, "TAG_DIALOG_EDIT_TEXT");
		MediaHelper.limitNameLength(nameEditText, activity);
		Drawable drawable = activity.getResources().getDrawable(R.drawable.dialog_edit_selector);
		drawable.setColorFilter(new LightingColorFilter(ThemeManager.getInstance().getCurrentStyle().getLinkColor(), 1));
		nameEditText.setBackgroundDrawable(drawable);
		nameEditText.setText(FileUtil.getNameWithoutExtension(mediaItem.getPath2()));
		MediaHelper.limitNameLength(nameEditText, activity);
		nameEditText.setSelectAllOnFocus(true);
		KeyboardUtils.showKeyboard(nameEditText, activity);
		view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
		view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
	}

	@Override
	protected int getSoftInputMode() {
		// The dialog opens with the keyboard visible and pans the window so the edit box stays in
		// view.
		return (WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}
}
