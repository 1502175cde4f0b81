/*
 * Wraps the two dialog kinds the payment screens use: a one-button alert and a progress dialog
 * that is already showing when it is returned.
 */
package alipay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * Dialog helpers of the payment screens.
 */
public class BaseHelper {

	/**
	 * The positive button gets a null listener, so tapping it only dismisses the alert; the icon
	 * is a drawable resource id.
	 */
	public static void showDialog(Activity context, String strTitle, String strText, int icon) {
		new AlertDialog.Builder(context).setIcon(icon).setTitle(strTitle).setMessage(strText)
				.setPositiveButton("确定", null).show();
	}

	/**
	 * Dismissing is left to the caller, which must keep the returned dialog to close it.
	 */
	public static ProgressDialog showProgress(Context context, CharSequence title,
			CharSequence message, boolean indeterminate, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(cancelable);
		dialog.show();
		return dialog;
	}
}
