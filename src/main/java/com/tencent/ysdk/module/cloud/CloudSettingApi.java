/*
 * Sends a "/cloud" request carrying the scene; the answer is read into CloudSettingResponse, and
 * on success the whole settings map goes to ConfigManager.save(), which replaces what was saved.
 * The listener runs on the request thread.
 */
package com.tencent.ysdk.module.cloud;

import com.tencent.ysdk.framework.config.ConfigManager;
import com.tencent.ysdk.framework.request.HttpRequest;
import com.tencent.ysdk.framework.request.HttpResponse;
import com.tencent.ysdk.framework.request.RequestListener;
import com.tencent.ysdk.framework.request.RequestManager;
import com.tencent.ysdk.libware.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Pulls the SDK server's settings; ConfigManager keeps them for the next start.
 */
public class CloudSettingApi {
    static class CloudSettingResponse extends HttpResponse {
        final Map<String, String> settings = new HashMap<String, String>();

        @Override
        protected void parseBody(JSONObject json) throws JSONException {
            // A missing or non-object "settings" throws, so the response ends as
            // ERROR_BAD_RESPONSE and nothing is saved; an empty object with ret 0 saves an empty
            // map, clearing all saved settings.
            JSONObject values = json.getJSONObject("settings");
            for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                String key = keys.next();
                settings.put(key, values.getString(key));
            }
        }
    }

    public static void pullCloudSettings(final int scene) {
        HttpRequest request = new HttpRequest("/cloud", new RequestListener() {
            @Override
            public void onResponse(Object response) {
                // The cast holds because RequestManager hands the listener the object that
                // newResponse() below created.
                CloudSettingResponse cloudResponse = (CloudSettingResponse) response;
                if (cloudResponse.ret == 0) {
                    ConfigManager.getInstance().save(cloudResponse.settings);
                } else {
                    Logger.warn("pull cloud settings failed: " + cloudResponse);
                }
            }
        }) {
            {
                // This initializer runs after the HttpRequest constructor, so params already
                // exists.
                params.put("scene", String.valueOf(scene));
            }

            @Override
            protected HttpResponse newResponse() {
                return new CloudSettingResponse();
            }
        };
        RequestManager.getInstance().addRequest(request);
    }
}
