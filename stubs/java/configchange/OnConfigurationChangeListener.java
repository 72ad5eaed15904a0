/* Stand-in for a type of the com.lb.library helper library (ConfigurationFrameLayout), which no
 * registry serves, written from its callers. */
package configchange;

import android.content.res.Configuration;

public interface OnConfigurationChangeListener {

    void onConfigurationChange(Configuration configuration);
}
