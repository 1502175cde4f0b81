/*
 * Runs one GetSignIn.init request in the background for the IMSI passed to the constructor, logs
 * the returned state and returns it, or returns null whenever the request throws.
 */
package com.android.shop.util;

import android.os.AsyncTask;
import android.util.Log;

import com.melsatia.gz163.logic.GetSignIn;

public class AsyncRegistration extends AsyncTask<Integer,Integer, String>{
	
	private String imsi = null;
	
	public AsyncRegistration(String imsi) {
		super();
		this.imsi = imsi;
	}

	@Override
	protected String doInBackground(Integer... params) {
		String state = null;
		try {
			GetSignIn getSignIn = new GetSignIn();
			state = getSignIn.init(imsi, null);
			Log.d("dk44444444","state = "+state);
		} catch (Exception e) {
			e.printStackTrace();
			state = null;
		}
		return state;
	}

}
