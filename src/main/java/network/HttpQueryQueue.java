/*
 * A single worker thread takes queries in the order addQuery receives them, so one request
 * finishes before the next starts. execute builds a GET or a UTF-8 form POST with a fresh client.
 * It then calls the query's callback on that worker thread, with the body and status line or with
 * the exception.
 */
package network;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Runs HTTP queries one after another off the UI thread and hands each answer, or the exception
 * that stopped it, to the query's callback on that thread.
 */
public class HttpQueryQueue {
    private static final ExecutorService queue = Executors.newSingleThreadExecutor();

    public static void addQuery(final HttpQuery q) {
        queue.execute(new Runnable() {
            @Override
            public void run() {
                execute(q);
            }
        });
    }

    private static void execute(HttpQuery q) {
        // A new client per query; its connection manager is shut down in finally, whatever the
        // outcome.
        HttpClient client = new DefaultHttpClient();
        try {
            HttpUriRequest request;
            if (q.method == HttpQuery.HttpQueryMethod.Post) {
                HttpPost post = new HttpPost(q.url);
                List<NameValuePair> form = new ArrayList<NameValuePair>();
                // Null params still send a POST, with an empty form body.
                if (q.params != null) {
                    for (Map.Entry<String, Object> param : q.params.entrySet()) {
                        // Values go through String.valueOf, so a null value is sent as the text
                        // null.
                        form.add(new BasicNameValuePair(param.getKey(),
                                String.valueOf(param.getValue())));
                    }
                }
                post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
                request = post;
            } else {
                request = new HttpGet(q.url);
            }
            HttpResponse response = client.execute(request);
            byte[] body = EntityUtils.toByteArray(response.getEntity());
            // Any status, not only 2xx, is delivered with its body; deciding what it means is left
            // to the callback.
            q.callback.onResult(body, response.getStatusLine(), null);
        } catch (Exception e) {
            q.callback.onResult(null, null, e);
        } finally {
            client.getConnectionManager().shutdown();
        }
    }
}
