/*
 * Holds the current user's phone number and IMSI in one shared instance, and wraps each server
 * call in a method that sends the stored IMSI where the call needs one. postRequest runs one of
 * these calls on an AsyncTask chosen by a type constant. It delivers the raw result to an
 * OnCompleteListener on the UI thread, and callers cast that result to the type the chosen call
 * returns.
 */
package com.android.shop.util;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.android.shop.Constants;
import com.melsatia.gz163.domain.AppApkInfo;
import com.melsatia.gz163.domain.AppContextInfo;
import com.melsatia.gz163.domain.AppInfo;
import com.melsatia.gz163.domain.AppWapInfo;
import com.melsatia.gz163.logic.BindPhone;
import com.melsatia.gz163.logic.BuyApp;
import com.melsatia.gz163.logic.GetApk;
import com.melsatia.gz163.logic.GetAppRecommend;
import com.melsatia.gz163.logic.GetDetial;
import com.melsatia.gz163.logic.GetWap;
import com.melsatia.gz163.logic.GetXml;
import com.melsatia.gz163.logic.OutApp;
import com.melsatia.gz163.logic.RegisterIMSI;
import com.melsatia.gz163.logic.SetBindCode;

import java.util.List;

public class RequestHelper {
	
	private static final String TAG = "RequestHelper";
	
	private String mPhoneNumber = ""; //保存当前客户在服务器端的用户号码
	private String mImsi = ""; //此处IMSI为客户移动通信卡的IMSI
	
	/**
	 * Created on the first getInstances call and kept afterward, so every caller shares the same
	 * phone number and IMSI.
	 */
	private static RequestHelper sRequestHelper;
	
	public boolean isValidUser(){
		// Both null and "" count as no user.
		if(TextUtils.isEmpty(mPhoneNumber) ){
			return false;
		}
		return true;
	}
	
	public static RequestHelper getInstances(){
		if(null == sRequestHelper){
			sRequestHelper = new RequestHelper();
		}
		return sRequestHelper;
	}
	
	public void setPhoneNumber(String phoneNumber){
		this.mPhoneNumber = phoneNumber;
	}
	
	public String getPhoneNumber(){
		return mPhoneNumber;
	}
	
	public String getImsi(){
		return mImsi;
	}
	
	public void setImsi(String imsi){
		mImsi = imsi;
	}
	
	/**
	 * 通过type判定执行的异步任务
	 * @param appId
	 * @param type
	 * @param json
	 * @param l
	 */
	public void postRequest(int appId,int type,String json,OnCompleteListener l){
		// The three values travel as an Object array: doInBackground reads the appId from index 0,
		// the type from index 1 and the JSON from index 2.
		RequestTask task =  new RequestTask(l);
		task.execute(new Object[]{appId,type,json});
	}
	
	
	/**
	 * Uses the same array layout, with the phone at index 0 and the key or IMSI at index 2. Only
	 * TYPE_REGISTERIMSI and TYPE_BINDPHONE read these as strings.
	 */
	public void postRequest(String Phone,int type,String KeyOrImsi,OnCompleteListener l){
		RequestTask task =  new RequestTask(l);
		task.execute(new Object[]{Phone,type,KeyOrImsi});
	}
	
	
	/*
	 * 下载XML 
	 * 
	 *  > 1 下载 wap  2 下载 apk 3 下载 xml<
	 */
	public List<AppContextInfo> requestXml(int appId){
		// Sends mImsi as stored, so setImsi must run before these calls.
		return new GetXml().init(appId,mImsi,null);
	}
	
	/*
	 * 下载WAP
	 */
	public AppWapInfo requestWap(int appId){
		return new GetWap().init(appId, mImsi, null);
	}
	
	/*
	 * 下载APK
	 */
	public AppApkInfo requestApk(int appId) {
		return new GetApk().init(appId, null);
	}

	
	/*
	 * 客户购买应用
	 */
	public Boolean requestBuyApp(int appId) {
		BuyApp buyAppRequest = new BuyApp();
		Boolean result = buyAppRequest.init(appId,mImsi,null);
		return result;
	}
	
	
	public Boolean requestSetBindCode(int appId,String json) {
		return new SetBindCode().init(appId,mImsi,json,null);
	}
	
	
	/**
	 * 终止下载
	 * @param appId
	 * @return
	 */
	public Boolean requestOutApp(int appId) {
		return new OutApp().init(appId,mImsi,null);
	}
	
	
	/**
	 * 查询应用详细信息
	 * @param appId
	 * @return
	 */
	public List<AppContextInfo> requestDetailApp(int appId) {
		return new GetDetial().init(appId, mImsi, null);
	}
	
	/**
	 * 查询应用推荐信息
	 * @param appId
	 * @return
	 */
	public List<AppInfo> requestRecommended(int appId) {
		return new GetAppRecommend().init(appId, null);
	}
	
	/**
	 * 第一次获取该IMSI对应的用户号码
	 * @param Phone
	 * @param Key
	 * @return
	 */
	public String requestRegisterIMSI(String Phone,String Key) {
		return new RegisterIMSI().init(Phone,Key, null);
	}
	
	
	/**
	 * 用户绑定
	 * @param Phone
	 * @param Imsi
	 * @return
	 */
	public Boolean requestBindPhone(String Phone,String Imsi) {
		return new BindPhone().init(Phone,Imsi, null);
	}
	
	
	
	
	
	
	
	
	private class RequestTask extends AsyncTask<Object,Integer,Object>{

		private OnCompleteListener mListener;
		
		public RequestTask(OnCompleteListener l){
			mListener = l;
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			// Index 0 is read as text and parsed per case, which lets both postRequest overloads
			// share this one task.
			String appId = params[0].toString();
			int type =  Integer.valueOf(params[1].toString());
			// A cast rather than toString, so a null JSON passes through for types that ignore it.
			// A non-String value at index 2 throws here.
			String bindCodeStr = (String)params[2];
			Object result = null;
			// A type with no matching case leaves result null, so the listener receives null.
			switch(type){
			case Constants.TYPE_WAP:
				result = requestWap(Integer.valueOf(appId));				
				break;
			case Constants.TYPE_APK:
				result = requestApk(Integer.valueOf(appId));				
				break;
			case Constants.TYPE_XML:
				result = requestXml(Integer.valueOf(appId));				
				break;
			case Constants.TYPE_BUY_APP:
				result = requestBuyApp(Integer.valueOf(appId));				
				break;
			case Constants.TYPE_OUT_APP:
				result = requestOutApp(Integer.valueOf(appId));				
				break;
			case Constants.TYPE_DETAIL:
				result = requestDetailApp(Integer.valueOf(appId));				
				break;	
			case Constants.TYPE_RECOMMENDED:
				result = requestRecommended(Integer.valueOf(appId));				
				break;	
			case Constants.TYPE_SET_BINDCODE_APP:
				result = requestSetBindCode(Integer.valueOf(appId),bindCodeStr);				
				break;
			case Constants.TYPE_REGISTERIMSI:
				String Phone = params[0].toString();
				String Key = params[2].toString();			
				result = requestRegisterIMSI(Phone, Key);				
				break;
			case Constants.TYPE_BINDPHONE:
				String phone = params[0].toString();
				String Imsi = params[2].toString();			
				result = requestBindPhone(phone,Imsi);				
				break;
			}
			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		}

		@Override
		protected void onPostExecute(Object result) {
			// Runs on the UI thread after doInBackground. With no listener, the result is only
			// logged.
			super.onPostExecute(result);
			Log.d(TAG, "request complete: "+result);
			if(null != mListener){
				mListener.onComplete(result);
			}
		}
		
	}
	
	
	/**
	 * Receives the result as a plain Object, such as a Boolean from TYPE_BUY_APP or a String from
	 * TYPE_REGISTERIMSI.
	 */
	public interface OnCompleteListener{
		public void onComplete(Object result);
	}

	
			

	
	
}
