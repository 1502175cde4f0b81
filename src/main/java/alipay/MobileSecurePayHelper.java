/*
 * Answers whether the package named by SERVICE_PACKAGE is installed, by asking the activity's
 * package manager.
 */
package alipay;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Tells whether the payment service app is installed.
 */
public class MobileSecurePayHelper {
	static final String SERVICE_PACKAGE = "com.alipay.android.app";

	private final Activity activity;

	public MobileSecurePayHelper(Activity activity) {
		this.activity = activity;
	}

	/**
	 * getPackageInfo throws NameNotFoundException when the package is absent, which becomes false;
	 * any other exception still propagates.
	 */
	public boolean detectMobile_sp() {
		try {
			activity.getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
