package com.prisario.music.activity.base;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import eventbus.Subscribe;
import media.player.hd.video.player.R;

/**
 * A minimal screen on the base activity for the base class tests: it records what the base
 * hands it.
 */
public class TestBaseActivity extends BaseActivity {
    View boundRoot;
    final List<Ping> pings = new ArrayList<>();

    static class Ping {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        boundRoot = rootView;
    }

    @Subscribe
    public void onPing(Ping ping) {
        pings.add(ping);
    }
}
