package media.player.hd.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.theme.ThemeStyle;
import app.theme2.ColorThemeFactory;

import com.prisario.music.activity.video.ThemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue B: a theme picked in ThemeActivity shows on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

    private final MediaDevice device = new MediaDevice();

    @Test
    public void pickedThemeShowsOnTheMainScreen() {
        Activity main = device.startToMainScreen();
        TextView selectedTab = main.findViewById(R.id.bottom_tab).findViewById(R.id.tab_view_text);
        int picked = ((ThemeStyle) ColorThemeFactory.getInstance().getThemes().get(2)).getLinkColor();
        assertNotEquals(picked, selectedTab.getCurrentTextColor());

        MediaDevice.click(main.getWindow().getDecorView(), main.getString(R.string.video_left_menu_theme));
        Activity themes = device.launch(MediaDevice.nextActivity(main));
        assertEquals(ThemeActivity.class, themes.getClass());
        ((RecyclerView) themes.findViewById(R.id.bottom_recyclerview)).findViewHolderForAdapterPosition(2).itemView.performClick();
        themes.findViewById(R.id.use_theme).performClick();
        MediaDevice.run(500);

        assertTrue(themes.isFinishing());
        assertEquals(picked, selectedTab.getCurrentTextColor());
    }
}
