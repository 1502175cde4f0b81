package com.android.shop;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Progress dialog that defaults to a full theme with no title bar.
 */
class MyProgressDialog extends ProgressDialog {
	public MyProgressDialog(Context context) {
		this(context, android.R.style.Theme_NoTitleBar);
	}

	public MyProgressDialog(Context context, int theme) {
		super(context, theme);
	}
}
