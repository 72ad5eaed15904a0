/*
 * Shows a full-screen dialog that renames the equalizer effect passed in through the "data"
 * argument. onViewCreated restores the effect, themes the name field, fills it with the effect's
 * current name and attaches onClick to both buttons. On OK, the text is first checked with
 * IntParser.isInvalid and then against the existing effect names for the current equalizer type.
 * Only when both checks pass is the current preset asked to rename the effect and the dialog
 * closed; otherwise a toast shows the problem and the dialog stays open.
 */
package app.playlist.menu;

import equalizer.EqualizerHelper;
import equalizer.EqualizerManager;

import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.theme.ThemeManager;
import app.theme2.ViewTagInterpreter;

import app.database.EqualizerDb;

import com.prisario.mediaplayer.equalizer.Effect;
import com.prisario.music.activity.base.BaseDialog;

import media.player.hd.video.player.R;

import util.EditTextTint;
import util.IntParser;
import util.KeyboardUtils;
import util.ToastUtil;

import app.media.util2.MediaHelper;

public class RenameEffectDialog extends BaseDialog implements View.OnClickListener {
    private EditText nameEdit;
    private Effect effect;

    public static RenameEffectDialog newInstance(Effect effect) {
        RenameEffectDialog dialog = new RenameEffectDialog();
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
        // Cancel breaks straight to dismiss, and OK falls through to dismiss only after a
        // successful rename. Any other view id returns without closing.
        switch (v.getId()) {
            case R.id.dialog_button_cancel:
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
                    // The rename goes through the current preset from EqualizerManager rather than
                    // through the stored effect object directly.
                    EqualizerManager.getInstance().getCurrentPreset().renameEffect(effect, text);
                    ToastUtil.show(activity, R.string.rename_success);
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
        // effect is set only here; onClick cannot run earlier because the button listeners are
        // attached at the end of this method.
        effect = getArguments().getParcelable("data");
        super.onViewCreated(view, savedInstanceState);
        this.nameEdit = view.findViewById(R.id.video_rename_edit);
        ThemeManager.getInstance().applyTagWith(this.nameEdit, ViewTagInterpreter.INSTANCE, "TAG_DIALOG_EDIT_TEXT");

        // The field's tint uses the current style's tab and primary colours. The background
        // drawable below is multiplied by the primary colour through a LightingColorFilter.
        EditTextTint.setTint(this.nameEdit, ThemeManager.getInstance().getCurrentStyle().getTabColor(), ThemeManager.getInstance().getCurrentStyle().getPrimaryColor());
        MediaHelper.limitNameLength(nameEdit, activity);
        nameEdit.setText(effect.getName());
        KeyboardUtils.showKeyboard(nameEdit, activity);
        // Caps input at 50 characters, in addition to whatever MediaHelper.limitNameLength
        // applies.
        EditTextTint.setMaxLength(nameEdit, 50);
        Drawable drawable = activity.getResources().getDrawable(R.drawable.dialog_edit_selector);
        drawable.setColorFilter(new LightingColorFilter(ThemeManager.getInstance().getCurrentStyle().getPrimaryColor(), 1));
        nameEdit.setBackgroundDrawable(drawable);
        // With select-all-on-focus, the whole current name is highlighted when the field gains
        // focus, so typing replaces it.
        nameEdit.setSelectAllOnFocus(true);
        KeyboardUtils.showKeyboard(nameEdit, activity);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
    }
}
