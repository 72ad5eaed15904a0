/*
 * Lets the user choose a playlist limit from a column of option rows, one of which reads a custom
 * count from a text field, and saves the choice through PlaylistLimitSettings when OK is pressed.
 * Each child of limitContainer is a ViewGroup whose first child holds the selected state. Clicking
 * a row makes it the only selected one, and focusing the text field selects the text field's
 * parent row. The soft keyboard is hidden whenever the dialog is dismissed.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import media.player.hd.video.player.R;

import app.database.PlaylistLimitSettings;
import app.theme.ThemeStyle;

import com.prisario.music.activity.base.BaseDialog;

import util.EditTextTint;
import util.IntParser;
import util.KeyboardUtils;
import util.ToastUtil;

public class PlaylistLimitDialog extends BaseDialog implements View.OnClickListener {
    private ViewGroup limitContainer;
    private EditText editText;

    public static PlaylistLimitDialog newInstance() {
        return new PlaylistLimitDialog();
    }

    /**
     * Returns the index of the first row whose first child is selected, or 4 if none is. Every
     * child must be a ViewGroup, or the cast fails.
     */
    private int getSelectedIndex() {
        for (int i = 0; i < limitContainer.getChildCount(); i++) {
            ViewGroup child = (ViewGroup) limitContainer.getChildAt(i);
            if (child.getChildAt(0).isSelected())
                return i;
        }
        return 4;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_playlist_limit, null);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        this.limitContainer = (ViewGroup) view.findViewById(R.id.playlist_limit_container);
        int selectedIndex = PlaylistLimitSettings.getLimitIndex();
        for (int i = 0; i < limitContainer.getChildCount(); i++) {
            ViewGroup child = (ViewGroup) limitContainer.getChildAt(i);
            // Marks the row at the saved index; an index outside the row range leaves every row
            // unselected.
            child.getChildAt(0).setSelected(i == selectedIndex);
            child.setOnClickListener(this);
        }
        this.editText = (EditText) view.findViewById(R.id.playlist_limit_edittext);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Treats focus on the field as a click on its parent row, which runs the
                    // selection loop in onClick and selects that row.
                    onClick((View) editText.getParent());
                }
            }
        });
        // Only a positive saved count is shown, so the field stays empty when the saved count is
        // zero or less.
        int editTextValue = PlaylistLimitSettings.getLimitCount();
        if (editTextValue > 0)
            editText.setText(String.valueOf(editTextValue));
        return view;
    }

    @Override
    public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
        if ("dialogEditText".equals(tag)) {
            EditTextTint.applyTint((EditText) view, themeStyle.getTabColor(), themeStyle.getLinkColor());
            ((EditText) view).setHintTextColor(themeStyle.isLightTheme() ? 0x4d000000 : 0x4dffffff);
            return true;
        }
        return super.interpretTag(themeStyle, tag, view);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_button_ok) {
            int index = getSelectedIndex();
            // Option 7 takes its count from the text field
            if (index == 7) {
                // Text that does not parse falls back to -1. For example "abc" gives -1, which
                // shows an error toast and returns with the dialog still open, while "25" stores
                // index 7 with count 25.
                int editTextValue = IntParser.parseInt(EditTextTint.getText(editText, true), -1);
                if (editTextValue <= 0) {
                    ToastUtil.show(activity, R.string.input_error);
                    return;
                }
                PlaylistLimitSettings.setLimit(index, editTextValue);
            } else {
                // Every other option is stored with a count of -1.
                PlaylistLimitSettings.setLimit(index, -1);
            }
        }
        // After saving, OK falls through here and dismisses. Any other click is a row click and
        // selects only that row.
        if (v.getId() == R.id.dialog_button_cancel || v.getId() == R.id.dialog_button_ok) {
            dismiss();
        } else {
            for (int i = 0; i < limitContainer.getChildCount(); i++) {
                ViewGroup child = (ViewGroup) limitContainer.getChildAt(i);
                child.getChildAt(0).setSelected(v == child);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        KeyboardUtils.hideSoftInput(editText, activity);
    }
}
