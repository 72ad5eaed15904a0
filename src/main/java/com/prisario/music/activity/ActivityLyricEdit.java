/*
 * Lets the user create, edit, clear and save the lyric file of one media item. `start` passes the
 * item. `bindView` hides the save and delete items and posts `initLyric`. That method keeps any
 * clipboard text for a one-time paste and asks `LyricManager` for the current lyric. A loaded
 * lyric is formatted on a background thread and handed to `fillEditor` on the main thread, which
 * sets `lyricState`. The text watcher then uses that state to decide which toolbar buttons are
 * visible. Saving writes the editor text to the item's lyric path off the UI thread and finishes
 * on success.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.database.AsyncRunner;
import app.clipboard.ClipboardWatcher;
import dialog.AlertDialogHelper;
import refresh.AppRefresher;
import executor.BackgroundExecutor;
import app.media.util2.DialogFactory;
import app.media.util2.ToolbarThemer;
import app.lyric2.LyricHelper;
import lyric.LyricFormatter;
import loading.LyricLoadListener;
import lyric.loader.LyricRequest;
import lyric.TextWrapper;
import lyric.LyricManager;
import lyric.model.LyricText;
import app.audio.MediaUtils;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import util.DensityUtil;
import util.DrawableUtils;
import util.EditTextTint;
import util.FileUtil;
import util.MainHandler;
import util.ToastUtil;
import util.ViewUtil;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import media.player.hd.video.player.R;

public class ActivityLyricEdit extends BaseActivity implements LyricLoadListener {

    private EditText inputEdit;
    private MenuItem saveMenuItem;
    private MenuItem deleteMenuItem;
    private MediaItem music;
    private LyricText lyric;
    private String originalText;
    private View pasteButton;

    /* 0: init, 1:create 2:edit */
    private int lyricState = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lryic_edit;
    }

    /**
     * A visible save item means there are edits that have not been saved, so leaving first asks
     * for confirmation.
     */
    @Override
    public void onBackPressed() {
        if (saveMenuItem != null && saveMenuItem.isVisible())
            showDiscardDialog();
        else
            super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        inputEdit.requestFocus();
    }

    @Override
    public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
        if ("toolbar".equals(tag)) {
            Toolbar toolbar = (Toolbar) view;
            ToolbarThemer.applyTheme(toolbar, themeStyle);
            ToolbarThemer.setTintColor(toolbar, themeStyle.getAccentColor());
            return true;
        } else if ("dialogEditText".equals(tag)) {
            EditText editText = (EditText) view;
            editText.setTextColor(themeStyle.getAccentColor());
            editText.setHintTextColor(themeStyle.getTextColorSecondary());
            editText.setHintTextColor(themeStyle.isToolbarVisible() ? 0x4D000000 : 0x4DFFFFFF);
            ViewUtil.setBackground(view, new ColorDrawable(Color.TRANSPARENT));
            return true;
        } else if ("pasteBackground".equals(tag)) {
            // The paste button gets a pill-shaped selector with a light or dark translucent fill
            // depending on toolbar visibility.
            view.setBackground(DrawableUtils.createSelectorDrawable(themeStyle.isToolbarVisible() ? 0x1A000000 : 0x1AFFFFFF, themeStyle.getSelectedColor(), DensityUtil.dp2px(this, 50)));
            return true;
        }
        return super.interpretTag(themeStyle, tag, view);
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        // Without a `music` extra the activity finishes at once, since every later step reads the
        // item.
        Intent intent = getIntent();
        if (intent != null) {
            music = intent.getParcelableExtra("music");
        }
        if (music == null) {
            finish();
            return;
        }
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this::onBackClick);
        toolbar.inflateMenu(R.menu.menu_activity_lyric_edit);
        toolbar.setOnMenuItemClickListener(this::onToolbarMenuClick);
        deleteMenuItem = toolbar.getMenu().findItem(R.id.menu_lyric_delete);
        saveMenuItem = toolbar.getMenu().findItem(R.id.menu_lyric_save);
        deleteMenuItem.setVisible(false);
        saveMenuItem.setVisible(false);
        inputEdit = rootView.findViewById(R.id.lrc_edit_input);
        inputEdit.addTextChangedListener(textWatcher);

        pasteButton = findViewById(R.id.btn_paste);
        pasteButton.setOnClickListener(this::restoreOriginalText);
        // Posting defers clipboard reading and lyric loading until after the first layout pass,
        // when the editor view is attached.
        inputEdit.post(() -> initLyric(savedInstanceState));
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private boolean onToolbarMenuClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_lyric_delete) {
            showDeleteDialog();
        } else if (item.getItemId() == R.id.menu_lyric_save) {
            saveEdit();
        }
        return true;
    }

    /**
     * The clipboard text can be pasted only once, because `originalText` is cleared after use.
     * Clearing it also keeps the paste button hidden from then on.
     */
    private void restoreOriginalText(View view) {
        if (originalText != null) {
            inputEdit.setText(originalText);
            inputEdit.setSelection(originalText.length());
            originalText = null;
        }
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence seq, int start, int before, int count) {
        }

        // The paste button shows only when the editor is empty and clipboard text is still held.
        // Save stays hidden until loading has set `lyricState`. In edit state (2) save remains
        // visible even with empty text, so clearing an existing lyric can be saved. In create
        // state (1) it needs some text.
        @Override
        public void afterTextChanged(Editable editable) {
            final boolean notBlank = !TextUtils.isEmpty(editable);
            ViewUtil.setGone(pasteButton, notBlank || originalText == null);
            deleteMenuItem.setVisible(notBlank);
            if (lyricState != 0) {
                saveMenuItem.setVisible(notBlank || (lyricState == 2));
            }
        }
    };

    private void initLyric(Bundle savedInstanceState) {
        // The clipboard is read only on a fresh start; after recreation `originalText` stays null
        // and no paste button is offered.
        if (savedInstanceState == null) {
            ClipboardWatcher lrcWatcher = new ClipboardWatcher(this);
            originalText = lrcWatcher.getClipboardText();
        }
        LyricManager.getInstance().loadLyric(new LyricRequest(music), 3, this);
    }

    @Override
    public boolean isAlive(Context context) {
        return true;
    }

    @Override
    public void onLyricLoadStart(LyricRequest request) {
    }

    @Override
    public boolean isLoadEnabled(LyricRequest request) {
        return true;
    }

    @Override
    public void onLyricLoaded(LyricRequest request, LyricText lyricText) {
        // Only results of mode 0 or 5 are accepted as an existing lyric; any other mode leaves
        // `lyric` unchanged, which on first load means null and an empty editor in create state.
        if (lyricText.getMode() == 0 || lyricText.getMode() == 5) {
            lyric = lyricText;
        }
        if (lyric != null) {
            loadLyricInBackground(lyric, ThemeManager.getInstance().getCurrentStyle().getLinkColor());
        } else {
            fillEditor(null);
        }
    }

    private void loadLyricInBackground(LyricText lyricText, int color) {
        AsyncRunner.execute2(() -> loadLyricText(lyricText, color));
    }

    /**
     * Formatting runs on the `AsyncRunner` thread, and the text is posted back to the main thread
     * because views may only be touched there.
     */
    private void loadLyricText(LyricText lyricText, int color) {
        final CharSequence text = LyricFormatter.format(lyricText, color);
        MainHandler.getInstance().post(() -> setTextOnUi(text));
    }

    private void setTextOnUi(CharSequence text) {
        fillEditor(text);
    }

    private void fillEditor(CharSequence text) {
        // The posted result can arrive after the activity is destroyed, and touching views then is
        // skipped.
        if (isDestroyed()) return;
        // The editor is filled only while it is empty, so text typed while loading is not
        // overwritten. lyricState is set in both branches.
        if (TextUtils.isEmpty(inputEdit.getText())) {
            inputEdit.setText(text);
            inputEdit.setHint(getString(R.string.add_lyric_hint) + "\n\nExample:\n\n[04:18.14]Michael Jackson - Beat It \n[00:38.36]They told him\n[00:39.38]Don't you ever come around here\n[00:41.38]Don't wanna see your face\n" +
                    "[00:42.87]You better disappear\n[00:44.88]The fire's in their eyes\n[00:46.37]And their words are really clear\n[00:48.12]So beat it, just beat it\n\n\n\n\n");

            final boolean empty = TextUtils.isEmpty(text);
            this.lyricState = !empty ? 2 : 1;
            if (!empty)
                inputEdit.post(ActivityLyricEdit.this::moveCursorToStart);
        } else {
            // When the user has already typed, save is forced visible so that input can be saved
            // even though the watcher ran while `lyricState` was still 0.
            this.lyricState = !TextUtils.isEmpty(text) ? 2 : 1;
            saveMenuItem.setVisible(true);
        }
    }

    /**
     * Posted after `setText` so the cursor lands at the top of the loaded lyric instead of its
     * end.
     */
    private void moveCursorToStart() {
        inputEdit.setSelection(0);
    }


    private void showDiscardDialog() {
        AlertDialogHelper.AlertDialogBuilder dialog = DialogFactory.createParams(this);
        dialog.title = getString(R.string.lyric_edit_back_title);
        dialog.message = getString(R.string.lyric_edit_back_msg);
        dialog.positiveText = getString(R.string.lyric_edit_back_title);
        dialog.negativeText = getString(R.string.cancel);
        dialog.positiveListener = (dialog2, which) -> onDiscardConfirmed(dialog, dialog2, which);
        AlertDialogHelper.showDialog(this, dialog);
    }

    /**
     * Confirming discards the unsaved edits: the dialog is dismissed and the activity ends without
     * saving.
     */
    private void onDiscardConfirmed(AlertDialogHelper.AlertDialogBuilder dialog, DialogInterface dialog2, int which) {
        AppRefresher.dismissDialog(this, dialog);
        AndroidUtil.end(this);
    }

    private void showDeleteDialog() {
        AlertDialogHelper.AlertDialogBuilder dialog = DialogFactory.createParams(this);
        dialog.title = getString(R.string.delete);
        dialog.message = getString(R.string.lyric_edit_delete_msg);
        dialog.positiveText = getString(R.string.delete);
        dialog.negativeText = getString(R.string.cancel);
        dialog.positiveListener = (dialog2, which) -> onDeleteConfirmed(dialog, dialog2, which);
        AlertDialogHelper.showDialog(this, dialog);
    }

    /**
     * Deleting only empties the editor, and the file stays on disk. The watcher then hides delete,
     * and save remains visible in edit state, so saving the empty text overwrites the lyric file.
     */
    private void onDeleteConfirmed(AlertDialogHelper.AlertDialogBuilder dialog, DialogInterface dialog2, int which) {
        AppRefresher.dismissDialog(this, dialog);
        inputEdit.setText("");
    }

    /**
     * A null result from `EditTextTint.getText` is treated as empty text. Empty text is rejected
     * only in create state (1), where there is no lyric to clear. In edit state it is written as
     * an empty file.
     */
    private void saveEdit() {
        String text = EditTextTint.getText(inputEdit, true);
        if (text == null) text = "";
        if (TextUtils.isEmpty(text) && 1 == lyricState) {
            ToastUtil.showToastWithDuration(this, R.string.equalizer_edit_input_error, Toast.LENGTH_SHORT);
        } else {
            final String finalText = text;
            BackgroundExecutor.getExecutor().execute(() -> saveLyricFile(finalText));
        }
    }

    private void saveLyricFile(String text) {
        final MediaItem item = music;
        // The lyric path is derived from the item's file name without its extension, for example a
        // path ending in "song.mp3" gives the base name "song".
        final String path = TextWrapper.getLyricPath(item, FileUtil.getNameWithoutExtension(item.getPath2()));
        final boolean succeed = TextWrapper.writeText(text, path);
        MainHandler.getInstance().post(() -> {
            if (succeed) {
                ToastUtil.showToast(this, R.string.audio_editor_succeed);
                LyricHelper.renameItem(item, path);
                finish();
            } else {
                ToastUtil.showToast(ActivityLyricEdit.this, R.string.save_lyric_failed);
            }
        });
    }

    /**
     * Special items get a toast and no editor; otherwise the item is passed under the "music" key
     * that `bindView` reads.
     */
    public static void start(Context context, MediaItem music) {
        if (MediaUtils.isSpecialItem(music)) {
            ToastUtil.showToast(context, R.string.music_unsupported);
            return;
        }
        Intent intent = new Intent(context, ActivityLyricEdit.class);
        intent.putExtra("music", music);
        context.startActivity(intent);
    }
}
