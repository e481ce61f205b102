/*
 * When YSDK_ICON_SWITCH is on, init creates two handlers and a login listener. A successful login
 * queues an icon request on the internal looper. The response fills IconDataManager; on the first
 * success it posts the icon show to the main looper and runs the init-scene pop. Any other login
 * result posts a removal that pauses and destroys the windows, so the icon can be created again.
 * Pops can be limited to one showing through hashes kept in private SharedPreferences.
 */
package com.tencent.ysdk.module.icon.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ysdk.framework.YSDKCore;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.framework.request.RequestListener;
import com.tencent.ysdk.framework.request.RequestManager;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.HashUtil;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.icon.IconApi;
import com.tencent.ysdk.module.icon.IconInterface;
import com.tencent.ysdk.module.icon.impl.floatingviews.IconDataManager;
import com.tencent.ysdk.module.icon.impl.floatingviews.IconPopInfo;
import com.tencent.ysdk.module.icon.impl.request.IconRequest;
import com.tencent.ysdk.module.icon.impl.request.IconResponse;
import com.tencent.ysdk.module.stat.StatReporter;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IconModule extends BaseModule implements IconInterface {
	public static final String ICON_VERSION = "YSDK_1";

	public static final String TAG = "YSDK ICON";

	private Handler iconHandler = null;

	private Handler loadHandler = null;

	private boolean iconCreated = false;
	private final String popPreferencesName = "YSDK_ICON_POP_SP";
	private SharedPreferences popPreferences = null;

	/**
	 * Runs window work on the main looper. Message 2 shows the icon, 3 removes it, and 4 shows a
	 * force pop whose IconPopInfo travels in msg.obj; other codes are ignored.
	 */
	private class MainHandler extends Handler {
		public MainHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				IconModule.this.showGameAssistant();
				break;
			case 3:
				IconModule.this.removeGameAssistant();
				break;
			case 4:
				if (msg.obj != null && msg.obj instanceof IconPopInfo) {
					IconModule.this.showForcePopView((IconPopInfo) msg.obj);
				} else {
					Logger.error("showForcePopWindowAsync para is bad");
				}
				break;
			default:
			}
		}
	}

	/**
	 * Runs on the internal looper, where message 1 sends the icon request.
	 */
	private class LoadHandler extends Handler {
		public LoadHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				IconModule.this.requestIcon();

				break;
			default:
			}
		}
	}

	private class IconRequestListener implements RequestListener {
		public IconRequestListener() {
		}

		@Override
		public void onResponse(Object response) {
			handleIconResponse((IconResponse) response);
		}

		/**
		 * On ret 0 the five info sets replace the stored data every time. The icon and the
		 * init-scene pop are shown only while iconCreated is false, and removeGameAssistant clears
		 * that flag. The load event is reported in both branches with the response's errorCode.
		 */
		public void handleIconResponse(IconResponse response) {
			Logger.info(response.toString());
			if (response.ret == 0) {
				IconDataManager.getInstance().setIconInfo(response.iconInfo);
				IconDataManager.getInstance().setPopInfo(response.popInfo);
				IconDataManager.getInstance().setResultInfo(response.resultInfo);
				IconDataManager.getInstance().setH5Info(response.h5Info);
				IconDataManager.getInstance().setForcePopInfo(response.forcePopInfo);
				if (!IconModule.this.iconCreated) {
					IconModule.this.showGameAssistantAsync();
					IconModule.this.showPopView(IconApi.ALERT_SCENE_INIT);
					IconModule.this.iconCreated = true;
				}
			} else {
				Logger.warn("load icon get bad response, don't show icon");
			}
			IconModule.reportIconBasicEvent(
					"YSDK_Icon_LOAD_ICON", response.errorCode,
					"loadIcon", null);
		}
	}

	private class IconLoginListener implements UserLoginListener {

		@Override
		public void onUserLogin(UserLoginRet ulRet) {
			// A null result is ignored. The icon loads only when ret and flag are both 0 and the
			// login type is 0 or 1; other types do nothing. Any nonzero ret or flag hides the
			// icon.
			if (ulRet != null)
				if ((ulRet.ret == 0) && (ulRet.flag == 0)) {
					if ((ulRet.getLoginType() == 0)
							|| (1 == ulRet.getLoginType())) {
						IconModule.this.loadIcon();
					}
				} else
					IconModule.this.hideIcon();
		}
	}

	public IconModule() {
		this.moduleName = "icon";
	}

	/**
	 * Builds the request from the stored login record; platform 7 sends the pay token in place of
	 * the access token. The reply goes to IconRequestListener.
	 */
	private void requestIcon() {
		RequestListener reqListener = new IconRequestListener();
		UserLoginRet userLoginRet = UserApi.getInstance().getLoginRecord();
		String accessToken = "";
		if (7 == userLoginRet.platform) {
			accessToken = userLoginRet.getPayToken();
		} else {
			accessToken = userLoginRet.getAccessToken();
		}
		IconRequest iconRequest = new IconRequest(
				ePlatform.getEnum(userLoginRet.platform), userLoginRet.open_id,
				accessToken, IconDataManager.getInstance().getRequestParam(), reqListener);
		RequestManager.getInstance().addRequest(iconRequest);
	}

	/**
	 * Exceptions from adding the window are caught and printed, so a failed show neither stops the
	 * handler nor reports the show event.
	 */
	private void showGameAssistant() {
		try {
			FloatWindowManager.getInstance().showIconWindow();
			reportIconBasicEvent("YSDK_Icon_SHOW_ICON", 0,
					"showGameAssistantAsync", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pauses, then destroys the window manager, which detaches the windows and drops its
	 * singleton. Clearing iconCreated lets the next good response show the icon again.
	 */
	private void removeGameAssistant() {
		onPause();
		onDestroy();
		this.iconCreated = false;
		reportIconBasicEvent("YSDK_Icon_REMOVE_ICON", 0,
				"removeGameAssistantAsync", null);
	}

	public static void reportIconBasicEvent(String eventName, int errorCode,
			String reportVersion, Map<String, String> reportExt) {
		UserLoginRet userLoginRet = UserApi.getInstance().getLoginRecord();
		reportIconEvent(eventName, errorCode, reportVersion,
				userLoginRet.platform, userLoginRet.open_id, reportExt);
	}

	/**
	 * A null map is replaced with a new one; a caller's map is changed in place by adding
	 * icon_version. The timestamp is in seconds, so 12,345 ms becomes 12.
	 */
	public static void reportIconEvent(String eventName, int errorCode,
			String reportVersion, int platform, String openId,
			Map<String, String> reportExt) {
		if (reportExt == null) {
			reportExt = new HashMap<String, String>();
		}
		reportExt.put("icon_version", ICON_VERSION);
		StatReporter.reportEvent(eventName, errorCode, reportVersion, platform, openId,
				reportExt, System.currentTimeMillis() / 1000L, false, 10);
	}

	@Override
	public void init() {
		super.init();
		// Defaults to off here, so the handlers stay null unless the switch is on; loadIcon and
		// hideIcon default it to off too.
		if (Config.isSwitchEnabled("YSDK_ICON_SWITCH", false)) {
			Looper mainLooper = YSDKCore.getInstance().getLooper(0);
			this.iconHandler = new MainHandler(mainLooper);
			Looper internalLooper = YSDKCore.getInstance().getLooper(1);
			this.loadHandler = new LoadHandler(internalLooper);
			this.popPreferences = YSDKCore.getInstance().getContext()
					.getSharedPreferences(this.popPreferencesName, Context.MODE_PRIVATE);
			// The login listener is registered only when the switch is on, so with it off no login
			// loads the icon.
			UserApi.setUserInnerLoginListener(new IconLoginListener());
		} else {
			Logger.infoWithTag(TAG, "icon is closed");
		}
	}

	/**
	 * Stops at the first entry for this scene, whether or not it is shown. With show-once on (the
	 * default), an entry whose hash of id, title and content is already stored is skipped.
	 * Otherwise the pop is posted as message 4 and the hash is stored with an empty value. If the
	 * preferences are null, the pop is posted but never remembered.
	 */
	@Override
	public void showPopView(int scene) {
		List<IconPopInfo> popInfos = IconDataManager.getInstance().getPopInfoList();
		if (popInfos != null && popInfos.size() > 0) {
			// only the first pop info of the scene is handled
			for (IconPopInfo info : popInfos) {
				if (info.getScene() != scene) {
					continue;
				}
				if (Config.isSwitchEnabled("YSDK_ICON_POP_SHOW_ONCE", true)) {
					// key under which a shown pop is remembered
					String md5 = HashUtil.hash(info.getId() + info.getTitle()
							+ info.getContent());
					if ((this.popPreferences != null)
							&& (this.popPreferences.contains(md5))) {
						Logger.info(" push info has been show");
						break;
					}
					Message message = this.iconHandler.obtainMessage(4);
					message.obj = info;
					this.iconHandler.sendMessage(message);
					if (this.popPreferences != null) {
						try {
							SharedPreferences.Editor editor = this.popPreferences
									.edit();
							editor.putString(md5, "");

							// commit writes synchronously; if it throws, the exception is printed
							// and the pop already posted still shows.
							editor.commit();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Logger.info("write push info to sp failed, sp is null");
					}
				} else {
					Message message = this.iconHandler.obtainMessage(4);
					message.obj = info;
					this.iconHandler.sendMessage(message);
				}
				break;
			}
		}
	}

	public void showForcePopView(IconPopInfo popInfo) {

		FloatWindowManager.getInstance().showForcePopView(popInfo);
	}

	@Override
	public void loadIcon() {
		// The switch is checked again because loadHandler exists only when init found the switch
		// on.
		if (Config.isSwitchEnabled("YSDK_ICON_SWITCH", false)) {
			Logger.debugWithTag("YSDK_DOCTOR", "createGameAssistant");
			this.loadHandler.sendEmptyMessage(1);
		} else {
			Logger.warn("createGameAssistant icon module is closed");
		}
	}

	@Override
	public void hideIcon() {
		if (Config.isSwitchEnabled("YSDK_ICON_SWITCH", false)) {
			Logger.debugWithTag("YSDK_DOCTOR", "removeGameAssistant");
			this.iconHandler.sendEmptyMessage(3);
		} else {
			Logger.warn("createGameAssistant icon module is closed");
		}
	}

	@Override
	public void onResume() {
		FloatWindowManager.getInstance().resumeViews();
	}

	@Override
	public void onPause() {
		FloatWindowManager.getInstance().pauseViews();
	}

	@Override
	public void onDestroy() {
		FloatWindowManager.getInstance().destroy();
	}

	/**
	 * Posts message 2 so showIconWindow runs on the main looper's thread.
	 */
	public void showGameAssistantAsync() {
		Logger.debugWithTag("YSDK_DOCTOR", "showGameAssistant");
		this.iconHandler.sendEmptyMessage(2);
	}
}
