/*
 * Fetches a ServiceInfo record through the queued HTTP layer, using the same request path as
 * Notify.sync, and parses the JSON body into a Response. The listener receives the parsed
 * Response, or null when decoding or parsing fails.
 */
package model;

import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

import network.HttpQuery;
import network.HttpQueryQueue;
import network.HttpQueryResultReceiver;

import org.apache.http.StatusLine;

import utility.ByteArray;

public class ServiceInfo implements Serializable {
    private static final long serialVersionUID = 6456787643567897651L;
    public static class Response extends APIResponseBase{
        public ServiceInfo data;
    }

    public interface Listener {
        void onResult(Response response);
    }

    public static void get(final Listener listener,int Typeid,int Pointid, String createtime,String Account){
        HttpQuery q = new HttpQuery();
        q.method = HttpQuery.HttpQueryMethod.Get;
        // Text values are encoded with Uri.encode so they stay within their path segments, while
        // the integer ids are concatenated directly.
        q.url = "http://service.example/index.php/client/android/notice/appid/"+Typeid+"/pointid/"+Pointid+"/createtime/"+Uri.encode(createtime)+"/account/"+Uri.encode(Account);
        Log.d("check Servive", q.url);

        q.callback = new HttpQueryResultReceiver() {
            // responseBody 服务端返回的JSON报文
            @Override
            public void onResult(byte[] responseBody, StatusLine statusLine, Exception e) {
                // The status line and exception arguments are never consulted; success depends
                // only on whether the body decodes and parses.
                try {
                    String jsonStr = ByteArray.byteArrayToString(responseBody);
                    Log.d("check Servive", jsonStr);

                    Response r =  JSON.parseObject(jsonStr, Response.class);
                    listener.onResult(r);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    listener.onResult(null);
                }
            }
        };

        HttpQueryQueue.addQuery(q);
    }

}
