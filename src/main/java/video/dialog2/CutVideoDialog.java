/*
 * Asks for the file name of a cut video and passes it, with the source video's extension appended,
 * to an OnNameConfirmListener. onCreateView reads the MediaItem from the arguments and takes base
 * name and extension from its path. It prefills the field with the first Cut_<base>_<n> name that
 * has no file in the cut directory. On OK, onClick rejects an empty or existing name, and
 * otherwise dismisses and notifies the listener. The field's background takes the theme's link
 * color while it has focus.
 */
package video.dialog2;

import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseDialog;

import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import app.media.util2.MediaHelper;
import app.media.util2.VideoCacheConfig;
import util.FileUtil;
import util.KeyboardUtils;
import util.ToastUtil;

import java.io.File;

import media.player.hd.video.player.R;

public class CutVideoDialog extends BaseDialog implements View.OnClickListener, View.OnFocusChangeListener {
    private EditText nameEdit;
    private OnNameConfirmListener nameListener;
    private MediaItem mediaItem;
    private String baseName;
    private String extension;

    /**
     * Recursively probes the cut directory for a free name. At index 1 the suffix is only added;
     * at later indexes the previous _<n> is first cut off at the last underscore. Example:
     * Cut_clip with 1 gives Cut_clip_1. If that file exists, the call repeats with Cut_clip_1 and
     * 2, strips back to Cut_clip and tries Cut_clip_2, and so on until no file is found. Only the
     * final underscore is cut, so underscores inside the base name survive.
     */
    private String findAvailableName(String currentName, int nameIndex) {
        String name = currentName;
        if (nameIndex != 1) {
            name = currentName.substring(0, currentName.lastIndexOf("_"));
        }
        name = name + "_" + nameIndex;
        String filePathName = VideoCacheConfig.VIDEO_CUT_DIR + File.separator + name + extension;
        return new File(filePathName).exists() ? findAvailableName(name, ++nameIndex) : name;
    }

    public static CutVideoDialog newInstance(MediaItem mediaItem) {
        CutVideoDialog dialog = new CutVideoDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("video", mediaItem);
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setNameListener(OnNameConfirmListener nameConfirmListener) {
        this.nameListener = nameConfirmListener;
    }

    @Override
    public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
        if ("dialogView".equals(tag) && view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextColor(themeStyle.getTabColor());
            return true;
        }
        return super.interpretTag(themeStyle, tag, view);
    }

    @Override
    protected int getMaxLength() {
        return 37;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_button_cancel:
                dismiss();
                break;
            case R.id.dialog_button_ok:
                // The name is trimmed before both checks, so a field holding only spaces counts as
                // empty and the dialog stays open.
                String fileName = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(fileName)) {
                    ToastUtil.show(activity, R.string.input_error);
                    return;
                }
                // Checked again because the user may have edited the prefilled name into one that
                // already exists in the cut directory.
                String filePathName = VideoCacheConfig.VIDEO_CUT_DIR + File.separator + fileName + extension;
                if (new File(filePathName).exists()) {
                    ToastUtil.show(activity, R.string.name_exist);
                    return;
                }
                // The dialog closes before the listener runs, and the listener receives the name
                // with the extension already attached.
                dismiss();
                if (nameListener != null)
                    nameListener.onNameConfirmed(fileName + extension);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mediaItem = getArguments().getParcelable("video");
        View dialogView = inflater.inflate(R.layout.dialog_cut_video, container, false);
        nameEdit = dialogView.findViewById(R.id.edit);
        nameEdit.setOnFocusChangeListener(this);
        MediaHelper.limitInputLength(nameEdit, activity, 60);
        dialogView.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        dialogView.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        if (mediaItem != null) {
            baseName = FileUtil.getBaseName(mediaItem.getPath2());
            extension = FileUtil.getExtension(mediaItem.getPath2(), true);
            // Starting at 1 means the first candidate only gains a suffix and nothing is stripped
            // from Cut_<base>.
            int nameIndex = 1;
            String name = "Cut_" + baseName;
            String showName = findAvailableName(name, nameIndex);
            nameEdit.setText(showName);
            nameEdit.setSelectAllOnFocus(true);
            KeyboardUtils.showKeyboard(nameEdit, activity);
        }
        ThemeManager.getInstance().applyInterpreter(dialogView, this);
        return dialogView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Drawable editDrawable = activity.getResources().getDrawable(R.drawable.dialog_edit_selector);
        // While focused, the background goes through a LightingColorFilter that multiplies each
        // channel by the link color and adds 1; on losing focus a null filter brings back the
        // plain selector.
        ColorFilter colorFilter = hasFocus ? new LightingColorFilter(ThemeManager.getInstance().getCurrentStyle().getLinkColor(), 1) : null;
        editDrawable.setColorFilter(colorFilter);
        nameEdit.setBackgroundDrawable(editDrawable);
    }

    public interface OnNameConfirmListener {
        void onNameConfirmed(String fileName);
    }
}
