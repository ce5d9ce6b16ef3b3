package com.brivenix.framework.hybrid.entity;

/**
 * A module another module depends on, with the lowest version it needs.
 */
public class ModuleDependEntity {
    private String moduleMid;
    /**
     * Kept as the text received. No comparison of versions happens in this class.
     */
    private String minVersion;

    public String getModuleMid() {
        return moduleMid;
    }

    public void setModuleMid(String moduleMid) {
        this.moduleMid = moduleMid;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }
}
