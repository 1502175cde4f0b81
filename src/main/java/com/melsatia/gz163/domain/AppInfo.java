/*
 * Mutable holder for one listed app, with public fields and setters for most of them.
 */
package com.melsatia.gz163.domain;

import java.util.Date;

/**
 * One app of the shop's list; GetAppList fills the fields, GetAppRecommend and GetSay the setters.
 */
public class AppInfo {
	/**
	 * Matched against the app id in intents and the provider's app_id; INTEGRATED_APP_ID marks the
	 * integrated app.
	 */
	public int iD;
	public int flag;
	public int pid;
	/**
	 * Compared with the installed versionCode; a larger value here puts the app in the update
	 * list.
	 */
	public int version;
	/**
	 * Used as the package name when looking up the installed version.
	 */
	public String intent;
	public boolean isDefalut;
	public int isRegistration;
	/**
	 * 1 puts the app's id in the recommend list.
	 */
	public int isRecommend;
	public String exAddress;
	public String appName;
	/**
	 * Set to 1 after a successful purchase and for the integrated app.
	 */
	public int state;
	public String icon;
	public Date crateTime;
	public int type;
	public int standard;
	public int index;
	/**
	 * 1 only for the entry StartupActivity adds itself.
	 */
	public int isIntegratedApp;

	public int getFlag() {
		return flag;
	}

	public void setID(int iD) {
		this.iD = iD;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setDefalut(boolean isDefalut) {
		this.isDefalut = isDefalut;
	}

	public void setIsRegistration(int isRegistration) {
		this.isRegistration = isRegistration;
	}

	public void setExAddress(String exAddress) {
		this.exAddress = exAddress;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setCrateTime(Date crateTime) {
		this.crateTime = crateTime;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setStandard(int standard) {
		this.standard = standard;
	}
}
