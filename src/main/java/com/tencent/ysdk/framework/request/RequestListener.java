package com.tencent.ysdk.framework.request;

/**
 * Called on the request thread, not the main thread.
 */
public interface RequestListener {
    /** Gets the request's response object, failed ones included (their ret is not 0). */
    void onResponse(Object response);
}
