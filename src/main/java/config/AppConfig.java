package config;

/**
 * Settings the app gives the screens it shares with other apps (the converter's result screen).
 */
public class AppConfig {

    /**
     * Whether those screens draw under the navigation bar. Nothing in this app turns it on.
     */
    public static boolean immersiveNavigationBar;
}
