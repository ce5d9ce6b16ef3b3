package com.brivenix.framework.hybrid.entity;

/**
 * A module another module depends on, with the lowest version it needs.
 */
public class ModuleDependEntity {
    private String moudleMid;
    private String minVersion;

    public String getMoudleMid() {
        return moudleMid;
    }

    public void setMoudleMid(String moudleMid) {
        this.moudleMid = moudleMid;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }
}
