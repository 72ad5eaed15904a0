package tabs;

import android.content.Context;

/**
 * Supplies the tabs of a {@link navigator.TabNavigator}: how many, their titles and the indicator.
 * Titles and the indicator must be views.
 */
public abstract class TabNavigatorAdapter {

    public abstract int getCount();

    public abstract TabIndicator getIndicator(Context context);

    public abstract TabTitleView getTitleView(Context context, int index);
}
