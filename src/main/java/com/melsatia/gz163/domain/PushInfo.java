/*
 * Mutable holder for a polled push, with getters and setters for all seven fields. Unlike GetPush
 * it is not Serializable and also carries an app id and version.
 */
package com.melsatia.gz163.domain;

/**
 * A push polled from the server (Push, GetNewApp).
 */
public class PushInfo {
	private int id;
	private int appID;
	/**
	 * The pushed app's version.
	 */
	private int version;
	private int type;
	private String context;
	/**
	 * Advert id for advert pushes.
	 */
	private int adID;
	/**
	 * Title of the push.
	 */
	private String flag;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getAppID() {
		return appID;
	}

	public void setAppID(int appID) {
		this.appID = appID;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public int getAdID() {
		return adID;
	}

	public void setAdID(int adID) {
		this.adID = adID;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
