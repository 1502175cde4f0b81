/*
 * Provides two form posts for phone verification: get asks the server to send a code to a phone
 * number, and check submits that number with the code the user entered. Each reply is cast to the
 * response class passed to Auth.httppost and handed to its own listener.
 */
package model;

@SuppressWarnings("ALL")
public class VerifyCode {
    public static class Response extends APIResponseBase {

    }

    public interface Listener {
        void onVerifyCodeResult(Response response);
    }

    /**
     * Nothing here checks the phone number, so an empty or malformed value is sent as is.
     */
    public static void get(String phone, Listener listener) {
        // 设置URL
        String url = "http://service.example/index.php/client/android/postSendCode";

        // 设置参数
        String[] params={"phone", phone};
        // 请求回调
        Auth.RequestCallback callback = new Auth.RequestCallback() {

            @Override
            public void onData(APIResponseBase response, String message) {
                listener.onVerifyCodeResult((Response)response);
            }
        };

        // 发送请求
        Auth.httppost(url, params, callback,Response.class);

    }

    public static class CheckVerifyResponse extends APIResponseBase {
    }

    /**
     * The params array alternates field names and values, so it holds "phone", the number, "code",
     * the code.
     */
    public static void check(String phone, String code, CheckVerifyListener listener){
        String url = "http://service.example/index.php/client/android/postCheckCode";
        // 设置参数
        String[] params={"phone", phone, "code", code};
        // 请求回调
        Auth.RequestCallback callback = new Auth.RequestCallback() {

            @Override
            public void onData(APIResponseBase response, String message) {
                listener.onCheckVerifyCodeResult((CheckVerifyResponse) response);
            }
        };

        // 发送请求
        Auth.httppost(url, params, callback,CheckVerifyResponse.class);
    }

    public interface CheckVerifyListener {
        void onCheckVerifyCodeResult(CheckVerifyResponse response);
    }
}
