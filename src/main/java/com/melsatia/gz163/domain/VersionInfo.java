/*
 * Plain holder for the newest version record read from the server. Every field is public and has a
 * setter, and versionCode is the only field with a getter. No field is checked or derived, and
 * updateTime keeps whatever Date reference its setter is given.
 */
package com.melsatia.gz163.domain;

import java.util.Date;

/**
 * The shop's newest version on the server, as GetApkVersion reads it.
 */
public class VersionInfo {
	public int appId;
	public int versionCode;
	public String versionName;
	public String versionLink;
	public String fileSize;
	public String message;
	public int forceUpdate;
	public Date updateTime;

	public int getVersionCode() {
		return versionCode;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setVersionLink(String versionLink) {
		this.versionLink = versionLink;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setForceUpdate(int forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
}
