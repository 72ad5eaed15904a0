package com.prisario.base.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Root of the app's activities; the type dialogs and fragments keep their host as.
 * com.prisario.music.activity.base.BaseActivity builds on it.
 */
public abstract class BActivity extends AppCompatActivity {
}
