/*
 * Plain holder for one row, with public fields and getters for name and crateTime only.
 */
package com.melsatia.gz163.domain;

import java.util.Date;

/**
 * One name/value row of an app's details or bill, as GetDetial, GetXml and GetBuyInfo read it.
 */
public class AppContextInfo {
	/**
	 * name and value are shown as a name：value line.
	 */
	public String name;
	public String value;
	public int type;
	public int orderByID;
	public int kId;
	public Date crateTime;
	public boolean isApp;

	public String getName() {
		return name;
	}

	public Date getCrateTime() {
		return crateTime;
	}
}
