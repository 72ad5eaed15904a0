/*
 * A dialog-styled activity that asks for a storage document tree on behalf of a waiting file task
 * and reports the outcome through OperationTask.onAccreditResult. The confirm button opens the
 * system folder picker; a picked tree gets persistable read and write permission and its URI is
 * stored in DocumentPrefs before true is reported. The cancel button, a failed picker launch, a
 * cancelled or empty result, and finishing the screen unanswered report false. The answered flag
 * lets the result be reported at most once.
 */
package com.prisario.file.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import com.prisario.file.entity.OperationParam;

import app.dialog2.AccreditDialogView;
import app.dialog2.AccreditView;
import app.storage.DocumentPrefs;
import fileoperation.OperationTask;

/**
 * Asks the user to grant the removable card's document tree, which a file task needs to change
 * files there, and tells the waiting task the answer.
 */
public class ActivityAccredit extends Activity {

    private static final int REQUEST_DOCUMENT_TREE = 1;

    private AccreditView accreditView;
    private boolean answered;

    public static void start(Context context, int type, OperationParam param) {
        Intent intent = new Intent(context, ActivityAccredit.class);
        intent.putExtra("param", param);
        // Starting an activity from a context that is not an Activity needs NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OperationParam param = getIntent().getParcelableExtra("param");
        // A missing extra falls back to a default param so the dialog can still be built.
        if (param == null) {
            param = new OperationParam();
        }
        accreditView = new AccreditDialogView();
        accreditView.setupWindow(this, param);
        // The first callback opens the picker, the second reports a refusal.
        setContentView(accreditView.createView(this, this::openDocumentTree, () -> answer(false)));
    }

    private void openDocumentTree() {
        try {
            startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_DOCUMENT_TREE);
        } catch (Exception e) {
            e.printStackTrace();
            answer(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_DOCUMENT_TREE) {
            return;
        }
        Uri treeUri = data == null ? null : data.getData();
        // A cancelled picker or a result without a URI counts as a refusal.
        if (resultCode != RESULT_OK || treeUri == null) {
            answer(false);
            return;
        }
        // A persistable grant keeps access to the tree after restarts, so the stored URI can be
        // used again later.
        getContentResolver().takePersistableUriPermission(treeUri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        DocumentPrefs prefs = DocumentPrefs.getInstance();
        prefs.init();
        prefs.setDocumentUri(treeUri.toString());
        answer(true);
    }

    private void answer(boolean granted) {
        // The result is reported once; finish still runs on every call.
        if (!answered) {
            answered = true;
            OperationTask.onAccreditResult(granted);
        }
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resizes the dialog when only the orientation changes and the activity is not recreated.
        accreditView.adjustWidth(this, newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    protected void onDestroy() {
        // Leaving the screen any other way counts as a refusal, so the task does not wait forever.
        if (!answered && isFinishing()) {
            answered = true;
            OperationTask.onAccreditResult(false);
        }
        super.onDestroy();
    }
}
