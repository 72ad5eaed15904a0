/*
 * Checks BaseFragment's load flow. reloadWithState, called from initViews, must lead to
 * loadInBackground running off the main thread. Its result, with the same argument, must then
 * reach onDataLoaded on the main thread. LoadingFragment records the thread and values at each
 * step, and the test adds it to TestBaseActivity and pumps the main looper until delivery.
 */
package com.prisario.music.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import util.AppHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    public static class LoadingFragment extends BaseFragment {
        /**
         * These two fields are written on the loading thread and read by the test thread, hence
         * volatile. The delivery fields below are written on the main thread, which is the test's
         * own thread.
         */
        volatile Thread loadThread;
        volatile Object loadArg;
        Thread deliverThread;
        Object deliveredArg;
        Object delivered;

        @Override
        protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(inflater.getContext());
        }

        @Override
        protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
            // The load starts as soon as the views exist, with 7 as the argument that both later
            // steps must see.
            reloadWithState(7);
        }

        @Override
        protected Object loadInBackground(Object arg) {
            loadThread = Thread.currentThread();
            loadArg = arg;
            return "loaded " + arg;
        }

        @Override
        protected void onDataLoaded(Object arg, Object result) {
            deliverThread = Thread.currentThread();
            deliveredArg = arg;
            delivered = result;
        }
    }

    @Before
    public void setUp() {
        AppHolder.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void loadsInTheBackgroundAndDeliversOnTheMainThread() throws InterruptedException {
        TestBaseActivity activity = Robolectric.buildActivity(TestBaseActivity.class).setup().get();
        LoadingFragment fragment = new LoadingFragment();
        // commitNow attaches the fragment synchronously, so initViews has started the load before
        // the loop below runs.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // The loop polls for up to 5 s. The load finishes on its own thread, but delivery waits on
        // the main looper, which Robolectric only runs when idle() is called.
        long deadline = System.currentTimeMillis() + 5000;
        while (fragment.delivered == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(fragment.loadThread);
        // The load must not have run on the main thread.
        assertNotSame(Looper.getMainLooper().getThread(), fragment.loadThread);
        assertEquals(Integer.valueOf(7), fragment.loadArg);
        assertEquals("loaded 7", fragment.delivered);
        assertEquals(Integer.valueOf(7), fragment.deliveredArg);
        // Delivery must happen on the main thread.
        assertSame(Looper.getMainLooper().getThread(), fragment.deliverThread);
    }
}
