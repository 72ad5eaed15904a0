/* Stand-in for the app-wall SDK, which no registry serves: no entries come from the maker's
 * server (no network). An entry asked for by package name is answered from the device only:
 * whether that app is installed, and its store page as the link to open otherwise. Written from
 * its callers. */
package appwall;

import android.content.Context;
import android.content.pm.PackageManager;

import appwall.query.GiftQuery;

import com.prisario.appwall.GiftEntity;

public class AppWallManager {

    private static final AppWallManager instance = new AppWallManager();

    private final AppWallConfig config = new AppWallConfig();
    private final GiftProvider provider = new GiftProvider();
    private Context context;

    public static AppWallManager getInstance() {
        return instance;
    }

    /**
     * Called by AdController.init with the application context.
     */
    public void init(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public AppWallConfig getConfig() {
        return config;
    }

    public GiftProvider getProvider() {
        return provider;
    }

    public class GiftProvider {

        /**
         * The entry for the query's package, never null. The stand-in has no promotion to show,
         * so the entry is a link: its store page.
         */
        public GiftEntity find(GiftQuery query) {
            GiftEntity entity = new GiftEntity();
            entity.setPackageName(query.getPackageName());
            entity.setInstalled(isInstalled(query.getPackageName()));
            entity.setLink("https://play.google.com/store/apps/details?id=" + query.getPackageName());
            return entity;
        }

        private boolean isInstalled(String packageName) {
            if (context == null) {
                return false;
            }
            try {
                context.getPackageManager().getPackageInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }
}
