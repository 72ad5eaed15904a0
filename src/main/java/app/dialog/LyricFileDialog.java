/*
 * Offers rename and delete actions for one lyric file that is passed in through the fragment
 * arguments. Tapping either action closes this fragment and opens a follow-up alert. A rename goes
 * from RenameClickListener to RenameResultCallback to RenameRunnable, so the name is checked, the
 * file task runs, matching items are updated, and listeners are told in that order. A delete takes
 * the same path with a null new path. When the rename or delete succeeds, every open
 * ActivityLyricList gets the old and new path, and every ActivityLrcBrowser is refreshed.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.music.activity.ActivityLrcBrowser;
import com.prisario.music.activity.ActivityLyricList;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialogFragment;
import com.prisario.music.activity.base.ConfigurationListener;
import com.prisario.music.entity.LyricFile;

import java.io.File;
import java.util.List;

import media.player.hd.video.player.R;

import app.audio.AudioController;
import app.media.util2.DialogFactory;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import app.theme2.ViewTagInterpreter;

import filebrowser.PlaybackHelper;
import fileoperation.OperationTask;
import app.lyric2.LyricHelper;

import util.DebugConfig;
import util.DrawableUtils;
import util.EditTextTint;
import util.FileUtil;
import util.KeyboardUtils;
import util.ToastUtil;
import util.ViewUtil;

import dialog.AlertDialogHelper;

public class LyricFileDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Filled from the "LyricFile" argument in createContentView, and it stays null when the
     * fragment has no arguments. The rename chain changes its name and path in place.
     */
    LyricFile lyricFile;

    /**
     * The file travels as a Parcelable under the key "LyricFile". createContentView reads that
     * same key back, so the two strings must stay in step.
     */
    public static LyricFileDialog newInstance(LyricFile lyricFile) {
        LyricFileDialog lyricFileDialog = new LyricFileDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("LyricFile", lyricFile);
        lyricFileDialog.setArguments(bundle);
        return lyricFileDialog;
    }

    /**
     * Runs the delete task only after confirmation. Follow-up work happens only when the task
     * reports a count above zero, and a count of zero shows no toast and notifies no one.
     */
    private void showDeleteConfirm(LyricFile lyricFile) {
        AlertDialogHelper.AlertDialogBuilder builder = DialogFactory.create(this.context);
        builder.title = ((BaseActivity) this.context).getString(R.string.delete);
        builder.message = ((BaseActivity) this.context).getString(R.string.delete_file_tip, lyricFile.getName());
        builder.positiveText = ((BaseActivity) this.context).getString(R.string.ok);
        builder.negativeText = ((BaseActivity) this.context).getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // The confirm dialog closes before the task starts, so a second tap cannot start
                // the task again.
                dialogInterface.dismiss();
                PlaybackHelper.startLyricTask(lyricFile, new OperationTask.TaskListener() {
                    @Override
                    public void onFinished(List list, int count) {
                        if (DebugConfig.DEBUG) {
                            Log.e("lyricdebug", "onResult :" + count + " succeed:" + list.size());
                        }
                        if (count > 0) {
                            // A null new path is passed here, which tells the item update that the
                            // file is gone rather than moved. The toast and the listener updates
                            // run only in this Runnable, after that update.
                            LyricHelper.renameMatchingItems(lyricFile.getPath(), null, new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.show(LyricFileDialog.this.context, R.string.delete_success);
                                    // Each registered listener is checked by type. A lyric list
                                    // drops the deleted path by receiving null as its new path,
                                    // and a browser simply reloads. Any other listener type and
                                    // null entries are skipped.
                                    for (ConfigurationListener configurationListener : (List<ConfigurationListener>) AudioController.getInstance().getListeners()) {
                                        if (configurationListener != null) {
                                            if (configurationListener instanceof ActivityLyricList) {
                                                ((ActivityLyricList) configurationListener).updateLyricPath(LyricFileDialog.this.lyricFile.getPath(), null);
                                            } else if (configurationListener instanceof ActivityLrcBrowser) {
                                                ((ActivityLrcBrowser) configurationListener).refresh();
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
            }
        };
        AlertDialogHelper.show(this.context, builder);
    }

    /**
     * Builds an inline EditText prompt that is pre-filled with the file's base name. For example,
     * a file at /x/song.lrc starts as "song", fully selected, so typing replaces it.
     */
    private void showRenameDialog(LyricFile lyricFile) {
        final EditText editText = (EditText) getLayoutInflater().inflate(R.layout.layout_edittext, null);
        ThemeManager.getInstance().applyTagWith(editText, ViewTagInterpreter.INSTANCE, "TAG_DIALOG_EDIT_TEXT");
        // Names are capped at 120 characters. The ".lrc" extension is added later, so it does not
        // count toward the cap.
        EditTextTint.setMaxLength(editText, 120);
        editText.setText(FileUtil.getBaseName(lyricFile.getPath()));
        Selection.selectAll(editText.getText());
        KeyboardUtils.show(editText, this.context);

        AlertDialogHelper.AlertDialogBuilder builder = DialogFactory.create(this.context);
        builder.title = ((BaseActivity) this.context).getString(R.string.rename);
        builder.contentView = editText;
        builder.flags = 37;

        RenameClickListener ok = new RenameClickListener(this, editText, lyricFile);
        DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        builder.positiveText = ((BaseActivity) this.context).getString(R.string.ok).toUpperCase();
        builder.positiveListener = ok;
        builder.negativeText = ((BaseActivity) this.context).getString(R.string.cancel).toUpperCase();
        builder.negativeListener = cancel;
        // The keyboard that opened with the prompt is hidden on every dismissal, whether it comes
        // from OK, Cancel or a tap outside.
        builder.dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                KeyboardUtils.hide(editText, LyricFileDialog.this.context);
            }
        };
        AlertDialogHelper.show(this.context, builder);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read here rather than in a constructor, because the fragment framework
        // rebuilds the fragment from the Bundle.
        if (getArguments() != null) {
            this.lyricFile = getArguments().getParcelable("LyricFile");
        }
        View view = inflater.inflate(R.layout.dialog_lrc_file_operation, null);
        view.findViewById(R.id.lyric_rename).setOnClickListener(this);
        view.findViewById(R.id.lyric_delete).setOnClickListener(this);
        return view;
    }

    @Override
    public boolean interpretTag(ThemeStyle style, Object tag, View view) {
        // Claims the "dialogTextButton" tag by returning true: the text takes the divider colour
        // and the outline uses the icon colour. Any other tag goes to the base class.
        if ("dialogTextButton".equals(tag)) {
            TextView textView = (TextView) view;
            textView.setTextColor(style.getDividerColor());
            ViewUtil.setBackground(view, DrawableUtils.createOutlineDrawable(0, style.getIconColor()));
            return true;
        }
        return super.interpretTag(style, tag, view);
    }

    @Override
    public void onClick(View view) {
        // This fragment closes before either follow-up dialog opens, so only one dialog is on
        // screen at a time.
        dismiss();
        if (view.getId() == R.id.lyric_rename) {
            showRenameDialog(this.lyricFile);
        } else if (view.getId() == R.id.lyric_delete) {
            showDeleteConfirm(this.lyricFile);
        }
    }

    /**
     * Validates the typed name and, if the target is free, starts the rename task. It keeps the
     * owning dialog, the input field and the file so the later callbacks can reach them.
     */
    private class RenameClickListener implements DialogInterface.OnClickListener {
        final LyricFileDialog dialog;
        final EditText editText;
        final LyricFile lyricFile;

        RenameClickListener(LyricFileDialog dialog, EditText editText, LyricFile lyricFile) {
            this.dialog = dialog;
            this.editText = editText;
            this.lyricFile = lyricFile;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            String text = EditTextTint.getText(this.editText, false);
            // On empty input dismiss() is not called, so the user sees an error toast and can
            // correct the name.
            if (TextUtils.isEmpty(text)) {
                ToastUtil.show(this.dialog.context, R.string.equalizer_edit_input_error);
            } else {
                dialogInterface.dismiss();
                // The target sits in the same folder with ".lrc" added. For example, typing "live"
                // for /m/a.lrc gives /m/live.lrc, and if that file already exists the task never
                // starts.
                File file = new File(this.lyricFile.getFolder(), text + ".lrc");
                if (file.exists()) {
                    ToastUtil.show(this.dialog.context, R.string.name_exist);
                } else {
                    PlaybackHelper.startLyricTaskWithTitle(this.lyricFile, file.getAbsolutePath(), new RenameResultCallback(this, file));
                }
            }
        }
    }

    /**
     * Carries the target File into the task callback. Item paths are updated only when the task
     * reports a count above zero.
     */
    private class RenameResultCallback extends OperationTask.TaskListener {
        final RenameClickListener clickListener;
        final File file;

        RenameResultCallback(RenameClickListener clickListener, File file) {
            this.clickListener = clickListener;
            this.file = file;
        }

        @Override
        public void onFinished(List list, int count) {
            if (count > 0) {
                LyricHelper.renameMatchingItems(this.clickListener.lyricFile.getPath(), this.file.getPath(), new RenameRunnable(this));
            }
        }
    }

    /**
     * Runs after the item update and brings the in-memory LyricFile and the open screens up to
     * date.
     */
    private class RenameRunnable implements Runnable {
        final RenameResultCallback callback;

        RenameRunnable(RenameResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            ToastUtil.show(this.callback.clickListener.dialog.context, R.string.rename_success);
            RenameResultCallback result = this.callback;
            // The old path has to be read before setPath overwrites it, because listeners need
            // both paths to swap their entries.
            String oldPath = result.clickListener.lyricFile.getPath();
            result.clickListener.lyricFile.setName(result.file.getName());
            RenameResultCallback result2 = this.callback;
            result2.clickListener.lyricFile.setPath(result2.file.getPath());
            for (ConfigurationListener listener : (List<ConfigurationListener>) AudioController.getInstance().getListeners()) {
                if (listener != null) {
                    if (listener instanceof ActivityLyricList) {
                        ((ActivityLyricList) listener).updateLyricPath(oldPath,
                                this.callback.clickListener.lyricFile.getPath());
                    } else if (listener instanceof ActivityLrcBrowser) {
                        ((ActivityLrcBrowser) listener).refresh();
                    }
                }
            }
        }
    }
}
