/*
 * Plain holder of the server's update offer. Each field stays null until its setter runs, and md5
 * is written but never read back here.
 */
package com.brivenix.framework.hybrid.entity;

/**
 * The app update the server offers: its description, the apk address, md5 and version name.
 */
public class AppUpdateEntity {
    private String describe;
    private String updateUrl;
    private String md5;
    /**
     * lastVersion is the offered version name, text of the same kind as the manifest versionName
     * that ApplicationUtil.getAppVersion returns.
     */
    private String lastVersion;

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getLastVersion() {
        return lastVersion;
    }

    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
    }
}
