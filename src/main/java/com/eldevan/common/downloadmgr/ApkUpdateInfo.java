/*
 * Plain data holder describing one downloadable APK update; toString reports its name, display
 * name, size, version code and package.
 */
package com.eldevan.common.downloadmgr;

public class ApkUpdateInfo {
	public String apkName;
	public String iconUrl;
	public String packageName;
	public String displayName;
	public long size;
	public int versionCode;
	public String url;

	@Override
	public String toString() {
		return "ApkUpdateInfo [apkName=" + apkName
				+ ", displayName=" + displayName + ", size=" + size
				+ ", versionCode=" + versionCode + ", packageName="
				+ packageName + "]";
	}

}
