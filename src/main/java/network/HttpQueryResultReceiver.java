/*
 * Callback that receives a queued request's raw body, its status line and any exception.
 */
package network;

import org.apache.http.StatusLine;

public interface HttpQueryResultReceiver {
    void onResult(byte[] responseBody, StatusLine statusLine, Exception e);
}
