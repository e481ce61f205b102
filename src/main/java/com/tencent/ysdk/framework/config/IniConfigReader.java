package com.tencent.ysdk.framework.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Reads KEY=VALUE lines from a file in assets.
 */
public class IniConfigReader {
    /** All keys of the file; a missing file gives an empty set. */
    static Properties read(Context context, String file) {
        Properties properties = new Properties();
        try {
            InputStream is = context.getAssets().open(file);
            try {
                // UTF-8 keeps non-Latin values. Properties also handles escapes, continuation
                // lines and # comments.
                properties.load(new InputStreamReader(is, "UTF-8"));
            } finally {
                is.close();
            }
        } catch (IOException e) {
            // A failure is only logged, and the keys read before it are still returned.
            com.tencent.ysdk.libware.log.Logger.warn("read " + file + " failed: " + e);
        }
        return properties;
    }

    public static String readValue(Context context, String file, String key, String def) {
        // Reads the file again on every call. A missing key gives def, which is trimmed too.
        return read(context, file).getProperty(key, def).trim();
    }
}
