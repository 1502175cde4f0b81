/*
 * pay ignores its order text, handler, message code and activity, and always answers false.
 */
package alipay;

import android.app.Activity;
import android.os.Handler;

/**
 * Billing stand-in for the payment service (a billing service is not rebuilt here): it starts no
 * payment and answers false, so no order is ever paid.
 */
public class MobileSecurePayer {

	public boolean pay(String strOrderInfo, Handler callback, int myWhat, Activity activity) {
		return false;
	}
}
