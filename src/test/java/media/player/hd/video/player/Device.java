package media.player.hd.video.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Process;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** What a freshly installed device has and Robolectric leaves out: shared storage as the storage root, and no all-files access. */
final class Device {

    private Device() {
    }

    static Application freshInstall() {
        Application app = RuntimeEnvironment.getApplication();
        File sdcard = new File("target/sdcard").getAbsoluteFile();
        ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
        ShadowEnvironment.addExternalDir("sdcard");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The app's files folder lies on shared storage, which makes it one of the storage roots.
        ShadowEnvironment.setExternalStoragePublicDirectory(sdcard.toPath());
        ShadowEnvironment.setExternalStorageState(sdcard, Environment.MEDIA_MOUNTED);
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(),
                app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        return app;
    }
}
