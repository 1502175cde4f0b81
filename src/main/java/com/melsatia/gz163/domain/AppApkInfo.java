/*
 * Plain holder for one downloadable package record, filled in by GetApk's parser.
 */
package com.melsatia.gz163.domain;

import java.util.Date;

public class AppApkInfo {
	public int iD;
	public int versionCode;
	public int appID;
	public String url;
	public Date crateTime;
	public int type;
	public String intent;
}
