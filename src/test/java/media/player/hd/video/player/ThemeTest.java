package media.player.hd.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import app.theme.ThemeStyle;
import app.theme2.ColorThemeFactory;

import com.prisario.music.activity.video.ThemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** Issue B: a theme picked in ThemeActivity shows on the main screen, and each tab stays readable. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeTest {

    /** The green theme and the dark one, as ThemeActivity lists them. */
    private static final int GREEN = 3;
    private static final int DARK = 1;

    private final MediaDevice device = new MediaDevice();

    @Test
    public void pickedThemeShowsOnTheMainScreen() {
        device.video("Movies/Trip/beach.mp4", 1_000_000, 60_000);
        device.audio("Music/song.mp3", 300_000, 180_000);
        Activity main = device.startToMainScreen();
        View tabs = main.findViewById(R.id.bottom_tab);
        MediaDevice.click(tabs, main.getString(R.string.video_left_menu_audio));
        MediaDevice.click(main.getWindow().getDecorView(), main.getString(R.string.usb_allow));
        device.answerPermissions(main, true);
        assertTabsReadable(main);

        for (int index : new int[]{GREEN, DARK}) {
            TextView selectedTab = tabs.findViewById(R.id.tab_view_text);
            int picked = ((ThemeStyle) ColorThemeFactory.getInstance().getThemes().get(index)).getLinkColor();
            assertNotEquals(picked, selectedTab.getCurrentTextColor());

            // The user swipes the shortcut strip to its theme item and taps it.
            ((RecyclerView) main.findViewById(R.id.top_recyclerview)).scrollToPosition(3);
            MediaDevice.run(100);
            MediaDevice.click(main.getWindow().getDecorView(), main.getString(R.string.video_left_menu_theme));
            Activity themes = device.launch(MediaDevice.nextActivity(main));
            assertEquals(ThemeActivity.class, themes.getClass());
            List<String> unreadable = new ArrayList<>();
            collectUnreadable(themes, themes.findViewById(R.id.custom_toolbar_layout), unreadable);
            assertTrue("unreadable: " + unreadable, unreadable.isEmpty());
            ((RecyclerView) themes.findViewById(R.id.bottom_recyclerview)).findViewHolderForAdapterPosition(index).itemView.performClick();
            themes.findViewById(R.id.use_theme).performClick();
            MediaDevice.run(500);

            assertTrue(themes.isFinishing());
            assertEquals(picked, selectedTab.getCurrentTextColor());
            assertTabsReadable(main);
        }
    }

    /** Each tab of the main screen, as drawn: every text shown stands out from what lies under it. */
    private static void assertTabsReadable(Activity main) {
        List<String> unreadable = new ArrayList<>();
        for (int tab : new int[]{R.string.video_left_menu_video, R.string.video_left_menu_audio,
                R.string.player_playlist, R.string.folder}) {
            MediaDevice.click(main.findViewById(R.id.bottom_tab), main.getString(tab));
            collectUnreadable(main, main.getWindow().getDecorView(), unreadable);
        }
        assertTrue("unreadable: " + unreadable, unreadable.isEmpty());
    }

    /** Draws the screen and adds each text under the root that doesn't stand out from what lies under it. */
    private static void collectUnreadable(Activity screen, View root, List<String> unreadable) {
        View decor = screen.getWindow().getDecorView();
        Bitmap drawn = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(drawn));
        collectUnreadable(root, drawn, unreadable);
    }

    /** Compares each shown text's colour with the pixel at its top left corner, where no glyph is drawn. */
    private static void collectUnreadable(View view, Bitmap screen, List<String> unreadable) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            if (at[0] >= 0 && at[1] >= 0 && at[0] + 1 < screen.getWidth() && at[1] + 1 < screen.getHeight()) {
                int background = screen.getPixel(at[0] + 1, at[1] + 1);
                int text = ColorUtils.compositeColors(((TextView) view).getCurrentTextColor(), background);
                double contrast = ColorUtils.calculateContrast(text, background | Color.BLACK);
                if (contrast < 2) {
                    unreadable.add(((TextView) view).getText() + String.format(" (%.2f)", contrast));
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectUnreadable(((ViewGroup) view).getChildAt(i), screen, unreadable);
            }
        }
    }
}
