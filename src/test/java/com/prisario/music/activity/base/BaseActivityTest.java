/*
 * Runs TestBaseActivity through its lifecycle and checks three things about BaseActivity. It sets
 * the content from getLayoutId, it passes that root view to bindView, and it keeps the activity
 * subscribed on MainThreadBus only until the activity is destroyed.
 */
package com.prisario.music.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mainthread.MainThreadBus;
import media.player.hd.video.player.R;
import util.AppHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Before
    public void setUp() {
        AppHolder.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void getsItsLayoutAndBindViewAndBusEventsWhileAlive() {
        ActivityController<TestBaseActivity> controller = Robolectric.buildActivity(TestBaseActivity.class).setup();
        TestBaseActivity activity = controller.get();

        // The first child of the content frame is the inflated root, and bindView must have
        // received this same object.
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull(content);
        assertSame(content, activity.boundRoot);
        // Inflating the layout again gives a separate reference view, so the check compares class
        // and child count rather than identity.
        View expected = LayoutInflater.from(activity).inflate(R.layout.activity_welcome, null);
        assertEquals(expected.getClass(), content.getClass());
        assertEquals(((ViewGroup) expected).getChildCount(), ((ViewGroup) content).getChildCount());

        TestBaseActivity.Ping ping = new TestBaseActivity.Ping();
        // The post comes from the test thread, which Robolectric runs as the main thread, so
        // delivery is checked right after posting.
        MainThreadBus.getInstance().post(ping);
        assertEquals(1, activity.pings.size());
        assertSame(ping, activity.pings.get(0));

        // After pause, stop and destroy, a new post must no longer reach the activity, so the
        // count stays at 1.
        controller.pause().stop().destroy();
        MainThreadBus.getInstance().post(new TestBaseActivity.Ping());
        assertEquals(1, activity.pings.size());
    }
}
