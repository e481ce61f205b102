/*
 * Gives callers one lazily built facade that looks up the module registered as "icon" and forwards
 * load, hide, lifecycle and pop calls to it when it implements IconInterface. If the registry is
 * null, or the module is missing or of another type, the facade is still published with a null
 * delegate, so every call becomes a no-op instead of failing.
 */
package com.tencent.ysdk.module.icon;

import android.app.Activity;

import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.ModuleRegistry;

public class IconApi {
	public static final int ALERT_SCENE_INIT = 1;
	public static final int ALERT_SCENE_EXIST = 2;

	private static volatile IconApi instance = null;
	private IconInterface iconInterface = null;

	/**
	 * Uses double-checked locking on the volatile field; the delegate is set on the local object
	 * before it is assigned to instance, so no thread sees a facade without its delegate.
	 */
	public static IconApi getInstance() {
		if (instance == null) {
			synchronized (IconApi.class) {
				if (instance == null) {
					IconApi iconApi = new IconApi();

					ModuleRegistry moduleRegistry = ModuleRegistry.getInstance();
					if (moduleRegistry != null) {
						BaseModule module = moduleRegistry
								.getModule("icon");
						if ((null != module)
								&& (module instanceof IconInterface)) {
							iconApi.iconInterface = (IconInterface) module;
							Logger.debugWithTag("YSDK_DOCTOR", "IconApi");
						} else {
							Logger.debugWithTag("YSDK_DOCTOR", "IconApi module is bad");
						}
					}
					instance = iconApi;
				}
			}
		}

		return instance;
	}

	private IconApi() {
	}

	public void loadIcon() {
		if (iconInterface != null)
			iconInterface.loadIcon();
	}

	public void hideIcon() {
		if (iconInterface != null)
			iconInterface.hideIcon();
	}

	public void onResume(Activity activity) {
		if (iconInterface != null)
			iconInterface.onResume();
	}

	public void onPause(Activity activity) {
		if (iconInterface != null)
			iconInterface.onPause();
	}

	public void onDestroy(Activity activity) {
		if (iconInterface != null)
			iconInterface.onDestroy();
	}

	public void showPopView(int scene) {
		if (iconInterface != null)
			iconInterface.showPopView(scene);
	}
}
