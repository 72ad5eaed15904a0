/*
 * Checks that the app's own resources load under Robolectric: the app name string is read, the
 * welcome layout inflated, and its title view must show that same non-empty name.
 */
package media.player.hd.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resource pipeline: aapt's R and resources.ap_ reach the app under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void inflatesOwnLayoutAndReadsOwnString() {
        Context context = RuntimeEnvironment.getApplication();
        String name = context.getString(R.string.app_name);
        // A null parent leaves the inflated root unattached, so the lookup below searches only
        // this layout.
        View root = LayoutInflater.from(context).inflate(R.layout.activity_welcome, null);
        TextView title = root.findViewById(R.id.welcome_title);
        assertEquals(name, title.getText().toString());
        assertTrue(name.length() > 0);
    }
}
