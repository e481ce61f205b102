/*
 * parse() reads ret, errorCode and msg from the JSON text and calls a subclass's parseBody() only
 * when ret is 0, while fail() records a network or parse failure. ret starts at -1, so an unfilled
 * object reads as failed.
 */
package com.tencent.ysdk.framework.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's JSON answer: ret (0 is success), errorCode, msg, and what a subclass reads.
 */
public class HttpResponse {
    public static final int ERROR_NETWORK = 1001;
    public static final int ERROR_BAD_RESPONSE = 1002;

    public int ret = -1;
    public int errorCode = 0;
    public String msg = "";

    void parse(String answer) {
        try {
            JSONObject json = new JSONObject(answer);
            ret = json.getInt("ret");
            errorCode = json.optInt("errorCode", 0);
            msg = json.optString("msg", "");
            if (ret == 0) {
                parseBody(json);
            }
        } catch (JSONException e) {
            // This also catches a parseBody() that throws after ret was set to 0, so a half-read
            // body still ends as a failure.
            fail(ERROR_BAD_RESPONSE, "bad response: " + e.getMessage());
        }
    }

    void fail(int code, String message) {
        ret = -1;
        errorCode = code;
        msg = message;
    }

    protected void parseBody(JSONObject json) throws JSONException {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{ret=" + ret + ", errorCode=" + errorCode + ", msg=" + msg + "}";
    }
}
