package com.tencent.ysdk.module;

/**
 * A business module of the SDK, registered by its name in ModuleRegistry.
 */
public class BaseModule {
    /**
     * The registry reads this as the module's key right after init, so it must be set by then.
     */
    protected String moduleName = "";

    public void init() {
    }
}
