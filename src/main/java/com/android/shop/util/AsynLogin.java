/*
 * Runs a single GetPhoneFromIMSI.init call off the UI thread for the IMSI given at construction,
 * and hands back its string result, or null on any exception.
 */
package com.android.shop.util;

import android.os.AsyncTask;

import com.melsatia.gz163.logic.GetPhoneFromIMSI;

public class AsynLogin extends AsyncTask<Integer,Integer, String>{
	
	private String imsi=null;

	public AsynLogin(String imsi) {
		super();
		this.imsi = imsi;
	}
	
	@Override
	protected String doInBackground(Integer... params) {
		String state = null;
		try {
			state = new GetPhoneFromIMSI().init(imsi, false, null);
		} catch (Exception e) {
			e.printStackTrace();
			state = null;
		}
		return state;
	}

	

}
