/* Stand-in for the ad SDK's "hot apps" list (apps promoted from the maker's server), which no
 * registry serves. Written from its callers. */
package app.hotapp.data;

public abstract class HotAppDataSource {

    /**
     * Told when the number of hot apps changes.
     */
    public interface DataChangedListener {
        void onDataChanged();
    }
}
