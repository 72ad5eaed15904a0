/*
 * Opens the now-playing screen, adding NEW_TASK when launched from a non-activity context.
 * visualizerShown starts as whether RECORD_AUDIO is already granted. showVisualizer either turns
 * the waveform on or asks for the permission. A grant comes back through onPermissionsGranted,
 * which calls showVisualizer again; that call then takes the granted branch.
 */
package com.prisario.music.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.prisario.music.activity.base.BaseActivity;

import java.util.List;

import app.player.fragment.PlayFragment;
import audiofx.VisualizerController;
import media.player.hd.video.player.R;

/**
 * The now-playing screen. It hosts PlayFragment, whose pager holds the album, lyric, visualizer
 * and equalizer pages. The visualizer reads the output, so it runs only once RECORD_AUDIO is
 * granted.
 */
public class MusicPlayActivity extends BaseActivity {
    private static final int REQUEST_RECORD_AUDIO = 10003;
    private boolean visualizerShown;

    public static void launch(Context context, boolean fromVideo) {
        Intent intent = new Intent(context, MusicPlayActivity.class);
        intent.putExtra("isFromVideo", fromVideo);
        // startActivity from a context that is not an activity, such as a service, needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_play;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        visualizerShown = hasRecordPermission();
        // After recreation the fragment manager restores PlayFragment itself, so adding it again
        // would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.music_play_container, new PlayFragment()).commit();
        }
    }

    public boolean isVisualizerShown() {
        return visualizerShown;
    }

    /**
     * Called when the visualizer page is selected: asks for RECORD_AUDIO if needed, then turns
     * the waveform on.
     */
    public void showVisualizer() {
        if (hasRecordPermission()) {
            // The flag is only ever set to true here and at bind; nothing here sets it back to
            // false.
            visualizerShown = true;
            VisualizerController.setWaveformEnabled(true);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List perms) {
        super.onPermissionsGranted(requestCode, perms);
        // BaseActivity routes codes 10001 and 10002 elsewhere and passes only granted permissions
        // here, so 10003 means RECORD_AUDIO was just granted.
        if (requestCode == REQUEST_RECORD_AUDIO) {
            showVisualizer();
        }
    }

    private boolean hasRecordPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }
}
