/*
 * Holds one module's update record: name, update flag, download URL, latest version, local path,
 * MD5 and a force flag. getModuleInfo turns it into a ModuleInfo, so the latest version can be
 * passed to ModuleInfo.compareVersion.
 */
package com.brivenix.framework.hybrid.entity;

public class ModuleVersionEntity {
    private String modulesName;		//	模块名称
    private String updateFlag;		//	强制升级标志
    private String updateUrl;		//	升级的地址
    private String lastVersion;	//	模块的最新版本
    private String localPath;//模块的本地路径
    private boolean isForce = false;
    private String md5 = null;

    public ModuleVersionEntity() {
    }

    /**
     * Everything is set except localPath and isForce, which stay null and false. isForce is never
     * derived from updateFlag here.
     */
    public ModuleVersionEntity(final String modulesName, final String updateFlag, final String updateUrl, final String lastVersion, String md5) {
        this.modulesName = modulesName;
        this.updateFlag = updateFlag;
        this.updateUrl = updateUrl;
        this.lastVersion = lastVersion;
        this.md5 = md5;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public ModuleInfo getModuleInfo() {
        // Only mid and version are copied, which is all that compareVersion and the path methods
        // read. Name, download URL and asset path stay null, and type stays App.
        ModuleInfo moduleInfo = new ModuleInfo();
        moduleInfo.setMid(modulesName);
        moduleInfo.setVersion(lastVersion);
        return moduleInfo;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getModulesName() {
        return modulesName;
    }

    public void setModulesName(String modulesName) {
        this.modulesName = modulesName;
    }

    public String getUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(String updateFlag) {
        this.updateFlag = updateFlag;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public String getLastVersion() {
        return lastVersion;
    }

    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
    }

    @Override
    public String toString() {
        // The text omits md5 and isForce.
        return "ModuleVersionEntity [modulesName=" + modulesName	+ ", updateFlag=" + updateFlag + ", " +
                "updateUrl=" + updateUrl + ", lastVersion=" + lastVersion + ", localPath="+localPath+"]";
    }

    public boolean isForce() {
        return isForce;
    }

    public void setIsForce(boolean isForce) {
        this.isForce = isForce;
    }
}
