/* Stand-in for the app-wall SDK's entry, which no registry serves: one promoted app (package,
 * texts, images, counters) or a link. Written from its callers. */
package com.prisario.appwall;

import java.io.File;

public class GiftEntity {

    private String packageName;
    private String title;
    private String detail;
    private String iconPath;
    private String posterPath;
    private String marketUrl;
    private String appType;
    private String showTarget;
    private String version;
    private String link;
    private int position;
    private int clickState;
    private boolean updated;
    private boolean installed;
    private int rateCount;
    private int listCount;
    private int displayCount;
    private int sidebarCount;
    private int interstitialCount;
    private int bannerCount;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getPosterPath() {
        return posterPath;
    }

    public void setPosterPath(String posterPath) {
        this.posterPath = posterPath;
    }

    /**
     * The poster is loaded once its file is on the device.
     */
    public boolean isPosterLoaded() {
        return posterPath != null && new File(posterPath).isFile();
    }

    public void setMarketUrl(String marketUrl) {
        this.marketUrl = marketUrl;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setShowTarget(String showTarget) {
        this.showTarget = showTarget;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getClickState() {
        return clickState;
    }

    public void setClickState(int clickState) {
        this.clickState = clickState;
    }

    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    /**
     * An entry with a link opens that link instead of a promotion dialog.
     */
    public boolean isExternalLink() {
        return link != null;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getRateCount() {
        return rateCount;
    }

    public void setRateCount(int rateCount) {
        this.rateCount = rateCount;
    }

    public int getListCount() {
        return listCount;
    }

    public void setListCount(int listCount) {
        this.listCount = listCount;
    }

    /**
     * Times shown in the pop dialog.
     */
    public int getDialogCount() {
        return displayCount;
    }

    public void setDisplayCount(int displayCount) {
        this.displayCount = displayCount;
    }

    public int getSidebarCount() {
        return sidebarCount;
    }

    public int getInterstitialCount() {
        return interstitialCount;
    }

    public int getBannerCount() {
        return bannerCount;
    }
}
