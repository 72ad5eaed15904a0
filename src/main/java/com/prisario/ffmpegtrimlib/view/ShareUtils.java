package com.prisario.ffmpegtrimlib.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

import media.player.hd.video.player.R;

/**
 * Sends a file to one app.
 */
public abstract class ShareUtils {

    /**
     * Shares the file with the app of the given package; when that app is not installed, the
     * system chooser is shown instead.
     */
    public static void shareToThird(Activity activity, String mimeType, String packageName, String filePath) {
        File file = new File(filePath);
        Uri uri;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(file);
        } else {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType(mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setPackage(packageName);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setPackage(null);
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.vt_share_to)));
        }
    }
}
