/*
 * Handles an audio file opened from outside the app. An AudioPermissionTipFragment is shown while
 * audio permission is missing. Once permission is available, either in onResume or through an
 * AudioPermissionEvent, the launch intent goes to MediaIntentHandler. Its IntentResultEvent then
 * decides whether to finish, show a toast, or open MusicPlayActivity first.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import app.database.MediaIntentHandler;
import app.media.util.AdManager;
import app.media.util.PermissionUtil;

import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import app.event.IntentResultEvent;

import app.event.AudioPermissionEvent;

import eventbus.Subscribe;

import app.localmusic.AudioPermissionTipFragment;

import locale.LocaleUtils;

import media.player.hd.video.player.R;

import util.AppState;
import util.ToastUtil;

public class MusicIntentActivity extends BaseActivity{
    private FrameLayout permissionTipLayout;

    @Subscribe
    public void onAudioPermissionChanged(AudioPermissionEvent event){
        // Runs the intent as soon as the permission event reports it is no longer missing.
        if(!event.lacksPermission()){
            MediaIntentHandler.handleIntent(this,getIntent());
        }
    }

    /**
     * Result 0 finishes at once. Result 1 opens MusicPlayActivity when the item is local, then
     * finishes. Result 2 shows the not-scanned toast, then finishes. Any other value returns early
     * and leaves the activity open.
     */
    @Subscribe
    public void onIntentResult(IntentResultEvent event){
        int result=event.getResult();
        if(result!=0){
            if(result!=1){
                if(result!=2){
                    return;
                }
                ToastUtil.show(getApplicationContext(),R.string.music_not_scanned);
            }else if(event.getItem().isLocal()){
                AndroidUtil.start(this,MusicPlayActivity.class);
            }
        }
        finish();
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores it, so it is never added twice.
        if(savedInstanceState==null){
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.permission_tip,AudioPermissionTipFragment.newInstance(false),AudioPermissionTipFragment.class.getName())
                    .commitAllowingStateLoss();
        }
        permissionTipLayout =findViewById(R.id.permission_tip);
        boolean permissionMissing=PermissionUtil.lacksAudioPermission(this);
        // The tip container is visible only while the permission is missing.
        permissionTipLayout.setVisibility(!permissionMissing?View.GONE:View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_intent_layout;
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        LocaleUtils.apply(this,savedInstanceState);
        AdManager.markExternalLaunch(getIntent());
        // The flag is set right after the ads start, so they are started only once.
        if(!isFirstActivity() && !AppState.getInstance().isMainOpened()){
            AdManager.initAds(this);
            AppState.getInstance().setMainOpened(true);
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks on every resume, so returning from a permission grant handles the intent.
        if(!PermissionUtil.lacksAudioPermission(this)){
            MediaIntentHandler.handleIntent(this,getIntent());
        }
    }

}
