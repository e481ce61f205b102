/*
 * Lists the operations the facade forwards to the icon module: display, lifecycle and scene pops.
 */
package com.tencent.ysdk.module.icon;

public interface IconInterface {
	 void loadIcon();

	 void hideIcon();

	 void onResume();

	 void onPause();

	 void onDestroy();

	 void showPopView(int scene);
}
