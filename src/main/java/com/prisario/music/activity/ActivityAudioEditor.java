/*
 * Runs a screen that trims an audio item into a new clip and saves it as a separate file. bindView
 * pauses the main player, wires the views, creates a ClipPlayer for the item's path and starts
 * LoadSoundTask, which decodes the waveform on the executor and enables the controls once it is
 * shown. The handle callbacks, the time fields and the plus or minus buttons all keep waveView,
 * clipPlayer and the start, end and length texts in step. Saving builds a SaveClipTask from the
 * waveform's frames and duration, passes it through trySaveClip and the name dialog, then writes
 * the clip, inserts it into MediaDatabase and closes the screen on success.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;

import clipwriter.ClipWriter;
import clipwriter.ClipWriterApi30;
import clipwriter.ClipWriterLegacy;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.soundclip.SoundWaveView;
import com.prisario.music.model.soundclip.TimeEditText;
import com.lb.library.AndroidUtil;

import app.database.MediaDatabase;

import dialog.AlertDialogHelper;
import refresh.AppRefresher;

import playerevent.MusicStateEvent;

import eventbus.Subscribe;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import media.player.hd.video.player.R;

import app.audio.AudioController;
import app.audio.MediaUtils;

import app.player.PlayerManager;

import soundedit.ClipPlayer;
import soundedit.SeekTouchListener;
import soundedit.SoundFile;

import app.media.util2.DialogFactory;
import app.media.util2.DownloadDirs;
import app.media.util2.MusicPreferences;
import app.media.util2.ToolbarThemer;

import app.theme.ThemeManager;
import app.theme.ThemeStyle;

import app.theme2.ViewTagInterpreter;

import app.media.util.AppUtils;

import util.ColorUtil;
import util.DensityUtil;
import util.DrawableUtils;
import util.EditTextTint;
import util.FileUtil;
import util.IntParser;
import util.KeyboardUtils;
import util.StatusBarUtil;
import util.ToastUtil;
import util.ViewUtil;

public class ActivityAudioEditor extends BaseActivity implements ClipPlayer.Listener, SoundWaveView.OnClipChangedListener, View.OnClickListener, SeekTouchListener.Callback, TimeEditText.OnInputTimeChangedListener {

    /**
     * Decodes the audio file named by the first parameter on a background thread and hands the
     * result to the waveform on the main thread.
     */
    private class LoadSoundTask extends AsyncTask {

        protected SoundFile decodeSoundFile(String... params) {
            return SoundFile.create(params[0]);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return decodeSoundFile((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object result) {
            onSoundFileLoaded((SoundFile) result);
        }

        /**
         * Ends early if waveView is null, so a finished decode does nothing once the views are
         * gone. On success it enables the controls and sets both time fields' maximum to the
         * waveform duration, which limits the times a user can type. A null SoundFile leaves every
         * control disabled and only shows an error toast.
         */
        protected void onSoundFileLoaded(SoundFile soundFile) {
            if (waveView == null) {
                return;
            }
            if (soundFile != null) {
                waveView.setSoundFile(soundFile);
                updateZoomButtons();
                setControlsEnabled(true);
                startTimeEdit.setMaxTime(waveView.getDuration());
                endTimeEdit.setMaxTime(waveView.getDuration());
            } else {
                ToastUtil.showToast(getApplicationContext(), R.string.audio_editor_error);
            }
        }
    }

    /**
     * Writes the selected range of the decoded sound to a new file and records it in the media
     * database. The caller must set the start frame, end frame and clip duration before executing
     * it, because trySaveClip checks them and saveClipInBackground uses them.
     */
    private class SaveClipTask extends AsyncTask {
        int clipDuration;
        int endFrame;
        SoundFile soundFile;
        int startFrame;

        public SaveClipTask(SoundFile soundFile) {
            this.soundFile = soundFile;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return saveClipInBackground((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object result) {
            onClipSaved((Boolean) result);
        }

        @Override
        protected void onPreExecute() {
            // Disables the controls while the write runs, which also blocks a second save, because
            // the toolbar's save action requires playButton to be enabled.
            setControlsEnabled(false);
        }

        /**
         * The new item takes album, artist, year, genre and album id from the source item, its
         * title from the clip file's base name, and its duration from clipDuration rather than
         * from the file.
         */
        private MediaItem createClipItem(File clipFile, MediaItem currentItem) {
            MediaItem clip = new MediaItem();
            clip.setTitle(FileUtil.getBaseName(clipFile.getAbsolutePath()));
            clip.setAlbum(currentItem.getAlbum());
            clip.setArtist(currentItem.getArtist());
            clip.setYear(currentItem.getYear());
            clip.setGenre(currentItem.getGenre());
            clip.setAlbumId(currentItem.getAlbumId());
            clip.setDuration(clipDuration);
            clip.setFileSize(clipFile.length());
            clip.setDateModified(System.currentTimeMillis());
            clip.setPath(clipFile.getAbsolutePath());
            return clip;
        }

        /**
         * Returns true only if the clip was written and the database insert also succeeded. A
         * failed write, a failed insert or any exception deletes the target file, so a failed save
         * leaves no partial clip behind. Example: a start frame of 500 and an end frame of 500
         * gives a length of 0, which is raised to 1 frame.
         */
        protected Boolean saveClipInBackground(String... params) {
            int len = endFrame - startFrame;
            if (len <= 0) {
                len = 1;
            }
            File clipFile = new File(params[0]);
            boolean success = false;
            try {
                MediaItem item = createClipItem(clipFile, mediaItem);
                ClipWriter clipWriter;
                // API 30 and later use the writer that also needs the sample rate; older releases
                // use the legacy writer, which takes only the item.
                if (Build.VERSION.SDK_INT >= 30) {
                    clipWriter = new ClipWriterApi30(item, soundFile.getSampleRate());
                } else {
                    clipWriter = new ClipWriterLegacy(item);
                }
                success = soundFile.writeClip(clipWriter, startFrame, len);
                if (success) {
                    success = MediaDatabase.insertItems(MediaUtils.singletonList(item));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!success) {
                FileUtil.delete(clipFile);
            }
            return success;
        }

        public void setClipDuration(int clipDuration) {
            this.clipDuration = clipDuration;
        }

        public void setEndFrame(int endFrame) {
            this.endFrame = endFrame;
        }

        public void setStartFrame(int startFrame) {
            this.startFrame = startFrame;
        }

        /**
         * Runs on the main thread. A successful save tells AudioController the music list changed
         * and closes the screen; a failed save re-enables the controls so the user can try again.
         */
        protected void onClipSaved(Boolean saveResult) {
            if (waveView != null) {
                setControlsEnabled(true);
            }
            ToastUtil.showToast(getApplicationContext(), saveResult ? R.string.audio_editor_succeed : R.string.audio_editor_failed);
            if (saveResult) {
                AudioController.getInstance().notifyMusicListChanged();
                AndroidUtil.end(ActivityAudioEditor.this);
            }
        }
    }

    /**
     * Set in bindView. The tasks check it for null before using the views.
     */
    private SoundWaveView waveView;
    private TextView lengthText;
    private TimeEditText startTimeEdit;
    private TimeEditText endTimeEdit;
    private ImageView playButton;
    private ImageView startPlusButton;
    private ImageView startMinusButton;
    private ImageView endPlusButton;
    private ImageView endMinusButton;
    private ImageView zoomInButton;
    private ImageView zoomOutButton;
    private TextView startLabel;
    private TextView endLabel;
    private ImageView previousButton;
    private ImageView nextButton;
    /**
     * Plays only the part of the track between its start and end bounds; the handle and seek
     * callbacks below keep those bounds in step with the waveform.
     */
    private ClipPlayer clipPlayer;
    /**
     * Comes from the launch bundle, or from MediaItem.createForType when the bundle is missing. It
     * supplies the path, title and the metadata copied into a saved clip.
     */
    private MediaItem mediaItem;
    /**
     * Cached thread pool created in bindView. Both the decode task and the save task run on it.
     */
    private Executor executor;

    /**
     * The zoom buttons are not part of setControlsEnabled, so this is called after loading and
     * after every zoom step to match them to the waveform's zoom limits.
     */
    private void updateZoomButtons() {
        this.zoomOutButton.setEnabled(this.waveView.canZoomOut());
        this.zoomInButton.setEnabled(this.waveView.canZoomIn());
    }

    /**
     * Rejects a range whose start frame is not before its end frame, or whose duration is 39 or
     * less, with an error dialog. Any time field that still has focus is committed before a dialog
     * opens. The save dialog opens directly when the clip is at least the excluded-music duration
     * or the ignore flag is off. Otherwise a warning comes first. Example: an exclude duration of
     * 60000, a clip of 30000 and the ignore flag set lead to the warning.
     */
    private void trySaveClip(SaveClipTask saveClipTask) {
        TimeEditText timeEditText;
        if (saveClipTask.startFrame >= saveClipTask.endFrame || saveClipTask.clipDuration <= 39) {
            showClipError();
            return;
        }
        if (startTimeEdit.isFocused()) {
            timeEditText = startTimeEdit;
        } else if (endTimeEdit.isFocused()) {
            timeEditText = endTimeEdit;
        } else {
            timeEditText = null;
        }
        if (timeEditText != null) {
            timeEditText.commitTime();
        }
        long duration = (long) saveClipTask.clipDuration;
        boolean ignoreWarning = MusicPreferences.getInstance().isIgnore60SecondsMusic();
        if (duration >= ((long) MusicPreferences.getInstance().getExcludeMusicDuration()) || !ignoreWarning) {
            showSaveDialog(saveClipTask);
        } else {
            showOverwriteWarning(saveClipTask, true);
        }
    }

    /**
     * Checks the file extension against SoundFile before starting the screen, so unsupported
     * formats only get a toast. The item goes under "music" inside the "music_bundle" extra, which
     * is exactly what bindView reads back.
     */
    public static void launch(Context context, MediaItem mediaItem) {
        String extension = FileUtil.getExtension(mediaItem.getPath2(), false);
        if (!SoundFile.isSupported(extension)) {
            ToastUtil.showToast(context, context.getString(R.string.format_not_support, new Object[]{extension}));
            return;
        }
        Intent intent = new Intent(context, ActivityAudioEditor.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("music", mediaItem);
        intent.putExtra("music_bundle", bundle);
        context.startActivity(intent);
    }

    /**
     * Turns every control that depends on a loaded waveform on or off together; the zoom buttons
     * are handled separately by updateZoomButtons.
     */
    private void setControlsEnabled(boolean enabled) {
        this.previousButton.setEnabled(enabled);
        this.nextButton.setEnabled(enabled);
        this.startLabel.setEnabled(enabled);
        this.endLabel.setEnabled(enabled);
        this.waveView.setEnabled(enabled);
        this.playButton.setEnabled(enabled);
        this.startPlusButton.setEnabled(enabled);
        this.startMinusButton.setEnabled(enabled);
        this.endPlusButton.setEnabled(enabled);
        this.endMinusButton.setEnabled(enabled);
        this.startTimeEdit.setEnabled(enabled);
        this.endTimeEdit.setEnabled(enabled);
    }

    private void showClipError() {
        AlertDialogHelper.AlertDialogBuilder builder = DialogFactory.create(this);
        builder.title = getString(R.string.error);
        builder.message = getString(R.string.song_clip_error);
        builder.positiveText = getString(R.string.ok);
        AlertDialogHelper.show(this, builder);
    }

    /**
     * Asks for a file name of at most 120 characters, with the suggested name fully selected so
     * typing replaces it. The keyboard is shown when the dialog opens and hidden by the dismiss
     * listener.
     */
    private void showSaveDialog(final SaveClipTask saveClipTask) {
        final EditText editText = (EditText) getLayoutInflater().inflate(R.layout.layout_edittext, null);
        editText.setSingleLine();
        EditTextTint.setMaxLength(editText, 120);
        KeyboardUtils.showKeyboard(editText, this);
        ThemeManager.getInstance().applyTagWith(editText, ViewTagInterpreter.INSTANCE, "TAG_DIALOG_EDIT_TEXT");
        final String extension = ClipWriter.EXTENSION;
        editText.setText(FileUtil.getBaseName(FileUtil.appendExtension(DownloadDirs.getDownloadDir() + mediaItem.getTitle2() + extension, getString(R.string.audio_editor_extension))));
        Selection.selectAll(editText.getText());
        final AlertDialogHelper.AlertDialogBuilder builder = DialogFactory.create(this);
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // An empty name or a path that already exists shows a toast and returns before the
                // dismiss call, so the user can correct the name. Only a new path runs the task;
                // an AsyncTask can be executed only once.
                String text = EditTextTint.getText(editText, false);
                if (IntParser.isEmpty(text)) {
                    ToastUtil.showToast(getApplicationContext(), R.string.input_error);
                    return;
                }
                // The saved path takes the extension of the format the clip writer writes, while
                // the suggested name only adds the editor suffix to the base name.
                String path = DownloadDirs.getDownloadDir() + text + extension;
                if (FileUtil.exists(path)) {
                    ToastUtil.showToast(getApplicationContext(), R.string.name_exist);
                    return;
                }
                saveClipTask.executeOnExecutor(executor, new String[]{path});
                AppRefresher.dismissDialog(ActivityAudioEditor.this, builder);
            }
        };
        DialogInterface.OnClickListener onClickListener2 = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                AppRefresher.dismissDialog(ActivityAudioEditor.this, builder);
            }
        };
        builder.title = getString(R.string.save);
        builder.contentView = editText;
        builder.flags = 37;
        builder.positiveText = getString(R.string.save).toUpperCase();
        builder.positiveListener = onClickListener;
        builder.negativeText = getString(R.string.cancel).toUpperCase();
        builder.negativeListener = onClickListener2;
        builder.dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                KeyboardUtils.hideKeyboard(editText, ActivityAudioEditor.this);
            }
        };
        AlertDialogHelper.show(this, builder);
    }

    /**
     * Both buttons lead to the save dialog. Yes also clears the ignore flag when
     * clearIgnoreSetting is true, so later short clips go straight to the save dialog, because
     * trySaveClip opens this warning only while that flag is set.
     */
    private void showOverwriteWarning(SaveClipTask saveClipTask, boolean clearIgnoreSetting) {
        final SaveClipTask saveClipTask2 = saveClipTask;
        final boolean clearIgnore = clearIgnoreSetting;
        AlertDialogHelper.AlertDialogBuilder builder = DialogFactory.create(this);
        final AlertDialogHelper.AlertDialogBuilder alertDialogBuilder = builder;
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (clearIgnore) {
                    MusicPreferences.getInstance().setIgnore60SecondsMusic(false);
                }
                showSaveDialog(saveClipTask2);
                AppRefresher.dismissDialog(ActivityAudioEditor.this, alertDialogBuilder);
            }
        };
        DialogInterface.OnClickListener onClickListener2 = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                showSaveDialog(saveClipTask2);
                AppRefresher.dismissDialog(ActivityAudioEditor.this, alertDialogBuilder);
            }
        };
        builder.title = getString(R.string.audio_editor_title);
        builder.message = getString(R.string.audio_editor_warning);
        builder.positiveText = getString(android.R.string.yes).toUpperCase();
        builder.positiveListener = onClickListener;
        builder.negativeText = getString(android.R.string.no).toUpperCase();
        builder.negativeListener = onClickListener2;
        AlertDialogHelper.show(this, builder);
    }

    /**
     * Chooses the segment the player may play from where the user seeked. Example: with the clip
     * at 1000 to 5000, a position of 500 plays 0 to 1000, a position of 3000 plays 1000 to 5000,
     * and a position of 6000 plays from 5000 to the end of the track.
     */
    @Override
    public void onClipPositionChanged(int position) {
        int clipLeftMilliseconds = this.waveView.getClipLeftMilliseconds();
        int clipRightMilliseconds = this.waveView.getClipRightMilliseconds();
        if (clipLeftMilliseconds > position) {
            this.clipPlayer.setStart(0);
            this.clipPlayer.setEnd(clipLeftMilliseconds);
        } else if (clipRightMilliseconds > position) {
            this.clipPlayer.setStart(clipLeftMilliseconds);
            this.clipPlayer.setEnd(clipRightMilliseconds);
        } else {
            this.clipPlayer.setStart(clipRightMilliseconds);
            this.clipPlayer.setEnd(Integer.MAX_VALUE);
        }
        this.clipPlayer.seekTo(position);
    }

    /**
     * Negative values are raised to 0 before display. The shown length is never less than the
     * waveform's minimum range. Example: with the left handle at 2000, an end of 2500 and a
     * minimum range of 1000, the length shows 1000.
     */
    @Override
    public void onRightHandleMoved(int end) {
        if (end < 0) {
            end = 0;
        }
        this.endTimeEdit.setText(AppUtils.formatSeconds(end));
        this.clipPlayer.setEnd(end);
        this.lengthText.setText(AppUtils.formatSeconds((int) Math.max(this.waveView.getMinRangeTime(), end - this.waveView.getClipLeftMilliseconds())));
    }

    /**
     * Mirrors onRightHandleMoved: the start text and the player's start bound follow the handle,
     * and the length is measured against the current right handle, with the same minimum.
     */
    @Override
    public void onLeftHandleMoved(int start) {
        if (start < 0) {
            start = 0;
        }
        this.startTimeEdit.setText(AppUtils.formatSeconds(start));
        this.clipPlayer.setStart(start);
        this.lengthText.setText(AppUtils.formatSeconds((int) Math.max(this.waveView.getMinRangeTime(), this.waveView.getClipRightMilliseconds() - start)));
    }

    /**
     * Leaving seek mode resets the player bounds to the current clip range. Entering seek mode
     * pauses the app's main player, so the two players don't play at the same time. The play
     * button's selected state follows the mode.
     */
    @Override
    public void onSeekModeChanged(boolean seek) {
        if (!seek) {
            int start = this.waveView.getClipLeftMilliseconds();
            int end = this.waveView.getClipRightMilliseconds();
            this.clipPlayer.setStart(start);
            this.clipPlayer.setEnd(end);
        } else if (PlayerManager.getInstance().isPlaying()) {
            PlayerManager.getInstance().pauseOrStop(false);
        }
        this.playButton.setSelected(seek);
        this.waveView.setSeek(seek);
    }

    @Override
    public void onProgressChanged(int progress) {
        this.waveView.setProgress(progress);
    }

    /**
     * The previous and next buttons seek only while the clip is playing, otherwise a toast
     * explains why; touches from any other view are ignored.
     */
    @Override
    public void onSeekButtonClick(View view, int action) {
        if (view == this.previousButton) {
            if (this.clipPlayer.isPlaying()) {
                this.clipPlayer.seekBackward();
                return;
            }
        } else if (view == this.nextButton) {
            if (this.clipPlayer.isPlaying()) {
                this.clipPlayer.seekForward();
                return;
            }
        } else {
            return;
        }
        ToastUtil.showToast(this, R.string.audio_editor_no_playing);
    }

    @Override
    public boolean isNavigationBarWhite(ThemeStyle themeStyle) {
        return false;
    }

    @Override
    protected boolean isUseBlackStatusTextBar(ThemeStyle themeStyle) {
        return false;
    }

    /**
     * A typed start later than the right handle is lowered to it, and an empty end, or one earlier
     * than the left handle, is raised to the left handle. In both cases the field is rewritten, so
     * the text matches what the waveform uses. Example: left 4000, right 9000, a typed end of 3000
     * becomes 4000.
     */
    @Override
    public void onInputTimeChanged(TimeEditText timeEditText, String text, int time) {
        if (startTimeEdit == timeEditText) {
            if (time > this.waveView.getClipRightMilliseconds()) {
                time = this.waveView.getClipRightMilliseconds();
                timeEditText.setText(AppUtils.formatSeconds(time));
            }
            this.waveView.setClipLeft(time, false);
            this.clipPlayer.setStart(time);
        } else if (endTimeEdit == timeEditText) {
            if (TextUtils.isEmpty(text) || time < this.waveView.getClipLeftMilliseconds()) {
                time = this.waveView.getClipLeftMilliseconds();
                timeEditText.setText(AppUtils.formatSeconds(time));
            }
            this.waveView.setClipRight(time);
            this.clipPlayer.setEnd(time);
        }
        this.lengthText.setText(AppUtils.formatSeconds((int) Math.max(this.waveView.getMinRangeTime(), this.waveView.getClipRightMilliseconds() - this.waveView.getClipLeftMilliseconds())));
    }

    /**
     * Stops the clip preview as soon as the main player reports that it is playing, so only one of
     * them is audible.
     */
    @Subscribe
    public void onMusicStateChanged(MusicStateEvent musicStateChangedEvent) {
        if (musicStateChangedEvent.isPlaying()) {
            this.clipPlayer.stop();
        }
    }

    @Override
    public void onThemeChanged(ThemeStyle themeStyle) {
        super.onThemeChanged(themeStyle);
        // The waveform is colored with the theme's link color, so it is updated again on every
        // theme change.
        this.waveView.setWavColor(themeStyle.getLinkColor());
    }

    @Override
    protected void bindView(View view, Bundle bundle) {
        // Pauses the main player first so the preview is not heard over it.
        boolean playing = PlayerManager.getInstance().isPlaying();
        boolean completed = false;
        if (playing) {
            PlayerManager.getInstance().pauseOrStop(false);
        }
        StatusBarUtil.fitStatusBarSpace(findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_back);
        toolbar.setTitle(R.string.batch_edit);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.menu_activity_audio_editor);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the save item is handled. Saving stops the preview and proceeds only while
                // the play button is enabled, which holds after a successful load and not while a
                // save is running.
                if (R.id.menu_save == item.getItemId()) {
                    clipPlayer.stop();
                    if (playButton.isEnabled()) {
                        SaveClipTask saveClipTask = new SaveClipTask(waveView.getSoundFile());
                        saveClipTask.setStartFrame(waveView.getStartFrame());
                        saveClipTask.setEndFrame(waveView.getEndFrame());
                        saveClipTask.setClipDuration(waveView.getClipDuration());
                        trySaveClip(saveClipTask);
                    }
                }
                return true;
            }
        });
        ToolbarThemer.apply(toolbar);

        waveView = findViewById(R.id.audio_editor_wave);
        lengthText = findViewById(R.id.audio_editor_length);
        startTimeEdit = findViewById(R.id.audio_editor_start_time);
        endTimeEdit = findViewById(R.id.audio_editor_end_time);
        playButton = findViewById(R.id.audio_editor_play);
        startPlusButton = findViewById(R.id.audio_editor_start_plus);
        startMinusButton = findViewById(R.id.audio_editor_start_minus);
        endPlusButton = findViewById(R.id.audio_editor_end_plus);
        endMinusButton = findViewById(R.id.audio_editor_end_minus);
        zoomInButton = findViewById(R.id.audio_editor_zoom_in);
        zoomOutButton = findViewById(R.id.audio_editor_zoom_out);
        startLabel = findViewById(R.id.audio_editor_start);
        endLabel = findViewById(R.id.audio_editor_end);
        previousButton = findViewById(R.id.audio_editor_previous);
        nextButton = findViewById(R.id.audio_editor_next);
        startPlusButton.setOnClickListener(this);
        startMinusButton.setOnClickListener(this);
        endPlusButton.setOnClickListener(this);
        endMinusButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        zoomInButton.setOnClickListener(this);
        zoomOutButton.setOnClickListener(this);
        startLabel.setOnClickListener(this);
        endLabel.setOnClickListener(this);
        previousButton.setOnTouchListener(new SeekTouchListener(this));
        nextButton.setOnTouchListener(new SeekTouchListener(this));
        int radius = DensityUtil.dpToPx(this, 4.0F);
        int strokeWidth = DensityUtil.dpToPx(this, 1.0F);
        ViewUtil.setBackground(startLabel, DrawableUtils.createOutlinedDrawable(radius, strokeWidth, -1, 872415231));
        ViewUtil.setBackground(endLabel, DrawableUtils.createOutlinedDrawable(radius, strokeWidth, -1, 872415231));
        ImageViewCompat.setImageTintList(zoomInButton, getResources().getColorStateList(R.drawable.selector_image_disable));
        ImageViewCompat.setImageTintList(zoomOutButton, getResources().getColorStateList(R.drawable.selector_image_disable));
        startTimeEdit.setOnInputTimeChangedListener(this);
        endTimeEdit.setOnInputTimeChangedListener(this);
        waveView.setOnClipChangedListener(this);
        playButton.setImageDrawable(ColorUtil.createStateDrawable(this, new int[]{R.drawable.vector_trim_play, R.drawable.vector_trim_pause}));
        // Controls stay disabled until LoadSoundTask delivers a decoded sound file.
        setControlsEnabled(false);
        Bundle musicBundle = getIntent().getBundleExtra("music_bundle");
        if (musicBundle != null) {
            mediaItem = (MediaItem) musicBundle.getParcelable("music");
        }
        if (mediaItem == null) {
            mediaItem = MediaItem.createForType(0);
        }
        // Created before any task is queued; the save dialog also queues its task on this
        // executor.
        executor = Executors.newCachedThreadPool();
        if (mediaItem != null) {
            toolbar.setTitle(mediaItem.getTitle2());
            clipPlayer = new ClipPlayer(mediaItem.getPath2());
            clipPlayer.setListener(this);
            // The error toast below appears when the player did not load, when the duration is
            // still 0, or when there is no media item, because completed stays false in those
            // cases.
            if (clipPlayer.isLoaded()) {
                // A duration of zero is filled from the player's duration, and that value
                // decides whether decoding starts.
                if (mediaItem.getDuration() == 0) {
                    mediaItem.setDuration(clipPlayer.getDuration());
                }
                // The waveform is only decoded once a non-zero duration is known
                if (mediaItem.getDuration() != 0) {
                    new LoadSoundTask().executeOnExecutor(executor, new String[]{mediaItem.getPath2()});
                    completed = true;
                }
            }
        }
        if (!completed) {
            ToastUtil.showToast(getApplicationContext(), R.string.audio_editor_error);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_editor;
    }

    @Override
    public void onClick(View view) {
        // Each step button moves a handle by 10 and clamps it. The start stays between 0 and the
        // right handle, and the end stays between the left handle and the track duration. The
        // handle callback then reads the position back from the waveform, so the texts show what
        // the view accepted. Example: start at 5 and minus gives max(0, -5) = 0.
        int id = view.getId();
        if (id == R.id.audio_editor_start_minus) {
            int startMillis = Math.max(0, this.waveView.getClipLeftMilliseconds() - 10);
            this.waveView.setClipLeft(startMillis, false);
            onLeftHandleMoved(this.waveView.getClipLeftMilliseconds());
        } else if (id == R.id.audio_editor_start_plus) {
            int startMillis = Math.min(this.waveView.getClipRightMilliseconds(), this.waveView.getClipLeftMilliseconds() + 10);
            this.waveView.setClipLeft(startMillis, false);
            onLeftHandleMoved(this.waveView.getClipLeftMilliseconds());
        } else if (id == R.id.audio_editor_end_minus) {
            int endMillis = Math.max(this.waveView.getClipLeftMilliseconds(), this.waveView.getClipRightMilliseconds() - 10);
            this.waveView.setClipRight(endMillis);
            onRightHandleMoved(this.waveView.getClipRightMilliseconds());
        } else if (id == R.id.audio_editor_end_plus) {
            int endMillis = Math.min(this.waveView.getDuration(), this.waveView.getClipRightMilliseconds() + 10);
            this.waveView.setClipRight(endMillis);
            onRightHandleMoved(this.waveView.getClipRightMilliseconds());
        } else if (id == R.id.audio_editor_play) {
            this.clipPlayer.togglePlayback();
        } else if (id == R.id.audio_editor_zoom_in) {
            this.waveView.zoomIn();
            updateZoomButtons();
        } else if (id == R.id.audio_editor_zoom_out) {
            this.waveView.zoomOut();
            updateZoomButtons();
        } else if (id == R.id.audio_editor_start) {
            if (this.clipPlayer.isPlaying()) {
                int marker = this.clipPlayer.getPosition();
                if (marker >= 0) {
                    if (marker < this.waveView.getClipRightMilliseconds()) {
                        this.waveView.setClipLeft(marker, false);
                        this.clipPlayer.setStart(marker);
                        this.clipPlayer.setEnd(this.waveView.getClipRightMilliseconds());
                        this.startTimeEdit.setText(AppUtils.formatSeconds(marker));
                        this.lengthText.setText(AppUtils.formatSeconds(this.waveView.getClipDuration()));
                    } else {
                        ToastUtil.showToast(this, R.string.audio_editor_start_error);
                    }
                } else {
                    return;
                }
            } else {
                ToastUtil.showToast(this, R.string.audio_editor_no_playing);
            }
        } else if (id == R.id.audio_editor_end) {
            if (this.clipPlayer.isPlaying()) {
                int marker = this.clipPlayer.getPosition();
                if (marker >= 0) {
                    if (marker > this.waveView.getClipLeftMilliseconds()) {
                        this.waveView.setClipRight(marker);
                        this.clipPlayer.setEnd(marker);
                        this.endTimeEdit.setText(AppUtils.formatSeconds(marker));
                        this.lengthText.setText(AppUtils.formatSeconds(this.waveView.getClipDuration()));
                    } else {
                        ToastUtil.showToast(this, R.string.audio_editor_end_error);
                    }
                } else {
                    return;
                }
            } else {
                ToastUtil.showToast(this, R.string.audio_editor_no_playing);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // clipPlayer stays null when no media item was available, hence the check before releasing
        // it.
        if (this.clipPlayer != null) {
            this.clipPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * Stops the preview when the screen leaves the foreground. onStop repeats the check in case
     * playback started in between.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (this.clipPlayer.isPlaying()) {
            this.clipPlayer.stop();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.clipPlayer.isPlaying()) {
            this.clipPlayer.stop();
        }
    }
}
