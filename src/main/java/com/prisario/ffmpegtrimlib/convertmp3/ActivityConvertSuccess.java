/*
 * Shows the result screen after an audio export and registers the exported file with the app's
 * library. bindView reads the source path and duration from the launching intent, shows the
 * duration and file size, and loads a thumbnail of the source. On a background thread it then
 * builds a MediaItem from the output file at mFilePath. Unless the user's short-file or small-file
 * preferences exclude it, the item is stored in the database and passed to the media scanner, and
 * each resulting id is copied into matching items in the player queue. play only works once that
 * background task has assigned mediaItem.
 */
package com.prisario.ffmpegtrimlib.convertmp3;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.audio.PlayerQueue;
import app.database.MediaDatabase;
import app.media.util.AppUtils;
import app.media.util2.MediaHelper;
import app.media.util2.MusicPreferences;
import app.player.PlayerManager;
import app.theme.ThemeStyle;

import com.bumptech.glide.Glide;
import com.prisario.ffmpegtrimlib.util.TimeUtils;
import com.prisario.ffmpegtrimlib.util.Utils;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.video.MainActivity;
import com.lb.library.AndroidUtil;

import java.io.File;
import java.util.List;

import media.player.hd.video.player.R;

import util.FileUtil;
import util.ListUtil;

import executor.BackgroundExecutor;

public class ActivityConvertSuccess extends ExportSuccessActivity {
    private String mSourcePath;

    @Override
    protected boolean isUseBlackStatusTextBar(ThemeStyle style) {
        return false;
    }

    @Override
    public boolean isNavigationBarWhite(ThemeStyle style) {
        return false;
    }

    /**
     * bindView reads "sourcePath" and "FileDuration" back by these exact keys, so any change must
     * be made in both places.
     */
    public static void open(Context context, String originPath, String path, long duration) {
        Intent intent = new Intent(context, ActivityConvertSuccess.class);
        intent.putExtra("FilePath", path);
        intent.putExtra("FileDuration", duration);
        intent.putExtra("sourcePath", originPath);
        context.startActivity(intent);
    }

    @Override
    protected void shareMore() {
        AppUtils.shareItem(this, mediaItem);
    }

    /**
     * Runs only after insertItems reports success. The id is then re-read by path and copied into
     * every matching queued item, so queued copies keep the same id as the stored row.
     */
    private void updateId(MediaItem mediaItem) {
        if (MediaDatabase.insertItems(ListUtil.toList(mediaItem))) {
            mediaItem.setId(MediaDatabase.queryMediaIdByPath(mediaItem.getPath2()));
            PlayerManager.getInstance().updateItem(mediaItem, new PlayerQueue.QueueUpdater<MediaItem>() {

                @Override
                public void update(MediaItem queued, MediaItem updated) {
                    queued.setId(mediaItem.getId());
                }
            });
        }
    }

    /**
     * Scans the file through the media scanner. Only when the scan returns a non-null uri is the
     * id parsed from that uri's last segment, narrowed to int, and copied into matching queued
     * items. A null uri leaves the item's MediaStore id unchanged.
     */
    private void updateMediaid(MediaItem mediaItem) {
        MediaHelper.scanAudioOrVideo(this, mediaItem, new MediaScannerConnection.MediaScannerConnectionClient() {

            @Override
            public void onMediaScannerConnected() {
            }

            @Override
            public void onScanCompleted(String path, Uri uri) {
                if (uri != null) {
                    long id = ContentUris.parseId(uri);
                    mediaItem.setMediaStoreId((int) id);
                    PlayerManager.getInstance().updateItem(mediaItem, new PlayerQueue.QueueUpdater<MediaItem>() {

                        @Override
                        public void update(MediaItem queued, MediaItem updated) {
                            queued.setMediaStoreId(mediaItem.getMediaStoreId());
                        }
                    });
                }
            }
        });
    }

    /**
     * Built on the background thread in bindView, so it stays null until that task runs; play
     * checks for this.
     */
    private MediaItem mediaItem;
    /**
     * Starts true, and either preference filter in bindView can clear it; while false, the item is
     * neither inserted nor scanned.
     */
    private boolean canAddToDataBase = true;

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        super.bindView(view, savedInstanceState);
        mSourcePath = getIntent().getStringExtra("sourcePath");
        long duration = getIntent().getLongExtra("FileDuration", 0);
        // ARGB colour: white with alpha 0x26 (38 of 255, about 15% opaque).
        findViewById(R.id.rl_video).setBackgroundColor(0x26FFFFFF);
        final String time = TimeUtils.formatDuration(duration);
        // Produces the formatted duration followed by the file size in parentheses.
        String videoDesc = time + "(" + Utils.getAutoFileOrFilesSize(mFilePath) + ")";
        ((TextView) findViewById(R.id.video_size)).setText(videoDesc);
        // Glide.with rejects an activity that is already destroyed, so the thumbnail load is
        // skipped in that case.
        if (mSourcePath != null && !isDestroyed()) {
            Glide.with(this).load(mSourcePath).override(200, 200).into(mVideoPreview);
        }
        // A final copy of the duration that the runnable below can capture.
        final long fileDuration = getIntent().getLongExtra("FileDuration", 0);
        if (mFilePath != null) {
            // File reads, tag reading and database writes run off the main thread; mediaItem is
            // assigned inside this task, not before it.
            BackgroundExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    mediaItem = new MediaItem();
                    File fileItem = new File(mFilePath);
                    mediaItem.setPath(mFilePath);
                    // The duration is narrowed from long to int here.
                    mediaItem.setDuration((int) fileDuration);
                    mediaItem.setMediaType(0);
                    mediaItem.setTitle(FileUtil.readTitle(mFilePath, false));
                    mediaItem.setFileSize(fileItem.length());
                    mediaItem.setDateModified(fileItem.lastModified());
                    mediaItem.setArtist(getResources().getString(R.string.text_unknown));
                    mediaItem.setGenre(getResources().getString(R.string.text_unknown));
                    String album = fileItem.getParentFile().getName();
                    mediaItem.setAlbum(album);
                    // Uses the parent folder's name as the album. albumId holds that name's
                    // hash.
                    mediaItem.setAlbumId(album.hashCode());
                    boolean ignore60Seconds = MusicPreferences.getInstance().isIgnore60SecondsMusic();
                    boolean ignore50K = MusicPreferences.getInstance().isIgnore50KMusic();

                    // skip files that the user's short/small file filters would exclude
                    if (ignore60Seconds && fileDuration < MusicPreferences.getInstance().getExcludeMusicDuration()) {
                        canAddToDataBase = false;
                    }
                    // getFileSize() holds the file length in bytes (set above), which is why it is
                    // compared with the size threshold.
                    if (ignore50K && mediaItem.getFileSize() < MusicPreferences.getInstance().getExcludeMusicSize()) {
                        canAddToDataBase = false;
                    }
                    // Both registration steps run only when neither filter excluded the file, and
                    // they update separate ids on the same item.
                    if(canAddToDataBase) {
                        updateId(mediaItem);
                        updateMediaid(mediaItem);
                    }
                }
            });
        }


    }

    @Override
    protected String getFileMimeType() {
        return "audio/*";
    }


    @Override
    public void goHome() {
        // Opens the main video screen and ends this one, so back does not return here.
        AndroidUtil.start(this, MainActivity.class);
        AndroidUtil.end(this);
    }

    @Override
    protected void onDestroy() {
        // Resets the filter flag before the parent class tears down the activity.
        canAddToDataBase = true;
        super.onDestroy();
    }

    @Override
    public void play() {

        // Builds a one-item list and starts playback at index 0, then opens the player screen and
        // closes this one. Until the background task has built the item, a tap does nothing.
        if (mediaItem != null) {
            List<MediaItem> items = ListUtil.toList(mediaItem);
            PlayerManager.getInstance().playFromList(items, 0, 1);
            AndroidUtil.start(this, MusicPlayActivity.class);
            AndroidUtil.end(this);
        }
    }

}
