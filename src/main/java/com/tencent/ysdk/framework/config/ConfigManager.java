package com.tencent.ysdk.framework.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.ysdk.framework.YSDKCore;
import com.tencent.ysdk.libware.log.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Cloud settings kept on the device: save() stores what a pull brought, load() reads it at the
 * next start, so the modules see one set of values for the whole run.
 */
public class ConfigManager {
    private static final String PREFERENCES_NAME = "YSDK_CLOUD_CONFIG";
    private static volatile ConfigManager instance = null;
    /**
     * Only ever replaced whole by load, never changed in place.
     */
    private Map<String, String> cloudConfig = new HashMap<String, String>();

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    private ConfigManager() {
    }

    private SharedPreferences getPreferences() {
        return YSDKCore.getInstance().getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public void load() {
        Map<String, String> loaded = new HashMap<String, String>();
        for (Map.Entry<String, ?> entry : getPreferences().getAll().entrySet()) {
            // Values of any stored type become strings, and a null value becomes "null".
            loaded.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        // Swapped in only after the full map is built.
        cloudConfig = loaded;
        Logger.info("cloud config loaded: " + loaded);
    }

    /** Replaces the saved settings; they take effect at the next load. */
    public void save(Map<String, String> settings) {
        // clear() comes first, so keys missing from this pull are dropped rather than kept from an
        // earlier one.
        SharedPreferences.Editor editor = getPreferences().edit().clear();
        for (Map.Entry<String, String> entry : settings.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        // commit() writes before returning. When called from CloudSettingApi this runs on the
        // request thread.
        editor.commit();
    }

    /**
     * Package-private because Config is the only reader. Null means there is no cloud value for
     * the key.
     */
    String get(String key) {
        return cloudConfig.get(key);
    }
}
