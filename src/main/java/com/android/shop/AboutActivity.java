/*
 * Shows the app's version from ShopApplication.getVersion under a fixed title, with a back button
 * that closes the screen.
 */
package com.android.shop;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * 关于：显示应用的版本。
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);
		((TextView) findViewById(R.id.top_title)).setText("关于");
		((TextView) findViewById(R.id.text_version)).setText("版本 "
				+ ((ShopApplication) getApplication()).getVersion());
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing returns to whichever activity opened this one.
				finish();
			}
		});
	}
}
