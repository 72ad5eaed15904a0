/*
 * A concrete style that keeps every DefaultThemeStyle value; DefaultThemeProvider uses it.
 */
package app.theme;

class FallbackThemeStyle extends DefaultThemeStyle
{
}
