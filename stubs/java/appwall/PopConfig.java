/* Stand-in for the app-wall SDK's server settings, which no registry serves: the values of a
 * properties file (pop.properties), read by PopConfigLoader. Written from its callers. */
package appwall;

import java.util.Properties;

public class PopConfig {

    private final Properties properties;

    public PopConfig(Properties properties) {
        this.properties = properties;
    }

    private String get(String key) {
        return properties.getProperty(key, "");
    }

    public String getBaseUrl() {
        return get("BASE_URL");
    }

    public String getSecondBaseUrl() {
        return get("SECOND_BASE_URL");
    }

    public String getThirdBaseUrl() {
        return get("THIRD_BASE_URL");
    }

    public String getListFileName() {
        return get("LIST_FILE_NAME");
    }

    public String getSecondFileName() {
        return get("SECOND_FILE_NAME");
    }

    public String getThirdFileName() {
        return get("THIRD_FILE_NAME");
    }

    public String getCampaignSource() {
        return get("CAMPAIGN_SOURCE");
    }

    public String getCampaignMedium() {
        return get("CAMPAIGN_MEDIUM");
    }
}
