/*
 * show keeps the latest progress and max in static fields, so the activity, which starts later,
 * shows the newest values when it is created. The starting flag stops a second launch while one is
 * pending, and instance sends later updates straight to the open view. finish clears instance and,
 * if the task had not reached its max, sets hidden so further updates do not reopen the dialog
 * until a new task begins at 0.
 */
package com.prisario.file.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.prisario.file.entity.OperationParam;

import app.dialog2.ProgressDialogView;
import app.dialog2.ProgressView;
import fileoperation.OperationTask;

/**
 * The progress dialog of a running file task. The first show starts it; later calls update it, and
 * -1/-1 (or reaching the end) closes it. Its cancel button asks before stopping the task.
 */
public class DialogProgress extends Activity {

    private static DialogProgress instance;
    private static boolean starting;
    /** Set when the user left the dialog; the rest of that task then runs without it. */
    private static boolean hidden;
    private static int lastProgress;
    private static int lastMax;

    private ProgressView progressView;
    private boolean altShown;

    public static void show(Context context, int mode, int length, int size, OperationParam param) {
        // Stored before any branch so an activity still being created picks up the newest values
        // in onCreate.
        lastProgress = length;
        lastMax = size;
        // A length of 0 marks a new task, which clears hidden so its dialog can show again.
        if (length == 0) {
            hidden = false;
        }
        if (instance != null) {
            instance.progressView.updateProgress(instance, length, size);
            return;
        }
        // No launch when the user left this task's dialog, a launch is already pending, or the
        // call is the -1/-1 close signal with nothing open.
        if (hidden || starting || (length == -1 && size == -1)) {
            return;
        }
        starting = true;
        Intent intent = new Intent(context, DialogProgress.class);
        intent.putExtra("mode", mode);
        intent.putExtra("param", param);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pending launch has arrived, so a later show may launch again once this one is gone.
        starting = false;
        OperationParam param = getIntent().getParcelableExtra("param");
        if (param == null) {
            param = new OperationParam();
        }
        progressView = new ProgressDialogView();
        progressView.setupWindow(this, param);
        setContentView(progressView.createView(this, param, this::stopTask, this::toggleConfirm));
        progressView.showMainContent();
        instance = this;
        // A close signal that came while the activity was starting ends it at once.
        if (lastProgress == -1 && lastMax == -1) {
            finish();
        } else {
            progressView.updateProgress(this, lastProgress, lastMax);
        }
    }

    /** The cancel button asks first; pressed again it goes back to the progress. */
    private void toggleConfirm() {
        altShown = !altShown;
        if (altShown) {
            progressView.showAltContent();
        } else {
            progressView.showMainContent();
        }
    }

    private void stopTask() {
        // Cancels the running task first; finish then marks it hidden if it had not reached its
        // max.
        OperationTask.cancelCurrent();
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        progressView.adjustWidth(this, newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    public void finish() {
        if (instance == this) {
            instance = null;
            // Closing short of the end, e.g. at 40 of 100, sets hidden; the -1/-1 close signal has
            // progress equal to max, so it does not.
            if (lastProgress < lastMax) {
                hidden = true;
            }
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Keeps the static reference from outliving this activity when it is destroyed without
        // going through finish.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
