/*
 * Shows a full-screen dialog that saves the equalizer effect passed as "data" as a non-preset
 * effect, under a name the user types. It reuses the rename layout, retitles it with the save
 * string and pre-fills the field with the current preset's default name. OK validates the text
 * with IntParser.isInvalid and rejects names already used for the current equalizer type. On
 * success it sets the name, sets the preset flag to false, saves through the current preset and
 * dismisses. Cancel hides the keyboard and, when the host is VideoPlayActivity, restores its
 * fullscreen flags before dismissing.
 */
package app.playlist.menu;

import equalizer.EqualizerManager;
import equalizer.EqualizerHelper;

import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.theme.ThemeManager;
import app.theme2.ViewTagInterpreter;

import app.database.EqualizerDb;

import com.prisario.mediaplayer.equalizer.Effect;
import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.activity.video.VideoPlayActivity;

import media.player.hd.video.player.R;

import util.EditTextTint;
import util.IntParser;
import util.KeyboardUtils;
import util.ToastUtil;

import app.media.util2.MediaHelper;
import app.media.util2.VideoViewHelper;

public class SaveEffectDialog extends BaseDialog implements View.OnClickListener {
    private EditText nameEdit;
    private Effect effect;

    public static SaveEffectDialog newInstance(Effect effect) {
        SaveEffectDialog dialog = new SaveEffectDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", effect);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected int getDialogStyle() {
        return 37;
    }

    @Override
    public void onClick(View v) {
        // Both cancel and a successful OK reach dismiss; a failed check or any other view id
        // returns and leaves the dialog open.
        switch (v.getId()) {
            case R.id.dialog_button_cancel:
                KeyboardUtils.hideKeyboard(nameEdit, activity);
                // Only a VideoPlayActivity host gets its fullscreen flags set back with
                // setFullscreenFlags(activity, true); other hosts simply close.
                if (activity instanceof VideoPlayActivity) {
                    VideoViewHelper.setFullscreenFlags(activity, true);
                    break;
                }
                break;
            case R.id.dialog_button_ok:
                String text = EditTextTint.getText(nameEdit, false);
                if (IntParser.isInvalid(text)) {
                    ToastUtil.show(activity, R.string.equalizer_edit_input_error);
                    return;
                } else if (EqualizerDb.hasEffectName(text, EqualizerHelper.getCurrentType())) {
                    ToastUtil.show(activity, R.string.name_exist);
                    return;
                } else {
                    // The effect from the arguments is changed in place, so its name and preset
                    // flag have to be set before saveEffect receives it.
                    effect.setName(text);
                    effect.setPreset(false);
                    EqualizerManager.getInstance().getCurrentPreset().saveEffect(effect);
                    ToastUtil.show(activity, R.string.save_success);
                    break;
                }
            default:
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
        // effect is set only here; the button listeners that lead to onClick are attached later in
        // this method.
        effect = getArguments().getParcelable("data");
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(R.string.save);
        nameEdit = view.findViewById(R.id.video_rename_edit);
        ThemeManager.getInstance().applyTagWith(nameEdit, ViewTagInterpreter.INSTANCE, "TAG_DIALOG_EDIT_TEXT");
        EditTextTint.setTint(nameEdit, ThemeManager.getInstance().getCurrentStyle().getTabColor(), ThemeManager.getInstance().getCurrentStyle().getPrimaryColor());
        MediaHelper.limitNameLength(nameEdit, activity);
        // The suggested name comes from getDefaultName on the current preset; with
        // select-all-on-focus below, typing replaces it at once.
        nameEdit.setText(EqualizerManager.getInstance().getCurrentPreset().getDefaultName(activity));
        KeyboardUtils.showKeyboard(nameEdit, activity);
        EditTextTint.setMaxLength(nameEdit, 50);
        Drawable drawable = activity.getResources().getDrawable(R.drawable.dialog_edit_selector);
        drawable.setColorFilter(new LightingColorFilter(ThemeManager.getInstance().getCurrentStyle().getPrimaryColor(), 1));
        nameEdit.setBackgroundDrawable(drawable);
        nameEdit.setSelectAllOnFocus(true);
        KeyboardUtils.showKeyboard(nameEdit, activity);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
    }
}
