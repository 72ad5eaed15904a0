package locale;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Locale;

import app.media.util2.VideoPlayerPrefs;

/**
 * The app's language: English when the user turned "use English" on, the system's otherwise.
 */
public final class LocaleUtils {

    private LocaleUtils() {
    }

    public static int getLayoutDirection(Locale locale) {
        return TextUtils.getLayoutDirectionFromLocale(locale);
    }

    public static Locale getLocale() {
        if (VideoPlayerPrefs.getInstance().isUseEnglishLanguage()) {
            return Locale.ENGLISH;
        }
        return Resources.getSystem().getConfiguration().locale;
    }

    /**
     * Puts the app's language into the activity's resources; called before its views are built.
     */
    public static void apply(Activity activity, Bundle savedInstanceState) {
        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(getLocale());
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Applies the current choice and rebuilds the activity in it.
     */
    public static void applyLanguage(Activity activity) {
        apply(activity, null);
        activity.recreate();
    }

    public static void toggleLanguage(Activity activity) {
        VideoPlayerPrefs prefs = VideoPlayerPrefs.getInstance();
        prefs.setUseEnglish(!prefs.isUseEnglishLanguage());
        applyLanguage(activity);
    }
}
