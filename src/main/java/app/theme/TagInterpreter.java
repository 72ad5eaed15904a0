/*
 * Styles one view from its tag; returning true stops ThemeManager's fallback.
 */
package app.theme;

import android.view.View;

public interface TagInterpreter {

	boolean interpretTag(final ThemeStyle style, final Object tag, final View view);
}
