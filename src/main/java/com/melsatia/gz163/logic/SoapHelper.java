/*
 * Builds and sends one SOAP 1.1 request for the method name given to the constructor, to
 * Constants.SERVICE_URL under Constants.SERVICE_NAMESPACE. init returns the response as a
 * SoapObject for callers that map fields, while initReturnString returns its text for callers
 * expecting a plain value. Both report only failure: an exception or missing response calls
 * netFailed on a non-null callback and returns null. Calling netSuccess is left to the caller.
 */
package com.melsatia.gz163.logic;

import android.util.Log;

import com.android.shop.Constants;

import java.io.IOException;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 
 * webServer访问的一部分
 * 
 * 
 */
public class SoapHelper {
	private static final String TAG = "SoapHelper";
	private String method;
	/**
	 * Timeout in milliseconds handed to HttpTransportSE: 5 * 1000 = 5000, that is five seconds.
	 */
	private int timeout = 5 * 1000;

	public SoapHelper(String method) {
		this.method = method;
	}

	public SoapObject init(ICallBack callBack, Map<String, Object> parameters) {
		SoapObject soap = new SoapObject(Constants.SERVICE_NAMESPACE, method);
		if (parameters != null) {
			// Each map entry becomes one request property, and HashMap iteration order decides the
			// order of the properties in the request.
			for (String key : parameters.keySet()) {
				Log.d(TAG, key);
				soap.addProperty(key, parameters.get(key));
			}
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(soap);
		(new MarshalBase64()).register(envelope);
		SoapObject result = null;

		try {
			HttpTransportSE transport = new HttpTransportSE(
                    Constants.SERVICE_URL, timeout);
			transport.debug = true;
			// dotNet makes ksoap2 qualify the parameters with the namespace in the way a .NET
			// service expects.
			envelope.dotNet = true;
			// The SOAPAction is SERVICE_NAMESPACE followed directly by the method name, with
			// nothing inserted between them.
			transport.call(Constants.SERVICE_NAMESPACE + method, envelope);
			// A response that is not a SoapObject, such as a primitive value, throws
			// ClassCastException here and ends in the general catch, so the caller gets null and a
			// netFailed.
			result = (SoapObject) envelope.getResponse();
			Log.d(TAG, "result = " + result);

			if (result != null) {
				Log.d(TAG, envelope.getResponse().toString());
				return result;
			}
		} catch (IOException e) {
			Log.d("SoapHelper", "IOException");
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			Log.d("SoapHelper", "XmlPullParserException");
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}

		// Reached after any caught exception and after a null response alike, so callers see a
		// single failure path.
		if (callBack != null) {
			callBack.netFailed();
		}
		return null;
	}


	public String initReturnString(ICallBack callBack,
			Map<String, Object> parameters) {
		SoapObject soap = new SoapObject(Constants.SERVICE_NAMESPACE, method);
		if (parameters != null) {
			for (String key : parameters.keySet()) {
				Log.d(TAG, key);
				soap.addProperty(key, parameters.get(key));
			}
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(soap);
		(new MarshalBase64()).register(envelope);

		try {
			HttpTransportSE transport = new HttpTransportSE(
					Constants.SERVICE_URL,
					timeout);
			transport.debug = true;
			envelope.dotNet = true;
			transport.call(Constants.SERVICE_NAMESPACE + method, envelope);
			Log.d("ssss","envelope.getResponse() = "+envelope.getResponse().toString());
			if (envelope.getResponse() != null) {
				// The response's toString gives the value's text, which callers compare against
				// strings such as "true".
				return envelope.getResponse().toString();
			}
		} catch (IOException e) {
			Log.d("SoapHelper", "IOException");
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			Log.d("SoapHelper", "XmlPullParserException");
			e.printStackTrace();
		}catch (Exception e) {
			Log.d("SoapHelper", "Exception");
			e.printStackTrace();
		}

		if (callBack != null) {
			callBack.netFailed();
		}

		return null;
	}
}
