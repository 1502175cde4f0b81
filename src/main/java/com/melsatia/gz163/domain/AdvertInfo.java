/*
 * Plain holder for one advert's fields, filled in by the advert parsers.
 */
package com.melsatia.gz163.domain;

public class AdvertInfo {
	public int iD;
	public String url;
	public String advertName;
	public String imgUrl;
	public String remark;
	public int type;
	public String version;
}
