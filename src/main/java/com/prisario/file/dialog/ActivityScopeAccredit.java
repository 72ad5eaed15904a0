/*
 * A dialog-styled activity, started for a result, that explains the need for all-files access and
 * sends the user to the system page for it. On return it answers RESULT_OK only if access now
 * holds, and the cancel button answers RESULT_CANCELED. The caller reads the answer in its own
 * onActivityResult under the request code it passed to show.
 */
package com.prisario.file.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.prisario.file.entity.OperationParam;

import app.dialog2.ScopeAccreditDialogView;
import app.dialog2.ScopeAccreditView;
import app.storage.MediaStoreUtils;

/**
 * Explains why the app needs all-files access, opens the system page for it, and returns RESULT_OK
 * to the caller once it is granted.
 */
public class ActivityScopeAccredit extends Activity {

    private static final int REQUEST_ALL_FILES_ACCESS = 1;

    private ScopeAccreditView scopeView;

    /**
     * The caller's requestCode is what the caller receives back; REQUEST_ALL_FILES_ACCESS is
     * separate and used only between this screen and the system page.
     */
    public static void show(Activity activity, int requestCode, OperationParam param) {
        Intent intent = new Intent(activity, ActivityScopeAccredit.class);
        intent.putExtra("param", param);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OperationParam param = getIntent().getParcelableExtra("param");
        if (param == null) {
            param = new OperationParam();
        }
        scopeView = new ScopeAccreditDialogView();
        scopeView.setupWindow(this, param);
        setContentView(scopeView.createView(this,
                () -> MediaStoreUtils.requestAllFilesAccess(this, REQUEST_ALL_FILES_ACCESS),
                () -> {
                    setResult(RESULT_CANCELED);
                    finish();
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ALL_FILES_ACCESS) {
            // The current access state decides, not the result code the system page returned.
            setResult(MediaStoreUtils.hasAllFilesAccess() ? RESULT_OK : RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resizes the dialog when only the orientation changes and the activity is not recreated.
        scopeView.adjustWidth(this, newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }
}
