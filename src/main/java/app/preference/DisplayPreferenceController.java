/*
 * Handles the display section of settings: the dark mode, accent colour and shuffle button rows.
 * Clicks open a dialog or switch the theme provider; theme changes come back through
 * onThemeChanged to keep the dark-mode row selected, and a shuffle setting event refreshes the
 * shuffle row.
 */
package app.preference;

import android.view.View;

import app.audio.AudioController;
import app.dialog.AccentColorDialog;
import app.dialog.ShuffleSettingDialog;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import app.theme2.ColorThemeFactory;
import app.theme2.DarkTheme;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.ConfigurationListener;
import com.prisario.music.activity.video.MainActivity;
import com.prisario.music.view.PreferenceItemView;

import java.util.List;

import media.player.hd.video.player.R;

public class DisplayPreferenceController extends BasePreferenceController implements View.OnClickListener {

    private PreferenceItemView shuffleItem;
    private PreferenceItemView darkModeItem;

    public DisplayPreferenceController(BaseActivity activity) {
        super(activity);
        darkModeItem = activity.findViewById(R.id.preference_dark_mode);
        darkModeItem.setOnClickListener(this);
        activity.findViewById(R.id.preference_accent_color).setOnClickListener(this);
        shuffleItem = activity.findViewById(R.id.preference_shuffle_button);
        shuffleItem.setOnClickListener(this);
    }

    @Override
    public void onEvent(Object e) {
        // After the shuffle dialog changes the setting, the row is redrawn and each MainActivity
        // among the AudioController's configuration listeners resets its floating view state;
        // other listener types are skipped.
        if (e instanceof ShuffleSettingDialog.ShuffleSettingChangedEvent) {
            shuffleItem.refresh(true);
            List<ConfigurationListener> list = AudioController.getInstance().getListeners();
            for (ConfigurationListener listener : list) {
                if (listener instanceof MainActivity) {
                    ((MainActivity) listener).resetFloatingViewState();
                }
            }
        }
    }

    @Override
    public void onThemeChanged(ThemeStyle themeStyle) {
        darkModeItem.setSelected(themeStyle instanceof DarkTheme);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.preference_shuffle_button) {
            ShuffleSettingDialog.newInstance().show(activity.getSupportFragmentManager(), null);
        } else if (v.getId() == R.id.preference_accent_color) {
            new AccentColorDialog().show(activity.getSupportFragmentManager(), null);
        } else if (v.getId() == R.id.preference_dark_mode) {
            // The cast assumes the current theme provider is a ColorThemeFactory. setDarkMode
            // receives true unless the current style's type is 99, so tapping while a type-99
            // style is active passes false.
            ColorThemeFactory factory = (ColorThemeFactory) ThemeManager.getInstance().getProvider();
            factory.setDarkMode(factory.getStyle().getType() != 99);
        }
    }
}
