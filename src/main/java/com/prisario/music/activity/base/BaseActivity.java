package com.prisario.music.activity.base;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.app.ActivityCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.prisario.base.activity.BActivity;

import java.util.ArrayList;
import java.util.List;

import app.audio.AudioController;
import app.dialog.ArtworkManageDialog;
import app.media.util2.RingtoneHelper;
import app.media.util2.VideoPlayerPrefs;
import app.permission.PermissionManager;
import app.theme.TagInterpreter;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import mainthread.MainThreadBus;

/**
 * Base of the app's screens. onCreate runs, in order: interceptBeforeSetContentView (true stops
 * here), the layout of getLayoutId, the system bars, bindView and onInitViews, the theme tags
 * (interpretTag first), onContentViewReady; then the activity is registered for theme changes
 * and custom events (AudioController) and for its {@link eventbus.Subscribe} methods
 * (MainThreadBus) until onDestroy.
 */
public abstract class BaseActivity extends BActivity implements TagInterpreter, ConfigurationListener,
        PermissionManager.PermissionCallbacks {
    /**
     * Audio permission requests (PermissionUtil) use this code, video ones 10001.
     */
    private static final int REQUEST_AUDIO = 10002;
    private static final int REQUEST_VIDEO = 10001;

    private final Loader loader = new Loader();
    private View contentView;
    private boolean multiWindowMode;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (interceptBeforeSetContentView(savedInstanceState)) {
            return;
        }
        setContentView(getLayoutId());
        contentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        ThemeStyle style = ThemeManager.getInstance().getCurrentStyle();
        applySystemBars(style);
        bindView(contentView, savedInstanceState);
        onInitViews(contentView, savedInstanceState);
        onThemeChanged(style);
        onContentViewReady();
        AudioController.getInstance().addListener(this);
        MainThreadBus.getInstance().register(this);
    }

    /**
     * Back from the system's write-settings screen, a ringtone that waited for the permission is
     * applied.
     */
    @Override
    protected void onResume() {
        super.onResume();
        RingtoneHelper.resumeRingtoneRequest();
    }

    @Override
    protected void onDestroy() {
        MainThreadBus.getInstance().unregister(this);
        AudioController.getInstance().removeListener(this);
        loader.cancel();
        super.onDestroy();
    }

    /**
     * The frame that holds the layout (android.R.id.content); overlays are added to it.
     */
    public View getContentView() {
        return findViewById(android.R.id.content);
    }

    /**
     * Whether the screen is in multi-window mode, as last reported by the system or set.
     */
    public boolean isMultiWindowMode() {
        return multiWindowMode;
    }

    public void setInMultiWindowMode(boolean multiWindowMode) {
        this.multiWindowMode = multiWindowMode;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        multiWindowMode = isInMultiWindowMode;
    }

    /**
     * Runs before the content view is set; true means the activity handled its start itself (it
     * usually finishes) and nothing else of onCreate runs.
     */
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        return readMediaSetFromIntent(savedInstanceState);
    }

    /**
     * Same role as interceptBeforeSetContentView for screens that read their set from the intent.
     */
    protected boolean readMediaSetFromIntent(Bundle savedInstanceState) {
        return false;
    }

    protected void bindView(View rootView, Bundle savedInstanceState) {
    }

    protected void onInitViews(View rootView, Bundle savedInstanceState) {
    }

    protected void onContentViewReady() {
    }

    /**
     * True for the screens the app is entered by (splash, shortcuts).
     */
    protected boolean isFirstActivity() {
        return false;
    }

    public boolean allowAppOpenAdShown() {
        return true;
    }

    /**
     * Shows the fragment in this screen's container; screens that host fragments override it.
     */
    public void openFragment(BaseFragment fragment, boolean addToBackStack) {
    }

    public void resetFloatingViewState() {
    }

    // ---- theme and system bars

    @Override
    public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
        return false;
    }

    @Override
    public void onThemeChanged(ThemeStyle themeStyle) {
        applySystemBars(themeStyle);
        if (contentView != null) {
            ThemeManager.getInstance().applyStyle(contentView, themeStyle, this);
        }
    }

    @Override
    public void onCustomEvent(Object event) {
    }

    /**
     * The artwork dialog, which screens show from their menus, picks, crops and searches its
     * picture through the screen that shows it (request codes 10, 11 and 12).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArtworkManageDialog.handleActivityResult(this, requestCode, resultCode, data);
    }

    protected boolean isUseBlackStatusTextBar(ThemeStyle themeStyle) {
        return themeStyle.isToolbarVisible();
    }

    public boolean isNavigationBarWhite(ThemeStyle themeStyle) {
        return themeStyle.isToolbarVisible();
    }

    /**
     * Immersive screens draw under a transparent navigation bar.
     */
    public boolean isImmersiveNavigationBar() {
        return false;
    }

    protected int getNavigationBarColor(ThemeStyle themeStyle) {
        return isNavigationBarWhite(themeStyle) ? Color.WHITE : Color.BLACK;
    }

    /**
     * A translucent status bar gets a dark scrim; otherwise it is fully transparent.
     */
    protected boolean isTranslucentStatusStyle() {
        return false;
    }

    /**
     * Content is laid out under the status bar (the layouts keep their own status bar space), and
     * under the navigation bar too on immersive screens.
     */
    private void applySystemBars(ThemeStyle style) {
        Window window = getWindow();
        boolean immersive = isImmersiveNavigationBar();
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | (immersive ? View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION : 0));
        window.setStatusBarColor(isTranslucentStatusStyle() ? 0x33000000 : Color.TRANSPARENT);
        window.setNavigationBarColor(immersive ? Color.TRANSPARENT : getNavigationBarColor(style));
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, decor);
        controller.setAppearanceLightStatusBars(isUseBlackStatusTextBar(style));
        controller.setAppearanceLightNavigationBars(isNavigationBarWhite(style));
    }

    // ---- background loading

    /**
     * Runs loadDataInBackgroundThread on a background thread, then onDataLoaded on the main
     * thread while the activity is alive. Only the latest load is delivered.
     */
    protected void loadData() {
        loader.start(null, new Loader.Task() {
            @Override
            public Object loadInBackground(Object arg) {
                return loadDataInBackgroundThread(arg);
            }

            @Override
            public void deliver(Object arg, Object result) {
                if (!isDestroyed()) {
                    onDataLoaded(arg, result);
                }
            }
        });
    }

    protected void reloadData() {
        loadData();
    }

    protected Object loadDataInBackgroundThread(Object arg) {
        return loadData(arg);
    }

    protected Object loadData(Object arg) {
        return null;
    }

    protected void onDataLoaded(Object arg, Object data) {
        applyData(arg, data);
    }

    protected void applyData(Object arg, Object data) {
    }

    // ---- runtime permissions

    /**
     * Video and audio requests (PermissionUtil) go to onRequestVideoAndAudioPermissionResult;
     * other requests are split into granted and denied permissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_VIDEO || requestCode == REQUEST_AUDIO) {
            onRequestVideoAndAudioPermissionResult(requestCode, permissions, grantResults);
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        if (!granted.isEmpty()) {
            onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            onPermissionsDenied(requestCode, denied);
        }
    }

    /**
     * An audio request denied with "don't ask again" is remembered, so the app then sends the
     * user to the settings screen instead of asking.
     */
    public void onRequestVideoAndAudioPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_AUDIO && permissions.length > 0) {
            boolean denied = grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED;
            VideoPlayerPrefs.getInstance().setAudioPermissionDeniedForever(denied
                    && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]));
        }
    }

    public void onPermissionsGranted(int requestCode, List perms) {
    }

    public void onPermissionsDenied(int requestCode, List perms) {
    }
}
