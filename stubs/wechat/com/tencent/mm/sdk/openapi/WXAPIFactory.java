/*
 * Stand-in for the WeChat share SDK (WeChat is a host program that is not rebuilt here): own
 * code, only the members this app calls. A share request goes to the installed WeChat app, if any.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {
	static final String WECHAT_PACKAGE = "com.tencent.mm";

	public static IWXAPI createWXAPI(final Context context, final String appId) {
		return new IWXAPI() {
			private String registered;

			@Override
			public boolean registerApp(String id) {
				registered = id;
				return true;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				Intent intent = context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
				if (intent == null || req.message == null) {
					return false;
				}
				intent.setAction(Intent.ACTION_SEND);
				intent.putExtra("appId", registered);
				intent.putExtra("transaction", req.transaction);
				intent.putExtra("scene", req.scene);
				intent.putExtra(Intent.EXTRA_SUBJECT, req.message.title);
				// Only web-page shares work in this stub, since any other media object throws on
				// this cast; the real SDK accepts any IMediaObject.
				intent.putExtra(Intent.EXTRA_TEXT, req.message.description + " "
						+ ((WXWebpageObject) req.message.mediaObject).webpageUrl);
				intent.putExtra("thumbData", req.message.thumbData);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return true;
			}
		};
	}
}
