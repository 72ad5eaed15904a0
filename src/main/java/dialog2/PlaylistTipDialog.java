/*
 * Reuses the media-lock dialog layout to show a mixed-playlist tip with one OK button that only
 * dismisses.
 */
package dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseDialog;

import media.player.hd.video.player.R;

public class PlaylistTipDialog extends BaseDialog {
	public static PlaylistTipDialog newInstance() {
		PlaylistTipDialog trialTipDialog = new PlaylistTipDialog();
		return trialTipDialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// This layout is shared with the hide and unhide dialogs; only the title and message text
		// differ here.
		return inflater.inflate(R.layout.layout_dialog_media_lock, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		TextView title = view.findViewById(R.id.dialog_title);
		TextView message = view.findViewById(R.id.dialog_message);
		title.setText(activity.getString(R.string.mixed_playlist_tip));
		message.setText(activity.getString(R.string.fixed_playlist_tips));
		view.findViewById(R.id.dialog_button_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// GONE, rather than INVISIBLE, removes the cancel button from the layout entirely, leaving
		// OK as the only action.
		view.findViewById(R.id.dialog_button_cancel).setVisibility(View.GONE);
	}
}
