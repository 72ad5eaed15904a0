package media.player.hd.video.player;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchLook {
    private final MediaDevice device = new MediaDevice();

    @Test
    public void look() throws Exception {
        device.video("Movies/Trip/beach.mp4", 5_000_000, 90_000);
        device.video("Movies/Trip/sea.mp4", 5_000_000, 90_000);
        Activity main = device.startToMainScreen();
        View screen = main.getWindow().getDecorView();
        ViewGroup tabs = main.findViewById(R.id.bottom_tab);
        tabs.getChildAt(1).performClick();
        MediaDevice.assertShows(screen, "beach");
        save(screen, "main-video");
        MediaDevice.click(screen, "beach");
        MediaDevice.run(2000);
        Activity player = device.launch(MediaDevice.nextActivity(main));
        System.out.println("PLAYER " + player.getClass());
        save(player.getWindow().getDecorView(), "player");
        com.prisario.music.activity.video.VideoPlayActivity p = (com.prisario.music.activity.video.VideoPlayActivity) player;
        View d = player.getWindow().getDecorView();
        p.getOverlayView().showControls(false);
        MediaDevice.run(500);
        save(d, "player-controls");
        step(p, R.id.video_overlay_setting, "menu");
        dump(d, "");
        p.onBackPressed(); MediaDevice.run(300);
        p.getOverlayView().showControls(false);
        step(p, R.id.video_overlay_speed, "speed");
        p.onBackPressed(); MediaDevice.run(300);
        p.getOverlayView().showControls(false);
        step(p, R.id.video_overlay_queue, "queue");
        p.onBackPressed(); MediaDevice.run(300);
        p.videoController.showSpeedPanel(); MediaDevice.run(500); save(d, "bookmarks");
        p.onBackPressed(); MediaDevice.run(300);
        p.videoController.showMoreMenu(); MediaDevice.run(500); save(d, "subtitle");
        p.onBackPressed(); MediaDevice.run(300);
        p.setOverlayVisible(true); p.getOverlayView().showControls(false); MediaDevice.run(500); save(d, "ab");
        p.getOverlayView().showControls(false);
        step(p, R.id.video_overlay_float, "float");
        android.app.Dialog dlg = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dlg != null) save(dlg.getWindow().getDecorView(), "float-dialog");
    }

    static void step(com.prisario.music.activity.video.VideoPlayActivity p, int id, String name) throws Exception {
        View v = p.findViewById(id);
        System.out.println("CLICK " + name + " found=" + (v != null) + " shown=" + (v != null && v.isShown()));
        if (v != null) v.performClick();
        MediaDevice.run(800);
        save(p.getWindow().getDecorView(), name);
    }

    static void dump(View v, String indent) {
        System.out.println(indent + v.getClass().getSimpleName() + " " + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "") + " vis=" + v.getVisibility() + " " + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }

    static void save(View root, String name) throws Exception {
        new File("target/screens").mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
