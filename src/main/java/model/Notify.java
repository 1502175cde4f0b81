/*
 * Asks the server for notification state with a GET whose path carries the type id, point id,
 * creation time and account. When the reply arrives, it stores the result code in gonotify and the
 * message in gocreatetime, then tells the listener. Every caller shares both static fields, and
 * each completed sync overwrites them.
 */
package model;

import android.net.Uri;

public class Notify {
    public static int gonotify;
    public static String gocreatetime;
    public static class ListResponse extends APIResponseBase {
    }

    public interface  Listener{
        void onNotifySyncComplete();
    }

    public static void sync(final Listener listener,int Typeid,int Pointid, String createtime,String Account) {

        // createtime and Account go through Uri.encode so that characters such as slashes or
        // spaces stay inside their own path segment; the integer ids need no encoding.
        String url = "http://service.example/index.php/client/android/notice/appid/"+Typeid+"/pointid/"+Pointid+"/createtime/"+Uri.encode(createtime)+"/account/"+Uri.encode(Account);
        Auth.RequestCallback callback = new Auth.RequestCallback() {

            @Override
            public void onData(APIResponseBase response, String message) {

                // Any exception here, including one thrown by the listener, is only printed, so on
                // failure the listener is simply not called.
                try {
                    gonotify=response.result;
                    gocreatetime=response.message;
                    listener.onNotifySyncComplete();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

        };

        Auth.httpget(url, callback, ListResponse.class);
    }
}
