/*
 * Hosts a LockView in reset mode so the user can draw a new lock pattern, and is started for a
 * result through start. LockView reports back through StateCallback, and only onPasswordSet acts:
 * it toasts, returns RESULT_OK, clears ScreenStateWatcher.needsRefresh and finishes.
 */
package com.prisario.music.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prisario.mediaplayer.model.lock.LockView;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import app.headeradapter.CountdownTimer;
import app.playback.ScreenStateWatcher;
import app.playback.StateCallback;

import media.player.hd.video.player.R;

import util.ToastUtil;

public class ResetPasswordActivity extends BaseActivity implements StateCallback {

  private CustomToolbarLayout toolbarLayout;
  private LockView lockView;

  public static void start(BaseActivity activity, int requestCode) {
    activity.startActivityForResult(new Intent(activity, ResetPasswordActivity.class),
        requestCode);
  }

  @Override
  protected void bindView(View view, Bundle savedInstanceState) {
    initView();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.video_activity_resetpassword_layout;
  }

  @Override
  public void onVerifySuccess() {
  }

  @Override
  public void onPasswordSet() {
    ToastUtil.showToast(ResetPasswordActivity.this, R.string
        .pwd_modify_success);
    setResult(RESULT_OK);
    ScreenStateWatcher.needsRefresh = false;
    AndroidUtil.end(this);
  }

  private void initView() {
    toolbarLayout = findViewById(R.id.custom_toolbar_layout);
    toolbarLayout.setTitleWithBack(this, getString(R.string.pattern_reset_pwd));
    lockView = findViewById(R.id.lock_view);
    // Posted to the view's queue, so lockView is removed as a CountdownTimer listener only after
    // bindView has returned.
    lockView.post(new Runnable() {
      @Override
      public void run() {
        CountdownTimer.getInstance().removeListener(lockView);
      }
    });
    lockView.setOnVerifyCompleteListener(this);
    // Called after the listener is set, so callbacks from the reset flow reach this activity.
    lockView.restartForReset();
  }

}
