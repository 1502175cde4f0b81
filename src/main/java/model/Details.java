/*
 * Fetches one account's bill for a type, area and month (ym is the year followed by a two-digit
 * month) and keeps the whole answer as the last response. The static getters read its rows, flags
 * and total, so each sync replaces what every caller sees.
 */
package model;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of one account's bill for one month, with whether a month may be picked, whether it
 * can be paid and the amount due.
 */
public class Details {
    public String fieldtext;
    public String value;

    /** The service's message, shown when a bill has no rows. */
    public static String tomessage;

    /**
     * Starts as an empty response, so before any sync getList is empty, both flags are 0 and the
     * total is null.
     */
    private static ListResponse last = new ListResponse();

    public static class ListResponse extends APIResponseBase {
        public List<Details> data = new ArrayList<Details>();
        public int isviewdate;
        public int iscanpay;
        public String totalmoney;
    }

    public interface Listener {
        void onAreaListSyncComplete();
    }

    public static void sync(final Listener listener, int type, int point, String ym,
            String account) {
        String url = "http://service.example/index.php/client/android/details/appid/" + type
                + "/pointid/" + point + "/ym/" + ym + "/account/" + account;
        Auth.httpget(url, new Auth.RequestCallback() {
            @Override
            public void onData(APIResponseBase response, String message) {
                ListResponse r = (ListResponse) response;
                // A null data field is replaced so getList never returns null.
                if (r.data == null) {
                    r.data = new ArrayList<Details>();
                }
                last = r;
                if (r.data.isEmpty()) {
                    // Set only when there are no rows; otherwise it keeps the message of an
                    // earlier empty bill.
                    tomessage = message;
                }
                listener.onAreaListSyncComplete();
            }
        }, ListResponse.class);
    }

    public static List<Details> getList() {
        return last.data;
    }

    public static int getisviewdate() {
        return last.isviewdate;
    }

    public static int getiscanpay() {
        return last.iscanpay;
    }

    public static String gettotalmoney() {
        return last.totalmoney;
    }
}
