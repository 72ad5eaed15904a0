/* Stand-in for the privacy-policy page settings of the maker's library, which no registry serves.
 * Written from its callers. */
package policy;

public class PrivacyPolicyBuilder {

    private String url;
    private String chineseUrl;

    public PrivacyPolicyBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public PrivacyPolicyBuilder setChineseUrl(String chineseUrl) {
        this.chineseUrl = chineseUrl;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public String getChineseUrl() {
        return chineseUrl;
    }
}
