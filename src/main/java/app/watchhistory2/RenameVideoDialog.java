/*
 * Lets the user rename a watch-history entry. newInstance parks the WatchItem in ArgumentCache
 * under the key "data", and onViewCreated reads it back, fills a themed EditText with its name and
 * opens the keyboard. The OK button writes the trimmed name through WatchDb and dispatches a
 * WatchHistoryChangedEvent.
 */
package app.watchhistory2;

import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import event.WatchHistoryChangedEvent;

import app.audio.AudioController;
import app.media.util2.MediaHelper;
import app.theme.ThemeManager;
import app.theme2.ViewTagInterpreter;

import com.prisario.music.activity.base.BaseDialog;
import com.prisario.video.entity.WatchItem;

import media.player.hd.video.player.R;

import util.ArgumentCache;
import util.KeyboardUtils;

public class RenameVideoDialog extends BaseDialog implements View.OnClickListener {
    private WatchItem watchItem;
    private EditText editText;

    public static RenameVideoDialog newInstance(WatchItem watchItem) {
        RenameVideoDialog renameDialog = new RenameVideoDialog();
        ArgumentCache.put("data", watchItem);
        return renameDialog;
    }

    @Override
    protected int getDialogTheme() {
        return 37;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Cancel only dismisses, OK renames and then dismisses, and a click from any other view
        // returns without dismissing.
        if (id != R.id.dialog_button_cancel) {
            if (id == R.id.dialog_button_ok) {
                String newName = editText.getText().toString().trim();
                WatchDb.renameItem(watchItem, newName);
                // Dispatched after renameItem returns, whatever its result.
                AudioController.getInstance().dispatchCustomEvent(new WatchHistoryChangedEvent());
            } else {
                return;
            }
        }
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_dialog_video_rename, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reads the item stored by newInstance, so the dialog must be created through newInstance
        // for it to be present.
        watchItem = (WatchItem) ArgumentCache.get("data", true);
        editText = view.findViewById(R.id.video_rename_edit);
        ThemeManager.getInstance().applyTagWith(editText, ViewTagInterpreter.INSTANCE, "TAG_DIALOG_EDIT_TEXT");
        MediaHelper.limitNameLength(editText, context);
        Drawable drawable = context.getResources().getDrawable(R.drawable.dialog_edit_selector);
        // LightingColorFilter multiplies the drawable's colours by the current theme colour,
        // tinting the edit background to match the theme.
        drawable.setColorFilter(new LightingColorFilter(ThemeManager.getInstance().getCurrentStyle().getThemeColor(), 1));
        editText.setBackgroundDrawable(drawable);
        MediaHelper.limitNameLength(editText, context);
        editText.setSelectAllOnFocus(true);
        editText.setText(watchItem.getName());
        // Selecting the whole name, together with select-all on focus, lets typing replace the old
        // name outright.
        Selection.selectAll(editText.getText());
        MediaHelper.limitNameLength(editText, context);
        KeyboardUtils.showKeyboard(editText, context);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
    }
}
