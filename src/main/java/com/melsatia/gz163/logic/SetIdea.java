/*
 * Submits a user's feedback text with a phone number to the SetIdea web method and returns whether
 * the answer was exactly "true". No input is checked, so null values are still sent. A failed call
 * returns false after SoapHelper has called netFailed.
 */
package com.melsatia.gz163.logic;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 向服务器提交用户的意见内容
 *
 *
 */
public class SetIdea {
    private static final String TAG = "SetIdea";
    private static final String METHOD = "SetIdea";

    public boolean init(String Phone, String Context, ICallBack callBack) {
        String temp = null;
        Map<String, Object> parameters = new HashMap<String, Object>();
        SoapHelper helper = new SoapHelper(METHOD);
        parameters.put("Phone", Phone);
        parameters.put("Context", Context);
        temp = helper.initReturnString(callBack, parameters);
        if (temp != null && !temp.equals("")) {
            Log.d(TAG, temp);
            if (temp.equals("true")) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

}
