/*
 * Confirms restoring hidden media. newInstance passes the list through ArgumentCache under "data"
 * and the type through the Bundle; both are read back in onViewCreated. OK hands them to
 * MediaHideManager.unhideMedia and dismisses. Unlike the hide dialog, the title and message are
 * fixed strings whatever the type or count, and clicks from other views do nothing.
 */
package dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseDialog;

import java.util.List;

import app.hide.MediaHideManager;
import media.player.hd.video.player.R;
import util.ArgumentCache;

public class UnhideMediaDialog extends BaseDialog implements View.OnClickListener {


	/**
	 * Stays null until onViewCreated fetches it; the button listeners are attached in the same
	 * method, after the fetch.
	 */
	private List mediaList;
	private int type;

	public static UnhideMediaDialog newInstance(List mediaList, int type) {
		UnhideMediaDialog unhideMediaDialog = new UnhideMediaDialog();
		Bundle data = new Bundle();
		ArgumentCache.put("data", mediaList);
		data.putInt("type", type);
		unhideMediaDialog.setArguments(data);
		return unhideMediaDialog;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.dialog_button_cancel) {
			dismiss();
		} else if (id == R.id.dialog_button_ok) {
			MediaHideManager.unhideMedia(activity, mediaList, type);
			dismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_dialog_media_lock, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mediaList = (List) ArgumentCache.get("data", true);
		type = getArguments().getInt("type");
		TextView title = view.findViewById(R.id.dialog_title);
		TextView message = view.findViewById(R.id.dialog_message);
		title.setText(activity.getString(R.string.unhide_media_dialog_title));
		message.setText(activity.getString(R.string.unhide_media_dialog_msg));
		view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
		view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
	}
}
