/*
 * Stand-in for the WeChat share SDK (WeChat is a host program that is not rebuilt here): own
 * code, only the members this app calls. A share request goes to the installed WeChat app, if any.
 */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {
	public String webpageUrl;
}
