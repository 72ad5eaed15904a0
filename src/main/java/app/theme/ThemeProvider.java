/*
 * Supplies the current style and an optional interpreter that ThemeManager consults.
 */
package app.theme;

public interface ThemeProvider {

	ThemeStyle getStyle();

	void setStyle(ThemeStyle style);

	TagInterpreter getTagInterpreter();

}
