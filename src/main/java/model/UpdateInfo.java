/*
 * Downloads the latest update description and returns it as an UpdateInfo inside a Response parsed
 * from the server's JSON. Version.checkUpdate consumes it and copies the fields into its own
 * static state.
 */
package model;

import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

import network.HttpQuery;
import network.HttpQueryQueue;
import network.HttpQueryResultReceiver;

import org.apache.http.StatusLine;

import utility.ByteArray;

public class UpdateInfo implements Serializable {
    private static final long serialVersionUID = 4596959213541303317L;

    public static class Response extends APIResponseBase{
        public UpdateInfo data;
    }

    public interface Listener {
        void onResult(Response response);
    }

    /**
     * These fields are filled by the JSON parser from the reply's data object; Version.checkUpdate
     * reads versionSub, updateDetail and file, but not version.
     */
    public int version;
    public float versionSub;
    public String updateDetail;
    public String file;

    public static void get(final Listener listener){
        String url = "http://service.example/index.php/version/index/update/name/yicha";
        Log.d("check update", url);

        HttpQuery q = new HttpQuery();
        q.method = HttpQuery.HttpQueryMethod.Get;
        q.url =url;

        q.callback = new HttpQueryResultReceiver() {
            // responseBody 服务端返回的JSON报文
            @Override
            public void onResult(byte[] responseBody, StatusLine statusLine, Exception e) {
                // The contract matches ServiceInfo.get: the status and exception arguments are
                // ignored, and any failure in decoding, parsing or the listener leads to a call
                // with null.
                try {
                    String jsonStr = ByteArray.byteArrayToString(responseBody);
                    Log.d("check update", jsonStr);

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
