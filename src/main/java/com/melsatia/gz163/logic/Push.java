package com.melsatia.gz163.logic;

import android.util.Log;

import com.melsatia.gz163.domain.PushInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

/**
 * 查询app推送的信息（数据库的状态值要设置成推送）
 * 
 *
 */
public class Push {
	private static final String TAG = "Push";
	private static final String METHOD = "Push";

	public List<PushInfo> init(String IMSI, ICallBack callBack) {
		List<PushInfo> list = null;
		if (IMSI != null && !"".equals(IMSI)) {
			Map<String, Object> parameters = new HashMap<String, Object>();
			SoapHelper helper = new SoapHelper(METHOD);
			parameters.put("Imsi", IMSI);
			SoapObject result = helper.init(callBack, parameters);
			if (result != null) {
				list = parse(result);
				Log.d(TAG, result.toString());
			}

			// a failed request has told the callback already
			if (callBack != null && result != null) {
				if (list != null) {
					callBack.netSuccess();
				} else {
					callBack.netFailed();
				}
			}

		}

		return list;
	}

	/**
	 * 组装
	 * 
	 * @param result
	 * @return
	 */
	private List<PushInfo> parse(SoapObject result) {
		if (result != null) {
			List<PushInfo> list = new ArrayList<PushInfo>();
			PushInfo MyInfo = null;
			SoapObject temp;

			for (int i = 0; i < result.getPropertyCount(); i++) {
				temp = (SoapObject) result.getProperty(i);
				MyInfo = new PushInfo();
				MyInfo.setId(new Integer(temp.getProperty("ID").toString()));
				MyInfo.setAppID(new Integer(temp.getProperty("AppID")
						.toString()));
				MyInfo.setVersion(new Integer(temp.getProperty("Version")
						.toString()));
				MyInfo.setType(new Integer(temp.getProperty("Type").toString()));
				try {
					Log.d("yly",temp.getProperty("Context").toString());
					MyInfo.setContext(temp.getProperty("Context").toString());
				}catch (Exception e){
					e.printStackTrace();
					MyInfo.setContext("");
				}
				try {
					MyInfo.setAdID(Integer.parseInt(temp.getProperty("AdID").toString()));
				}catch (NumberFormatException e){
					e.printStackTrace();
					MyInfo.setAdID(0);
				}
				Log.d("yly",temp.getProperty("Flag").toString());
				MyInfo.setFlag(temp.getProperty("Flag").toString());
				list.add(MyInfo);
			}
			return list;
		} else {
			return null;
		}
	}

}
