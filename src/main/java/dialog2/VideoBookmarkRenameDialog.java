/*
 * Edits the name of a video bookmark on a rounded card with white text. The bookmark arrives as a
 * Parcelable argument. The field is prefilled with the bookmark's name, or with a default title
 * built from its formatted position when the name is empty. On OK, the trimmed text is saved
 * through MediaDatabase.saveBookmark and a BookmarkChangedEvent is posted on MainThreadBus.
 * interpretTag turns a view tagged dialogTitle white and passes every other tag to BaseDialog.
 */
package dialog2;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.VideoBookmark;
import com.prisario.music.activity.base.BaseDialog;

import media.player.hd.video.player.R;

import app.database.MediaDatabase;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import app.theme2.ViewTagInterpreter;
import mainthread.MainThreadBus;
import event.BookmarkChangedEvent;

import util.AppHolder;
import util.DensityUtil;
import util.EditTextTint;
import util.KeyboardUtils;

import app.media.util2.MediaHelper;
import app.media.util2.TimeFormatter;

public class VideoBookmarkRenameDialog extends BaseDialog implements View.OnClickListener {
	private EditText nameEditText;
	private VideoBookmark bookmark;

	public static VideoBookmarkRenameDialog newInstance(VideoBookmark bookmark) {
		VideoBookmarkRenameDialog videoRenameDialog = new VideoBookmarkRenameDialog();
		Bundle data = new Bundle();
		data.putParcelable("data", bookmark);
		videoRenameDialog.setArguments(data);
		return videoRenameDialog;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		String name;
		if (id == R.id.dialog_button_cancel) {

		} else if (id == R.id.dialog_button_ok) {
			// Any trimmed text is stored, including an empty one. When the dialog is opened again
			// for an empty name, it falls back to the position-based default title.
			name = nameEditText.getText().toString().trim();
			bookmark.setName(name);
			MediaDatabase.saveBookmark(bookmark);
			// The event is posted after saveBookmark returns and carries the same bookmark object
			// with its new name.
			MainThreadBus.getInstance().post(BookmarkChangedEvent.create(1, bookmark));
		} else {
			return;
		}
		dismiss();
	}

	@Override
	protected Drawable createBackground() {
		GradientDrawable gradientDrawable = new GradientDrawable();
		// The fill comes from a color resource, while the auto-play and permission dialogs
		// hard-code 0xFF262626.
		gradientDrawable.setColor(activity.getResources().getColor(R.color.play_dialog_background_color));
		gradientDrawable.setCornerRadius(DensityUtil.dpToPx(AppHolder.getInstance().getContext(), 12.0F));
		return gradientDrawable;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_dialog_video_rename, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bookmark = getArguments().getParcelable("data");
		nameEditText = view.findViewById(R.id.video_rename_edit);
		ThemeManager.getInstance().applyTagWith(nameEditText, ViewTagInterpreter.INSTANCE, "TAG_DIALOG_EDIT_TEXT");
		// The field's text is white and its accents use the current theme's link color, to suit
		// the card background.
		EditTextTint.applyColors(nameEditText, Color.WHITE, ThemeManager.getInstance().getCurrentStyle().getLinkColor());
		String durationStr = TimeFormatter.formatDuration(bookmark.getPosition());
		// A stored name that is not empty wins. Otherwise bookmark_title is formatted with the
		// position string from TimeFormatter.
		String nameSource = TextUtils.isEmpty(bookmark.getName()) ? activity.getString(R.string.bookmark_title, durationStr) : bookmark.getName();
		nameEditText.setText(nameSource);
		// The prefilled text is selected right away, so typing replaces it. The other rename
		// dialogs use setSelectAllOnFocus instead.
		Selection.selectAll(nameEditText.getText());
		MediaHelper.limitNameLength(nameEditText, activity);
		KeyboardUtils.showKeyboard(nameEditText, activity);
		view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
		view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
	}

	@Override
	public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
		if ("dialogTitle".equals(tag)) {
			if (view instanceof TextView) {
				((TextView) view).setTextColor(Color.WHITE);
			}
			// Returning true here means super.interpretTag is never called for the title tag, so
			// its white color is kept.
			return true;
		}
		return super.interpretTag(themeStyle, tag, view);
	}

	@Override
	protected int getSoftInputMode() {
		// The dialog opens with the keyboard shown and pans the window so the field remains
		// visible.
		return (WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}
}
