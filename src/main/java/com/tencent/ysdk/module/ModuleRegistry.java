/*
 * Builds the module table in init(): each module is created, initialised, then stored under its
 * moduleName, which getModule() looks up, returning null for unknown names.
 */
package com.tencent.ysdk.module;

import android.app.Activity;

import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.icon.impl.IconModule;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates and inits the SDK's modules and finds them by name.
 */
public class ModuleRegistry {
    private static volatile ModuleRegistry instance = null;
    private final Map<String, BaseModule> modules = new HashMap<String, BaseModule>();

    public static ModuleRegistry getInstance() {
        if (instance == null) {
            synchronized (ModuleRegistry.class) {
                if (instance == null) {
                    instance = new ModuleRegistry();
                }
            }
        }
        return instance;
    }

    private ModuleRegistry() {
    }

    public void init(Activity activity) {
        BaseModule module = new IconModule();
        module.init();
        // The name is read after init(), so a name set there becomes the key; calling
        // init(Activity) again replaces the entry with a new instance.
        modules.put(module.moduleName, module);
        Logger.debug("YSDK_DOCTOR", "module " + module.moduleName + " init");
    }

    public BaseModule getModule(String name) {
        return modules.get(name);
    }
}
