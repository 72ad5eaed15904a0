/* Stand-in for the app-wall SDK's settings loader, which no registry serves: reads a properties
 * file from the app's assets (keys BASE_URL, LIST_FILE_NAME, CAMPAIGN_SOURCE... as the callers
 * name them). A missing file gives empty values. */
package popconfig;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import appwall.PopConfig;

public abstract class PopConfigLoader {

    public static PopConfig load(Context context, String fileName) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(fileName)) {
            properties.load(in);
        } catch (IOException e) {
            // No such asset: every value stays empty.
        }
        return new PopConfig(properties);
    }
}
