/*
 * Asks the GetAppStartImage web method, with no parameters, for the start image address and wraps
 * it in a StartImageInfo. init relaxes the thread's StrictMode policy so the blocking SOAP call
 * can run on the calling thread. It then passes the string to parse, which yields null when the
 * service gave nothing.
 */
package com.melsatia.gz163.logic;

import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import com.melsatia.gz163.domain.StartImageInfo;

import java.util.Map;

/**
 * 返回开机启动图的img的地址
 *
 */
public class GetStartImage {
	private static final String TAG = "GetStartImage";
	private static final String METHOD = "GetAppStartImage";

	public StartImageInfo init(ICallBack callBack) {
		String result = "";

		// Build.VERSION.SDK holds the SDK level as a string; above FROYO the thread policy is
		// replaced so network calls on this thread are permitted.
		int sysVersion = Integer.parseInt(Build.VERSION.SDK);
		Log.d("dkversion", "sysVersion = " + sysVersion);
		if (sysVersion > Build.VERSION_CODES.FROYO) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();        //允许所有
			StrictMode.setThreadPolicy(policy);
		}

		Map<String, Object> parameters = null;
		SoapHelper helper = new SoapHelper(METHOD);
		result = helper.initReturnString(callBack, parameters);

		if (result != null && !result.equals("")) {
			Log.d(TAG, result);
		} else {
			// A null from the helper means a failed call, which SoapHelper has already reported
			// through netFailed; it becomes "" so parse returns null.
			result = "";
		}

		return parse(result);
	}


	/**
	 * 组装
	 *
	 * @param result
	 * @return
	 */
	private StartImageInfo parse(String result) {
		StartImageInfo info = null;
		if (result != null && !result.equals("")) {
			Log.d("getStartIMG","path = "+result.toString());
			info = new StartImageInfo();
			info.startImageUrl = result;
			// The last path segment is only logged: for "img/start.png" it is "start.png", and the
			// logged name is "start".
			String str[] = result.split("/");
			int length =  str.length;
			String name =  str[length -1];
			Log.d(TAG, "result name = "+ name.split("\\.")[0]);
			info.version = "start_bg";// 名称写死为"start_bg"
			Log.d(TAG,info.toString());
		}
		return info;
	}

}
