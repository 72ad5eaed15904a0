package media.player.hd.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager2.widget.ViewPager2;

import com.prisario.music.activity.video.MainActivity;
import com.prisario.music.activity.video.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Issue B: the start through the launcher's splash to the main screen, and leaving it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final MediaDevice device = new MediaDevice();

    @Test
    public void grantedStartGoesFromSplashToMainScreenWithFourTabs() {
        Activity splash = device.launch(device.launcherIntent());
        assertSame(WelcomeActivity.class, splash.getClass());
        assertTrue(splash.findViewById(R.id.welcome_title).isShown());

        device.answerPermissions(splash, true);
        assertTrue(MediaDevice.waitFor(splash::isFinishing, 10_000));
        Activity main = device.launch(MediaDevice.nextActivity(splash));
        assertSame(MainActivity.class, main.getClass());

        ViewGroup tabs = main.findViewById(R.id.bottom_tab);
        assertEquals(Arrays.asList(main.getString(R.string.folder), main.getString(R.string.video_left_menu_video),
                main.getString(R.string.video_left_menu_audio), main.getString(R.string.player_playlist)),
                MediaDevice.texts(tabs));
        ViewPager2 pager = main.findViewById(R.id.viewPager);
        for (int i = tabs.getChildCount() - 1; i >= 0; i--) {
            tabs.getChildAt(i).performClick();
            MediaDevice.run(300);
            assertEquals(i, pager.getCurrentItem());
        }
    }

    @Test
    public void refusedStartKeepsTheGateOfferingSettingsAndScansNothing() {
        Activity splash = device.launch(device.launcherIntent());
        device.answerPermissions(splash, false);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.contains(splash.getString(R.string.welcome_permission_tip)));
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(12306, settings.requestCode);

        MediaDevice.run(3000);
        assertFalse(splash.isFinishing());
        assertNull(MediaDevice.nextActivity(splash));
        assertTrue(device.store.queried.isEmpty());
    }

    @Test
    public void backOnTheMainScreenLeavesTheProgram() {
        Activity main = device.startToMainScreen();
        main.onBackPressed();
        MediaDevice.run(500);
        assertTrue(main.isFinishing());
    }
}
