/*
 * Describes the newest app version: a numeric code, whether the update is forced, a readable
 * version name, upgrade text and a download address.
 */
package com.galtafen.tici.model.main;

/**
 * The newest app version; enforce 1 forces the update.
 */
public class SystemVersionBean {
    /**
     * versioncode is an int, so versions are compared as numbers, while version is display text.
     */
    private int versioncode;
    /**
     * Reads 0 when never set, so a missing flag means the update is not forced.
     */
    private int enforce;
    private String version;
    private String upgradetext;
    private String downloadurl;

    public int getVersioncode() {
        return versioncode;
    }

    public void setVersioncode(int versioncode) {
        this.versioncode = versioncode;
    }

    public int getEnforce() {
        return enforce;
    }

    public void setEnforce(int enforce) {
        this.enforce = enforce;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUpgradetext() {
        return upgradetext;
    }

    public void setUpgradetext(String upgradetext) {
        this.upgradetext = upgradetext;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }
}
