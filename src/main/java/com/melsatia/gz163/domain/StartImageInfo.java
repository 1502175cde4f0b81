/*
 * Holds an id, a start image URL and a version; the fields are public and also have getters and
 * setters, so both routes read and write the same values.
 */
package com.melsatia.gz163.domain;

public class StartImageInfo {
	public int iD;
	public String startImageUrl;
	public String version;
	/**
	 * Named getID to match the iD field rather than getId.
	 */
	public int getID() {
		return iD;
	}
	public void setID(int id) {
		this.iD = id;
	}
	public String getStartImageUrl() {
		return startImageUrl;
	}
	public void setStartImageUrl(String startImageUrl) {
		this.startImageUrl = startImageUrl;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	
}
