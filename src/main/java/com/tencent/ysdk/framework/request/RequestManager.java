/*
 * Runs every request on the thread behind the Handler that init() builds, so requests run one
 * after another in posting order. On that thread a fresh response object is filled from the
 * server's answer or marked as a network failure, then logged and passed to the request's
 * listener, which therefore also runs there. init() must come before addRequest(), since the
 * Handler and the server URL are set only there.
 */
package com.tencent.ysdk.framework.request;

import android.app.Activity;
import android.os.Handler;

import com.tencent.ysdk.framework.YSDKCore;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.libware.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends requests to the SDK server that YSDK_URL names, one at a time on the request thread, and
 * hands each answer, or the failure, to the request's listener.
 */
public class RequestManager {
    private static final int TIMEOUT_MS = 10000;
    private static volatile RequestManager instance = null;
    private String serverUrl = "";
    private Handler requestHandler = null;

    public static RequestManager getInstance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    private RequestManager() {
    }

    public void init(Activity activity) {
        // With the default empty URL, send() builds a URL from the path alone, such as "/cloud",
        // which fails to parse and ends as ERROR_NETWORK.
        serverUrl = Config.readConfig("YSDK_URL", "");
        requestHandler = new Handler(YSDKCore.getInstance().getLooper(2));
    }

    public void addRequest(final HttpRequest request) {
        requestHandler.post(new Runnable() {
            @Override
            public void run() {
                HttpResponse response = request.newResponse();
                try {
                    response.parse(send(request));
                } catch (IOException e) {
                    response.fail(HttpResponse.ERROR_NETWORK, "network error: " + e);
                }
                Logger.debug("YSDK_REQUEST", request.getPath() + " " + response);
                request.getListener().onResponse(response);
            }
        });
    }

    private String send(HttpRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + request.getPath()).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(request.getBody().getBytes("UTF-8"));
            out.close();
            // Error statuses (400 and up) read the error stream so the server's JSON body is still
            // parsed; when that stream is null the answer is empty, and parse() turns that into
            // ERROR_BAD_RESPONSE.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read() returns -1 at the end of the stream, which stops the loop.
            for (int n; in != null && (n = in.read(buf)) > 0; ) {
                answer.write(buf, 0, n);
            }
            return answer.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
