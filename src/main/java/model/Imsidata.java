/*
 * Looks up, by GET, the phone number the service holds for an IMSI. The answer is kept in a static
 * list that the listener reads through getList after each sync.
 */
package model;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone number the service knows for this SIM's IMSI.
 */
public class Imsidata {
    public String phone;

    private static List<Imsidata> list = new ArrayList<Imsidata>();

    public static class ListResponse extends APIResponseBase {
        public List<Imsidata> data;
    }

    public interface Listener {
        void onImsiListSyncComplete();
    }

    public static void sync(final Listener listener, String imsi) {
        String url = "http://service.example/index.php/client/android/imsi/imsi/" + imsi;
        Auth.httpget(url, new Auth.RequestCallback() {
            @Override
            public void onData(APIResponseBase response, String message) {
                List<Imsidata> data = ((ListResponse) response).data;
                // A failed request, whose answer carries no data, leaves getList empty rather than
                // null.
                list = data == null ? new ArrayList<Imsidata>() : data;
                listener.onImsiListSyncComplete();
            }
        }, ListResponse.class);
    }

    public static List<Imsidata> getList() {
        return list;
    }
}
