/*
 * Holds one WAP entry in public fields with setters for each and no getters.
 */
package com.melsatia.gz163.domain;

/**
 * The WAP address of a WAP app, as GetWap reads it.
 */
public class AppWapInfo {
	public int iD;
	public int appID;
	public int userID;
	/**
	 * The address of the WAP app.
	 */
	public String url;
	public int type;

	public void setID(int iD) {
		this.iD = iD;
	}

	public void setAppID(int appID) {
		this.appID = appID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setType(int type) {
		this.type = type;
	}
}
