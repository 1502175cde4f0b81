/*
 * Every request goes through send, which queues an HttpQuery on HttpQueryQueue. When the answer
 * comes back, send parses the body with fastjson into the caller's class. The callback gets the
 * parsed answer whatever its result value; only transport errors and unparsable or empty bodies
 * become failures.
 */
package model;

import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import network.HttpQuery;
import network.HttpQueryQueue;
import network.HttpQueryResultReceiver;
import org.apache.http.StatusLine;
import utility.ByteArray;

/**
 * Sends a request to the bill-lookup service and hands its JSON answer, read into the given
 * class, to the callback. A failed request still calls back, with result 0 and the error as the
 * message.
 */
public class Auth {

    public interface RequestCallback {
        void onData(APIResponseBase response, String message);
    }

    public static void httpget(String url, RequestCallback callback,
            Class<? extends APIResponseBase> cls) {
        send(HttpQuery.HttpQueryMethod.Get, url, null, callback, cls);
    }

    /** params holds name, value, name, value ... */
    public static void httppost(String url, String[] params, RequestCallback callback,
            Class<? extends APIResponseBase> cls) {
        Map<String, Object> form = new HashMap<String, Object>();
        // Reads pairs: {"appid","29","pointid","1"} gives appid=29 and pointid=1. An odd last name
        // without a value is dropped, and a repeated name keeps its last value.
        for (int i = 0; i + 1 < params.length; i += 2) {
            form.put(params[i], params[i + 1]);
        }
        send(HttpQuery.HttpQueryMethod.Post, url, form, callback, cls);
    }

    private static void send(HttpQuery.HttpQueryMethod method, String url,
            Map<String, Object> params, final RequestCallback callback,
            final Class<? extends APIResponseBase> cls) {
        HttpQuery q = new HttpQuery();
        q.method = method;
        q.url = url;
        q.params = params;
        q.callback = new HttpQueryResultReceiver() {
            @Override
            public void onResult(byte[] responseBody, StatusLine statusLine, Exception e) {
                APIResponseBase response;
                try {
                    if (e != null) {
                        // Rethrowing lets transport errors share the failure path below with parse
                        // errors.
                        throw e;
                    }
                    response = JSON.parseObject(ByteArray.byteArrayToString(responseBody), cls);
                    if (response == null) {
                        throw new IllegalStateException("empty answer: " + statusLine);
                    }
                } catch (Exception ex) {
                    Log.e("Auth", "request failed", ex);
                    // String.valueOf turns a null exception message into the text null, so the
                    // message passed on is never null.
                    response = failure(cls, String.valueOf(ex.getMessage()));
                }
                callback.onData(response, response.message);
            }
        };
        HttpQueryQueue.addQuery(q);
    }

    private static APIResponseBase failure(Class<? extends APIResponseBase> cls, String message) {
        APIResponseBase response;
        try {
            // Building the requested class through its no-argument constructor keeps callers'
            // casts working; the base class is used only when that fails.
            response = cls.newInstance();
        } catch (Exception ex) {
            response = new APIResponseBase();
        }
        response.result = 0;
        response.message = message;
        return response;
    }
}
