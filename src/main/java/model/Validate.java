/*
 * Asks the server whether an account is authorised for a given app id and point id. The three
 * values are posted as form fields, and the typed reply goes to the listener.
 */
package model;

@SuppressWarnings("ALL")
public class Validate {

    public static class CheckValidateResponse extends APIResponseBase {
    }

    public static void check(String Typeid,String Pointid,String Account,CheckValidateListener listener){

        String url = "http://service.example/index.php/client/android/authuser";
        // 设置参数
        String[] params={"appid",Typeid,"pointid",Pointid,"account",Account};
        // 请求回调
        Auth.RequestCallback callback = new Auth.RequestCallback() {

            @Override
            public void onData(APIResponseBase response, String message) {
                // The reply is cast to CheckValidateResponse, the class that was handed to
                // Auth.httppost for parsing.
                listener.onCheckValidateCodeResult((CheckValidateResponse) response);
            }
        };

        // 发送请求
        Auth.httppost(url, params, callback,CheckValidateResponse.class);
    }

    public interface CheckValidateListener {
        void onCheckValidateCodeResult(CheckValidateResponse response);
    }
}
