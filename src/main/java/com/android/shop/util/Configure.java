/*
 * Static screen metrics, copied from the activity's display metrics and holding 0 until init runs.
 */
package com.android.shop.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The screen's size and density, read once by the desktop before it lays out its pages.
 */
public class Configure {
	public static int screenWidth;
	public static int screenHeight;
	public static float screenDensity;

	/**
	 * Each call overwrites all three fields with the current metrics.
	 */
	public static void init(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		screenDensity = dm.density;
	}
}
