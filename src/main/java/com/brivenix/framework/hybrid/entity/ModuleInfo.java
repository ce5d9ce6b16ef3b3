/*
 * Describes a deployable module by id, name, version, download URL, asset path and type, and
 * resolves file paths under the module's folder in the app webroot. Versions are compared
 * numerically, part by part.
 */
package com.brivenix.framework.hybrid.entity;

import com.brivenix.framework.basiclibrary.utils.FileUtil;
import com.brivenix.framework.hybrid.AppGlobal;

public class ModuleInfo {
	private String mid;
	private String name;
	private String version;
	private String downloadUrl;
	private String assetPath;
	private ModuleType type = ModuleType.App;

	/**
	 * Only two shared instances exist, so types can be compared with ==. valueOf is case-sensitive
	 * and returns null for anything other than "Core" or "App".
	 */
	public static class ModuleType {
		public static ModuleType Core = new ModuleType("Core");
		public static ModuleType App = new ModuleType("App");
		String type;

		ModuleType(String type) {
			this.type = type;
		}

		public static ModuleType valueOf(String value) {

			if ("Core".equals(value)) {
				return Core;
			} else if ("App".equals(value)) {
				return App;
			}

			return null;

		}

		public String toString() {
			return type;
		}
	}

	public String getAbsolutePath(String fileName) {
		// The module folder is the webroot from AppGlobal joined with "/" and mid; FileUtil then
		// appends fileName to it.
		return FileUtil.splitJointPath(AppGlobal.getInstance().getWebroot()
				+ "/" + mid, fileName);
	}

	public String getFileAbsolutePath(String fileName) {
		return "file://" + getAbsolutePath(fileName);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public ModuleType getType() {
		return type;
	}

	public void setType(ModuleType type) {
		this.type = type;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String toString() {
		return "ModuleInfo [mid=" + mid + ", name=" + name + ", version="
				+ version + ", downloadUrl=" + downloadUrl + ", type=" + type
				+ "]";
	}

	/**
	 * Compares the dot-separated parts as numbers, so "1.10" is ordered after "1.9" and "1.0"
	 * equals "1". Returns 0 when either version is null or remote is null.
	 */
	public int compareVersion(ModuleInfo remoteModuleInfo) {

		int ret = 0;
		if (remoteModuleInfo != null) {

			String ver = remoteModuleInfo.getVersion();
			if (version != null && ver != null) {
				String[] local = version.split("\\."), remote = ver.split("\\.");
				// Missing parts count as 0, and the loop stops at the first difference. The result
				// is positive when this version is newer: "1.10" against "1.9" compares 1 with 1,
				// then 10 with 9, and returns 1. A non-numeric part such as "1.0-beta" throws
				// NumberFormatException.
				for (int i = 0; ret == 0 && i < Math.max(local.length, remote.length); i++) {
					ret = Long.compare(i < local.length ? Long.parseLong(local[i]) : 0,
							i < remote.length ? Long.parseLong(remote[i]) : 0);
				}
			}

		}
		return ret;

	}

	public String getAssetPath() {
		return assetPath;
	}

	public void setAssetPath(String assetPath) {
		this.assetPath = assetPath;
	}

}
