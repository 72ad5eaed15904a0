package app.lrc;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import com.prisario.mediaplayer.service.MusicPlayService;

import app.media.util2.MusicPreferences;
import rennovio.ui.RennoVioController;
import util.AppHolder;

/**
 * Shows the desktop lyric window (RennoVioController) while the app has no visible screen, the
 * desktop lyric preference is on and the overlay permission is granted.
 */
public class RennoVioManager {
    private static RennoVioManager instance;
    private final RennoVioController controller = new RennoVioController();
    private boolean visible;
    private final List<Listener> listeners = new ArrayList<>();

    /**
     * Told when the desktop lyrics are turned on or off, and when the app goes to or leaves the
     * background.
     */
    public interface Listener {
        void setDeskSelectVisible(boolean shown);

        void onVisibilityChanged(boolean visible);
    }

    public static RennoVioManager getInstance() {
        if (instance == null) {
            synchronized (RennoVioManager.class) {
                if (instance == null) {
                    instance = new RennoVioManager();
                }
            }
        }
        return instance;
    }

    /**
     * Turns the desktop lyrics on or off.
     */
    public void setShown(boolean shown) {
        MusicPreferences.getInstance().setShowDesktopLyrics(shown);
        update();
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.setDeskSelectVisible(shown);
        }
    }

    /**
     * Locks or unlocks the window (a locked one lets touches through). A running notification is
     * rebuilt too, since it offers the unlock while the window is locked. A window not on screen
     * takes the saved value when it is shown next.
     */
    public void setRennoVioLocked(boolean locked) {
        MusicPreferences.getInstance().setRennoVioLock(locked);
        if (controller.isShowing()) {
            controller.setLocked(locked, true);
        }
        if (MusicPlayService.isRunning()) {
            MusicPlayService.sendAction(AppHolder.getInstance().getContext(), "ACTION_UPDATE_NOTIFICATION");
        }
    }

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * True while the app is in the background, which is when the window may show.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        update();
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onVisibilityChanged(visible);
        }
    }

    private void update() {
        Context context = AppHolder.getInstance().getApplication();
        if (context != null && visible && MusicPreferences.getInstance().isShowDesktopLyrics() && canDrawOverlays(context)) {
            controller.show(context);
        } else {
            controller.hide();
        }
    }

    private static boolean canDrawOverlays(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}
