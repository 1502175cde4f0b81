/*
 * Describes one request for HttpQueryQueue: the method, the URL, optional form parameters and the
 * receiver for the result.
 */
package network;

import java.util.Map;

public class HttpQuery {
    public enum HttpQueryMethod {
        Get,
        Post,
    }

    /**
     * The method defaults to Get, so only posts need to set it.
     */
    public HttpQueryMethod method = HttpQueryMethod.Get;
    public String url;
    // 将form表单字段置入params中（方便此框架使用）
    public Map<String, Object> params;

    public HttpQueryResultReceiver callback;
}
