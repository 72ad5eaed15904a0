package theme;

/**
 * Posted when the app theme changed.
 */
public class ThemeChangeEvent {
}
