/*
 * Fetches the area list for one bill type by GET and keeps it in a static list that the listener
 * then reads through getList. Each sync replaces the list for all callers.
 */
package model;

import java.util.ArrayList;
import java.util.List;

/**
 * The areas an account of one type can be in, from the service.
 */
public class Area {
    public int ID;
    public String Title;

    private static List<Area> list = new ArrayList<Area>();

    public static class ListResponse extends APIResponseBase {
        public List<Area> data;
    }

    public interface Listener {
        void onAreaListSyncComplete();
    }

    public static void sync(final Listener listener, int type) {
        String url = "http://service.example/index.php/client/android/area/appid/" + type;
        Auth.httpget(url, new Auth.RequestCallback() {
            @Override
            public void onData(APIResponseBase response, String message) {
                List<Area> data = ((ListResponse) response).data;
                // A missing data field becomes an empty list, so getList never returns null.
                list = data == null ? new ArrayList<Area>() : data;
                listener.onAreaListSyncComplete();
            }
        }, ListResponse.class);
    }

    public static List<Area> getList() {
        return list;
    }
}
