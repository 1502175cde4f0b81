/*
 * Posts an account's type, area, month, account and amount to the service, and passes the answer
 * with its tradeno to the listener.
 */
package model;

/**
 * Asks the service for a payment order (a trade number) for an account's bill.
 */
public class Aliorder {

    public static class CheckAliorderResponse extends APIResponseBase {
        public String tradeno;
    }

    public interface CheckAliorderListener {
        void onCheckAliorderCodeResult(CheckAliorderResponse response);
    }

    public static void check(String type, String point, String ym, String account, String money,
            final CheckAliorderListener listener) {
        String url = "http://service.example/index.php/client/android/aliorder";
        // Name, value pairs in order, the layout Auth.httppost expects.
        String[] params = {"appid", type, "pointid", point, "ym", ym, "account", account,
                "money", money};
        Auth.httppost(url, params, new Auth.RequestCallback() {
            @Override
            public void onData(APIResponseBase response, String message) {
                // The cast also holds on failure, because Auth builds its failure answer as an
                // instance of the requested class; tradeno is then null.
                listener.onCheckAliorderCodeResult((CheckAliorderResponse) response);
            }
        }, CheckAliorderResponse.class);
    }
}
