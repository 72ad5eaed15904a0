/*
 * Lock-screen player shown over the keyguard, with a clock, date, track details, album art, seek
 * bar and playback controls. The EventBus @Subscribe handlers update the views from player events,
 * and bindView first calls the same handlers with events built from PlayerManager's current state
 * so the screen is filled before any event arrives. Window setup in interceptBeforeSetContentView
 * and onNewIntent keeps it above the keyguard. A self-reposting Runnable, scheduled in onStart and
 * removed in onStop, refreshes the clock on minute boundaries. Sliding the DragDismissLayout ends
 * the activity, the back key does nothing, and the "more" button opens a dialog that turns the
 * lock screen off.
 */
package com.prisario.music.activity;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.media.util.PulseAnimator;
import app.media.util2.DialogFactory;
import app.media.util2.MusicPreferences;
import app.audio.ScreenReceiverHelper;
import app.player.PlayerManager;
import app.playmode.PlayModes;
import app.theme.ThemeStyle;
import image.glide.GlideImageLoader;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.mediaplayer.view.commen.DragDismissLayout;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.SkinImageView;
import com.lb.library.AndroidUtil;

import musicevent.MusicChangedEvent;

import playerevent.ModeChangeEvent;
import playerevent.MusicProgressEvent;
import playerevent.MusicStateEvent;

import eventbus.Subscribe;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import media.player.hd.video.player.R;

import util.DateUtil;
import util.DebugConfig;
import util.ToastUtil;
import util.WindowHelper;

import dialog.AlertDialogHelper;
import refresh.AppRefresher;

/**
 * 锁屏界面
 */

public class LockScreenActivity extends BaseActivity implements DragDismissLayout.OnSlideCompleteListener, View.OnClickListener, SeekBar.SeekBarChangeListener {
    private TextView timeText;
    private TextView dateText;
    private TextView titleText;
    private TextView artistText;
    private TextView currTimeText;
    private TextView totalTimeText;
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat timeFormat;
    private SeekBar progressBar;
    private ImageView favouriteButton;
    private ImageView lockAlbumImage;
    private SkinImageView albumImage;
    private ImageView modeButton;
    private ImageView playPauseButton;
    /**
     * The last track received through onMusicChanged; the favourite button acts on it.
     */
    private MediaItem currentItem;
    /**
     * Bound to the main looper, so the ticker runs on the UI thread and may touch the text views.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * 解锁
     */
    @Override
    public void onSlideCompleted(View view) {
        // With onBackPressed left empty, the slide is how the user leaves this screen, apart from
        // the turn-off dialog.
        AndroidUtil.end(this);
    }

    /**
     * 更新时间
     */
    private void updateTime() {
        // Both strings are formatted from the same Date instance, so date and time cannot disagree
        // across a minute change.
        Date currentDate = new Date(System.currentTimeMillis());
        String dateStr = dateFormat.format(currentDate);
        dateText.setText( dateStr);
        String timeStr = timeFormat.format(currentDate);
        timeText.setText( timeStr);
    }
    /**
     * 更新时间（流逝）
     */
    private Runnable loopTicker = new Runnable() {
        @Override
        public void run() {
            // Reposts itself one minute ahead before updating. Because onStart aligns the first
            // run to the next minute boundary, later ticks land close to each minute change.
            handler.postDelayed(this,DateUtils.MINUTE_IN_MILLIS);
            updateTime();
        }
    };

    /*拖动进度条*/

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek the player; setProgress calls from progress events arrive with
        // fromUser false, so they are not sent back to the player.
        if(fromUser)PlayerManager.getInstance().seekTo(progress,false);
    }

    /*事件*/

    @Subscribe
    public void onModeChanged(ModeChangeEvent event){
        // The icon is taken from the player's current settings rather than from the event.
        modeButton.setImageResource(PlayModes.getModeIcon( PlayerManager.getInstance().getSettings()));
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent event){
        // The seek bar max is set to the track duration so progress events use the same scale, and
        // both times share DateUtil's format.
        currentItem = event.getItem();
        titleText.setText( currentItem.getTitle2());
        artistText.setText( currentItem.getArtist());
        progressBar.setMax(currentItem.getDuration());
        totalTimeText.setText(DateUtil.formatDuration(currentItem.getDuration()));
        favouriteButton.setSelected( currentItem.isFavorite());
        GlideImageLoader.loadSkinMediaItem( albumImage, currentItem);
        GlideImageLoader.loadMediaItem( lockAlbumImage, currentItem, R.drawable.default_lock);
    }

    @Subscribe
    public void onMusicProgressChanged(MusicProgressEvent event){
        progressBar.setProgress(event.getProgress());
        currTimeText.setText(DateUtil.formatDuration(event.getProgress()));
    }

    @Subscribe
    public void onMusicStateChanged(MusicStateEvent event){
        playPauseButton.setSelected( event.isPlaying());
    }

    @Override
    public void onThemeChanged(ThemeStyle themeStyle) {
        super.onThemeChanged(themeStyle);
        progressBar.setThumbColor(themeStyle.getLinkColor());
        LayerDrawable progressDrawable = (LayerDrawable) progressBar.getProgressDrawable();
        progressDrawable.findDrawableByLayerId(android.R.id.progress).setColorFilter(themeStyle.getLinkColor(), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Confirmation dialog whose positive button clears the lock-screen preference, calls
     * ScreenReceiverHelper.start and ends this activity. The dialog window gets the same
     * transparent treatment as the activity window.
     */
    private void showTurnOffDialog() {
        AlertDialogHelper.AlertDialogBuilder dialogBuilder = DialogFactory.create(LockScreenActivity.this);
        dialogBuilder.title = getString(R.string.lock_dialog_title);
        dialogBuilder.message = getString(R.string.lock_dialog_msg);
        dialogBuilder.negativeText = getString(R.string.cancel);
        dialogBuilder.positiveText = getString(R.string.turn_off);
        dialogBuilder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MusicPreferences.getInstance().setLockScreen( false);
                ScreenReceiverHelper.getInstance().start();
                AndroidUtil.end(LockScreenActivity.this);
                dialog.dismiss();
            }
        };
        Dialog dialog = AlertDialogHelper.createDialog(LockScreenActivity.this,dialogBuilder);
        applyTransparentWindow(dialog.getWindow());
        dialog.show();
    }

    /*状态栏*/

    private void applyTransparentWindow(Window window) {
        // Dialog windows can be null, hence the check. The status bar is made transparent and the
        // layout may extend under it, and systemUiVisibility is replaced with a fixed flag set.
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            WindowManager.LayoutParams params = window.getAttributes();
            params.systemUiVisibility = 0xb02;
            window.setAttributes(params);
        }
    }

    /*锁屏设置窗口*/

    private void applyLockScreenFlags() {
        if (Build.VERSION.SDK_INT >= 27) {
            setShowWhenLocked(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                KeyguardManager keyguardManager = (KeyguardManager) getSystemService("keyguard");
                if (!keyguardManager.isKeyguardSecure()) {
                    keyguardManager.requestDismissKeyguard(this, null);
                }
            } catch (Exception e) {
                DebugConfig.logError(getClass().getSimpleName(), e);
            }
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
    }

    /**
     * NEW_TASK lets callers that are not activities start this screen, and EXCLUDE_FROM_RECENTS
     * keeps it out of the recents list.
     */
    public static void open(Context context){
        Intent intent =new Intent(context,LockScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        /*进度条*/
        currTimeText = findViewById(R.id.lock_curr_time);
        totalTimeText = findViewById(R.id.lock_total_time);
        progressBar = findViewById(R.id.lock_progress);
        progressBar.setOnSeekBarChangeListener(this);
        /*专辑*/
        albumImage = findViewById(R.id.lock_play_skin);
        albumImage.setBackgroundResource(R.drawable.default_musicplay_album);
        /*时间*/
        timeText=findViewById(R.id.lock_time);
        dateText= findViewById(R.id.lock_date);
        /*歌曲*/
        titleText = findViewById(R.id.lock_play_title);
        artistText = findViewById(R.id.lock_play_artist);
        lockAlbumImage = findViewById(R.id.lock_play_album);
        /*音乐控制*/
        modeButton = findViewById(R.id.control_mode);
        playPauseButton = findViewById(R.id.control_play_pause);
        favouriteButton = findViewById(R.id.lock_play_favourite);
        findViewById(R.id.control_previous).setOnClickListener( this);
        findViewById(R.id.control_next).setOnClickListener( this);
        findViewById(R.id.lock_more).setOnClickListener( this);
        playPauseButton.setOnClickListener( this);
        favouriteButton.setOnClickListener( this);
        modeButton.setOnClickListener(this);
        /*时间格式*/
        Locale vLocale = getResources().getConfiguration().locale;
        this.dateFormat = new SimpleDateFormat(getString(R.string.date_format),vLocale);
        // Preference value 0 picks 12-hour "hh:mm"; any other value picks 24-hour "HH:mm".
        // Example: 15:05 shows as "03:05" or "15:05".
        if (MusicPreferences.getInstance().getLockTimeFormat() == 0) {
            this.timeFormat = new SimpleDateFormat("hh:mm",vLocale);
        } else {
            this.timeFormat = new SimpleDateFormat("HH:mm",vLocale);
        }
        /*滑动*/
        DragDismissLayout dragDismissLayout = findViewById(R.id.pull);
        dragDismissLayout.setOnSlideCompleteListener( this);
        /*获取播放信息*/
        onMusicChanged(MusicChangedEvent.create( PlayerManager.getInstance().getCurrentItem()));
        onMusicStateChanged(MusicStateEvent.create( PlayerManager.getInstance().isPlaying()));
        onMusicProgressChanged(MusicProgressEvent.create(PlayerManager.getInstance().getPosition()));
        onModeChanged(ModeChangeEvent.create(PlayerManager.getInstance().getSettings()));

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_screen;
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        WindowHelper.setup(this);
        applyTransparentWindow(getWindow());
        applyLockScreenFlags();
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        return super.interceptBeforeSetContentView( savedInstanceState);
    }

    /**
     * Empty on purpose, so back cannot leave the lock screen.
     */
    @Override
    public void onBackPressed() {}

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.control_previous: PlayerManager.getInstance().playPrevious(); break;
            case R.id.control_play_pause: PlayerManager.getInstance().togglePlayPause(); break;
            case R.id.control_next: PlayerManager.getInstance().playNext(); break;
            case R.id.control_mode: PlayerManager.getInstance().setSettings(PlayModes.getNextMode()); break;
            // An invalid item shows a tip toast. A valid item that is not selected toggles
            // favourite, pulsing the button when the call returns true; a selected item shows the
            // add-favourite error toast.
            case R.id.lock_play_favourite: {
                boolean isNull = currentItem == null;
                int msg;
                if (!currentItem.isValid() | isNull) {
                    msg = R.string.no_audio_file_tips_main;
                } else {
                    if (!currentItem.isSelected()) {
                        if (PlayerManager.getInstance().toggleFavorite(currentItem))
                            PulseAnimator.getInstance().playPulse(view);
                        break;
                    }
                    msg = R.string.add_favourite_error;
                }
                ToastUtil.show( this,msg);
                return;
            }
            case R.id.lock_more: showTurnOffDialog(); break;
            default:break;
        }
    }

    @Override
    protected void onDestroy() {
        AppRefresher.refresh();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent( intent);
        applyLockScreenFlags();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Delay until the next whole minute. Example: a time 42,300 ms past the minute gives
        // 60,000 − 42,300 = 17,700 ms. Earlier callbacks are removed first so ticks never stack,
        // and updateTime fills the clock at once.
        long first = DateUtils.MINUTE_IN_MILLIS - System.currentTimeMillis() % DateUtils.MINUTE_IN_MILLIS;
        handler.removeCallbacks(loopTicker);
        handler.postDelayed(loopTicker,first);
        updateTime();
    }

    @Override
    protected void onStop() {
        // Stops the ticker so the clock is not updated while the screen is hidden.
        handler.removeCallbacks(loopTicker);
        super.onStop();
    }
}
