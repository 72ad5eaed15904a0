package media.player.hd.video.player;

import static media.player.hd.video.player.PlayerScreen.*;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import app.theme2.ColorThemeFactory;
import app.player.PlayerManager;
import com.prisario.music.activity.video.VideoPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import android.os.Environment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchLook {
    private final PlayerScreen phone = new PlayerScreen();

    @Test
    public void look() throws Exception {
        String prefix = System.getProperty("look.theme", "0");
        int theme = Integer.parseInt(prefix);
        File folder = new File(Environment.getExternalStorageDirectory(), "Movies/Trip");
        folder.mkdirs();
        Files.write(new File(folder, "beach.srt").toPath(), "1\n00:00:00,500 --> 00:01:00,000\nHello beach\n".getBytes());
        if (theme != 0) {
            phone.device.video("Movies/x.mp4", 5_000_000, 60_000);
        }
        VideoPlayActivity player = openThemed(theme);
        View d = player.getWindow().getDecorView();
        save(d, prefix + "-help2");
        player.findViewById(R.id.finish).performClick();
        MediaDevice.run(1500);
        save(d, prefix + "-playing");
        tapControl(player, R.id.video_overlay_setting);
        save(d, prefix + "-menu");
        ((ViewGroup) player.findViewById(R.id.id_scroll_view)).scrollTo(0, 2000);
        MediaDevice.run(200);
        save(d, prefix + "-menu2");
        MediaDevice.click(d, player.getString(R.string.player_select_audio_text));
        saveDialog(prefix + "-tracks");
        ShadowDialog.getLatestDialog().dismiss();
        MediaDevice.run(200);
        MediaDevice.click(d, player.getString(R.string.player_sleep_custom));
        saveDialog(prefix + "-sleep");
        ShadowDialog.getLatestDialog().dismiss();
        MediaDevice.click(d, player.getString(R.string.play_bookmark));
        MediaDevice.click(d, player.getString(R.string.add));
        MediaDevice.run(800);
        save(d, prefix + "-bookmarks");
        player.onBackPressed();
        tapControl(player, R.id.video_overlay_setting);
        MediaDevice.click(d, player.getString(R.string.subtitle));
        MediaDevice.run(500);
        save(d, prefix + "-subtitle");
        player.findViewById(R.id.subtitle_local).performClick();
        MediaDevice.run(500);
        saveDialog(prefix + "-playdialog");
        ShadowDialog.getLatestDialog().dismiss();
        player.onBackPressed();
        tapControl(player, R.id.video_overlay_speed);
        save(d, prefix + "-speed");
        player.onBackPressed();
        tapControl(player, R.id.video_overlay_queue);
        save(d, prefix + "-queue");
        player.onBackPressed();
        player.setOverlayVisible(true);
        tapControl(player, R.id.video_overlay_seek);
        save(d, prefix + "-ab");
        tapControl(player, R.id.video_overlay_unlocked);
        save(d, prefix + "-locked");
        player.findViewById(R.id.video_overlay_locked).performClick();
        MediaDevice.run(300);
        tapControl(player, R.id.video_overlay_float);
        saveDialog(prefix + "-floatdialog");
        ShadowDialog.getLatestDialog().dismiss();
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        tapControl(player, R.id.video_overlay_float);
        MediaDevice.run(1000);
        View f = lastWindow();
        System.out.println("FLOAT " + f + " " + f.getWidth() + "x" + f.getHeight());
        save(f, prefix + "-floating");
    }

    private VideoPlayActivity openThemed(int theme) {
        phone.device.video("Movies/Trip/beach.mp4", 5_000_000, 90_000);
        phone.device.video("Movies/Trip/sea.mp4", 5_000_000, 60_000);
        phone.main = phone.device.startToMainScreen();
        if (theme != 0) {
            ThemeManager.getInstance().applyStyleAsync((ThemeStyle) ColorThemeFactory.getInstance().getThemes().get(theme));
            MediaDevice.run(500);
        }
        ((ViewGroup) phone.main.findViewById(R.id.bottom_tab)).getChildAt(1).performClick();
        MediaDevice.assertShows(phone.main.getWindow().getDecorView(), "beach");
        MediaDevice.click(phone.main.getWindow().getDecorView(), "beach");
        VideoPlayActivity player = (VideoPlayActivity) phone.device.launch(MediaDevice.nextActivity(phone.main));
        save(player.getWindow().getDecorView(), theme + "-help1");
        player.findViewById(R.id.next).performClick();
        MediaDevice.run(300);
        return player;
    }

    static void saveDialog(String name) {
        Dialog dlg = ShadowDialog.getLatestDialog();
        if (dlg != null) save(dlg.getWindow().getDecorView(), name);
    }

    static void save(View root, String name) {
        try {
            new File("target/screens").mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
