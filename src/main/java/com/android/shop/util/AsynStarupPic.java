/*
 * AsyncTask that saves the start picture to a path built from the image version, skipping the
 * download when that file already exists.
 */
package com.android.shop.util;

import android.os.AsyncTask;

import com.android.shop.Constants;
import com.melsatia.gz163.domain.StartImageInfo;

/**
 * Downloads the start picture that GetAppStartImage names to Constants.Start_PIC + version +
 * ".jpg", where StartupActivity looks for it on the next start.
 */
public class AsynStarupPic extends AsyncTask<Integer, Integer, Boolean> {
	private final StartImageInfo startImageInfo;

	public AsynStarupPic(StartImageInfo startImageInfo) {
		this.startImageInfo = startImageInfo;
	}

	@Override
	protected Boolean doInBackground(Integer... params) {
		// The Integer params are ignored. The path is Start_PIC + version + IMG_SUFFIX; for
		// version 3 that is Start_PIC + "3" + IMG_SUFFIX.
		return Utils.downloadPictureIfNotExist(Constants.Start_PIC + startImageInfo.version
				+ Constants.IMG_SUFFIX, startImageInfo.startImageUrl, true, -1, null);
	}
}
