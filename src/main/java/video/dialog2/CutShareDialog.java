/*
 * Shows a dialog that reports where a cut video was saved and offers two actions. A caller builds
 * it through newInstance, which stores the path in the fragment arguments, and then sets a
 * CutShareListener. onCreateView reads the path back, wires both buttons to onClick and applies
 * the theme, which sends tagged views through interpretTag. Each click dismisses the dialog first
 * and then calls the listener, if one is set.
 */
package video.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseDialog;

import media.player.hd.video.player.R;

import app.theme.ThemeManager;
import app.theme.ThemeStyle;

public class CutShareDialog extends BaseDialog implements View.OnClickListener {

	/**
	 * Read from the arguments in onCreateView, so it stays null until the view has been created.
	 */
	private String path;
	private CutShareListener listener;

	public static CutShareDialog newInstance(String path) {
		CutShareDialog dialog = new CutShareDialog();
		Bundle bundle = new Bundle();
		bundle.putString("path", path);
		dialog.setArguments(bundle);
		return dialog;
	}

	public void setListener(CutShareListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
		// Only TextViews tagged "dialogView" take the tab color; every other tag or view type goes
		// to the base interpreter.
		if ("dialogView".equals(tag) && view instanceof TextView) {
			((TextView) view).setTextColor(themeStyle.getTabColor());
			return true;
		}
		return super.interpretTag(themeStyle, tag, view);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// The button with the cancel id is relabeled as share in onCreateView, so it calls onShare
		// with the saved path.
		if (v.getId() == R.id.dialog_button_cancel) {
			if (listener != null) {
				listener.onShare(path);
			}
		} else if (v.getId() == R.id.dialog_button_ok) {
			if (listener != null) {
				listener.onConfirm();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		path = bundle.getString("path");
		View view = inflater.inflate(R.layout.video_dialog_cut_share, container, false);
		view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
		view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
		((TextView) view.findViewById(R.id.dialog_button_cancel)).setText(R.string.share);
		((TextView) view.findViewById(R.id.video_name)).setText(activity.getResources().getString(R.string.video_save_to) + path);
		ThemeManager.getInstance().applyInterpreter(view, this);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// With cancelable set to false, back presses and outside taps do not close the dialog, so
		// the two buttons are the only way out.
		getDialog().setCancelable(false);
	}

	public interface CutShareListener {
		void onShare(String path);

		void onConfirm();
	}
}
