/*
 * Caches BitmapDrawables decoded from files, keyed by path, in one lazily created shared instance.
 */
package com.android.shop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;

public class BitmapHelper {
	private static BitmapHelper mBitmapHelper = null;

	private HashMap<String, BitmapDrawable> mList = new HashMap<String, BitmapDrawable>();

	private BitmapHelper() {
	}

	public static BitmapHelper getInstances() {
		if (mBitmapHelper == null) {
			mBitmapHelper = new BitmapHelper();
		}
		return mBitmapHelper;
	}

	/**
	 * Recycles every cached bitmap, so drawables handed out earlier must no longer be drawn.
	 */
	public void clean() {
		Collection<BitmapDrawable> bitmaps = mList.values();
		for(BitmapDrawable bitmap : bitmaps){
			bitmap.getBitmap().recycle();
		}
		mList.clear();
	}

	/**
	 * Returns null for a missing or undecodable file. Nulls are not cached, so the next call tries
	 * again.
	 */
	public BitmapDrawable getBitmapDrawable(String pathName) {
		if (mList.containsKey(pathName))
			return mList.get(pathName);
		File f = new File(pathName);
		BitmapDrawable bd = null;
		if (f.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(pathName);
			if (bitmap != null) {
				bd = new BitmapDrawable(bitmap);
				mList.put(pathName, bd);
			}
		}
		return bd;
	}

 
}
