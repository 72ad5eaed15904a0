package media.player.hd.video.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * The host's part of starting the program, with Robolectric as Android: on the device of the
 * tests (MediaDevice) with a few sample videos and songs in its media store, launches the activity
 * that the manifest marks MAIN/LAUNCHER, grants or withholds each permission the app asks for
 * ({@code -Dstart.permission=grant|deny}, grant by default), lets the splash run out, follows
 * each activity the app starts until none follows, prints each screen's class and saves a PNG of
 * what it shows under target/screens/. Not a test: run it as README's start command says.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        boolean grant = !"deny".equals(System.getProperty("start.permission", "grant"));
        MediaDevice device = new MediaDevice();
        device.video("Movies/Holiday/beach.mp4", 12_000_000, 90_000);
        device.video("Movies/Holiday/mountains.mp4", 20_000_000, 150_000);
        device.video("DCIM/Camera/birthday.mp4", 6_000_000, 45_000);
        device.audio("Music/Band/morning.mp3", 3_200_000, 200_000);
        device.audio("Music/Band/evening.mp3", 2_900_000, 180_000);
        device.audio("Download/interview.mp3", 3_800_000, 240_000);
        Intent intent = device.launcherIntent();
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int screen = 1; intent != null && screen <= 10; screen++) {
            Activity activity = device.launch(intent);
            ShadowActivity shadow = shadowOf(activity);
            ShadowActivity.PermissionsRequest answered = null;
            for (int round = 0; round < 5; round++) {
                MediaDevice.run(2000);
                ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
                if (request == null || request == answered) {
                    continue;
                }
                answered = request;
                System.out.println("  asks for " + Arrays.toString(request.requestedPermissions)
                        + (grant ? ": granted" : ": refused"));
                device.answerPermissions(activity, grant);
            }
            String name = activity.getClass().getSimpleName();
            System.out.println("screen " + screen + ": " + activity.getClass().getName()
                    + (activity.isFinishing() ? " (finished)" : ""));
            save(activity.getWindow().getDecorView(), new File(dir, screen + "-" + name + ".png"));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("  shows a dialog");
                save(dialog.getWindow().getDecorView(), new File(dir, screen + "-" + name + "-dialog.png"));
            }
            intent = shadow.getNextStartedActivity();
            while (intent != null && intent.getComponent() == null) {
                if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                    System.out.println("  asks the system for " + intent.getAction());
                }
                intent = shadow.getNextStartedActivity();
            }
        }
    }

    private static void save(View root, File file) throws Exception {
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + file);
    }
}
