/*
 * Runs library scans and reports the song count. startScan sets the scanning flag, disables both
 * buttons and queues the work on the background executor. The result is posted back to the UI
 * thread, where onScanFinished calls showIdle to clear the flag and re-enable the buttons. The
 * scanning flag blocks button clicks and diverts the back key while a scan runs. The folder choice
 * comes back from ScanSettingActivity through onActivityResult and is kept across recreation in
 * the saved state under "selectPaths".
 */
package com.prisario.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.action.ActionSelection;
import app.database.MediaDatabase;
import app.dialog.CommonDialog;
import app.mediasync.MediaScanner2;
import app.mediasync.ScanResult;
import executor.BackgroundExecutor;
import media.player.hd.video.player.R;
import util.StatusBarUtil;

/**
 * Scans the music library, either all of it or the folders picked in ScanSettingActivity, and
 * shows how many songs were found. Leaving during a scan asks first (ExitScanAction).
 */
public class ScanMusicActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code that matches the folder picker's result in onActivityResult.
     */
    private static final int REQUEST_SCAN_FOLDERS = 1;

    private TextView stateText;
    private ProgressBar progressBar;
    private View scanAllButton;
    private View scanFolderButton;
    /**
     * True from startScan until showIdle or exitScan.
     */
    private boolean scanning;
    /**
     * The folders last picked, handed back to ScanSettingActivity as its pre-selection.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_music;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarSpace(findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.scan_music);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        stateText = findViewById(R.id.scan_music_state);
        progressBar = findViewById(R.id.scan_music_progress);
        scanAllButton = findViewById(R.id.scan_music_all);
        scanFolderButton = findViewById(R.id.scan_music_folder);
        scanAllButton.setOnClickListener(this);
        scanFolderButton.setOnClickListener(this);
        // After recreation the folders picked earlier are restored; a missing list keeps the empty
        // default.
        if (savedInstanceState != null) {
            ArrayList<String> paths = savedInstanceState.getStringArrayList("selectPaths");
            if (paths != null) {
                selectedPaths = paths;
            }
        }
        // A scan started before this screen opened (settings, storage change) is followed here.
        if (MediaScanner2.getInstance().isAudioScanning()) {
            // Passing null is enough here, because the background task sees the scanner still busy
            // and only waits.
            startScan(null);
        } else {
            showIdle();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("selectPaths", selectedPaths);
    }

    @Override
    public void onClick(View v) {
        // The buttons are also disabled while scanning; this check covers any click that still
        // arrives.
        if (scanning) {
            return;
        }
        if (v.getId() == R.id.scan_music_all) {
            startScan(null);
        } else if (v.getId() == R.id.scan_music_folder) {
            ScanSettingActivity.start(this, selectedPaths, REQUEST_SCAN_FOLDERS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SCAN_FOLDERS && resultCode == RESULT_OK && data != null) {
            ArrayList<String> paths = data.getStringArrayListExtra("selectPaths");
            // A cancelled pick or an empty selection keeps the previous folders and starts
            // nothing.
            if (paths != null && !paths.isEmpty()) {
                selectedPaths = paths;
                // The scan gets its own copy of the list, separate from the selectedPaths field.
                startScan(new ArrayList<>(paths));
            }
        }
    }

    /**
     * Scans all music (paths null) or only the songs under the given folders. When a scan is
     * already running, it waits for that one instead.
     */
    private void startScan(final List<String> paths) {
        // The UI switches to the scanning state before the task is queued, so a second click is
        // blocked at once.
        scanning = true;
        stateText.setText(R.string.scan_music_scanning);
        progressBar.setVisibility(View.VISIBLE);
        scanAllButton.setEnabled(false);
        scanFolderButton.setEnabled(false);
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ScanResult result = null;
                MediaScanner2 scanner = MediaScanner2.getInstance();
                // Another scan is in progress, so the task polls every 200 ms until it ends and
                // result stays null.
                if (scanner.isAudioScanning()) {
                    while (scanner.isAudioScanning()) {
                        SystemClock.sleep(200);
                    }
                } else {
                    result = paths == null ? scanner.scanAudio(false, false) : scanner.scanAudioItems(false, paths);
                }
                // -1 tells onScanFinished that no result of its own exists, so the "new" line is
                // left out.
                final int newCount = result == null ? -1 : result.newCount;
                // For a folder scan with a result, the count is the scanner's scannedCount, e.g.
                // 12. For a full scan, or after only waiting, it is the size of the database query
                // for MediaSet(-1).
                final int songCount = paths == null || result == null
                        ? MediaDatabase.queryItemsInSet(0, new MediaSet(-1), false).size() : result.scannedCount;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The scan can outlive the screen; updating views of a finished or
                        // destroyed activity is skipped.
                        if (!isFinishing() && !isDestroyed()) {
                            onScanFinished(songCount, newCount);
                        }
                    }
                });
            }
        });
    }

    private void showIdle() {
        scanning = false;
        stateText.setText(R.string.scan_music_tip);
        progressBar.setVisibility(View.INVISIBLE);
        scanAllButton.setEnabled(true);
        scanFolderButton.setEnabled(true);
    }

    /**
     * newCount is -1 when the scan that ran was not started here.
     */
    private void onScanFinished(int songCount, int newCount) {
        showIdle();
        // songCount picks the plural form and also fills the format argument.
        String text = getResources().getQuantityString(R.plurals.scan_music_found, songCount, songCount);
        // For songCount 12 and newCount 3, the text is the "12 found" line plus a second line with
        // 3. For newCount -1, only the first line appears.
        if (newCount >= 0) {
            text += "\n" + getString(R.string.scan_music_new, newCount);
        }
        stateText.setText(text);
    }

    @Override
    public void onBackPressed() {
        if (scanning) {
            // The superclass back handling is skipped here, so the screen stays open until the
            // dialog's choice calls exitScan.
            CommonDialog.newInstanceWithData(5, new ActionSelection()).show(getSupportFragmentManager(), null);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Leaves the screen; a scan already running finishes in the background.
     */
    public void exitScan() {
        // The background task is not stopped. When it ends, its UI update is dropped because the
        // activity is finishing.
        scanning = false;
        finish();
    }
}
