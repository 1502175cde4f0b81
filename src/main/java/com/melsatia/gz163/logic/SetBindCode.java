/*
 * Sends a JSON string of members to bind to an Imsi and AppID through the SetBindCode web method.
 * Returns true only when the answer is exactly "true". A null or empty Imsi returns false without
 * a request, as does a failed call.
 */
package com.melsatia.gz163.logic;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 将两个代码绑定
 * <p/>
 * 将与Imsi和AppID绑定有关系的其他成员绑定，以json的形式传递
 *
 */
public class SetBindCode {
    private static final String TAG = "SetBindCode";
    private static final String METHOD = "SetBindCode";

    public boolean init(int appID, String Imsi, String json, ICallBack callBack) {
        boolean result = false;
        String temp = null;
        if (Imsi != null && !"".equals(Imsi)) {
            Map<String, Object> parameters = new HashMap<String, Object>();
            SoapHelper helper = new SoapHelper(METHOD);
            parameters.put("Imsi", Imsi);
            parameters.put("AppID", appID);
            // The JSON goes under the property name "Josns"; renaming this key changes what the
            // service receives.
            parameters.put("Josns", json);
            temp = helper.initReturnString(callBack, parameters);
            if (temp != null && !temp.equals("")) {
                Log.d(TAG, temp);
                if (temp.equals("true")) {
                    result = true;
                } else {
                    result = false;
                }
            }
        }

        return result;
    }


}
