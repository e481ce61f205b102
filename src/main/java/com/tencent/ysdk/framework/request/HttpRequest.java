/*
 * Describes one server call: a subclass fills params and supplies newResponse(), and
 * RequestManager posts getBody() to the server URL plus getPath(), then passes the filled response
 * to getListener().
 */
package com.tencent.ysdk.framework.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request to the SDK server: a path under YSDK_URL, form parameters, and the response object
 * that the answer is read into.
 */
public abstract class HttpRequest {
    private final String path;
    private final RequestListener listener;
    protected final Map<String, String> params = new LinkedHashMap<String, String>();

    protected HttpRequest(String path, RequestListener listener) {
        this.path = path;
        this.listener = listener;
    }

    protected abstract HttpResponse newResponse();

    String getPath() {
        return path;
    }

    RequestListener getListener() {
        return listener;
    }

    /**
     * Form-encodes the params as UTF-8 in insertion order, so scene "1" and name "a b" give
     * "scene=1&name=a+b"; a null value is sent as the text "null", and no params give an empty
     * body.
     */
    String getBody() throws UnsupportedEncodingException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
        }
        return body.toString();
    }
}
