/*
 * Holds one screenshot entry; appId and size can be set but are not read back through this class.
 */
package com.melsatia.gz163.domain;

/**
 * One screenshot of an app with its text, as GetApkDetial reads it.
 */
public class AppApkInfosEntity {
	private String content;
	/**
	 * Full-size picture path, passed on to BigPicActivity when a thumbnail is tapped.
	 */
	private String imagePathBig;
	/**
	 * Thumbnail path that SubscribeActivity downloads for its strip.
	 */
	private String imagePath;
	private int appId;
	private String size;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImagePathBig() {
		return imagePathBig;
	}

	public void setImagePathBig(String imagePathBig) {
		this.imagePathBig = imagePathBig;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public void setSize(String size) {
		this.size = size;
	}
}
