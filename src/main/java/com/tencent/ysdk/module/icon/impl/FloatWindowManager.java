/*
 * Owns the windows the icon module draws over the game: icon, float panel, forced pop, result view
 * and H5 view. Each show method builds fresh LayoutParams, adds the view when its added flag is
 * false or updates it otherwise, then sets the flag and makes it visible. The icon and float views
 * are built with the singleton; the other three are built lazily on first show. pauseViews and
 * resumeViews hide and restore them around the activity lifecycle, and destroy detaches them and
 * drops the singleton.
 */
package com.tencent.ysdk.module.icon.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.tencent.ysdk.framework.YSDKCore;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.ScreenUtil;
import com.tencent.ysdk.libware.util.StringUtil;
import com.tencent.ysdk.module.icon.IconApi;
import com.tencent.ysdk.module.icon.impl.floatingviews.FloatView;
import com.tencent.ysdk.module.icon.impl.floatingviews.ForcePopView;
import com.tencent.ysdk.module.icon.impl.floatingviews.H5View;
import com.tencent.ysdk.module.icon.impl.floatingviews.IconPopInfo;
import com.tencent.ysdk.module.icon.impl.floatingviews.IconView;
import com.tencent.ysdk.module.icon.impl.floatingviews.ResultView;

public class FloatWindowManager {
	private Activity activity = null;

	/**
	 * Records whether the icon and float windows were shown, so resumeViews restores only those;
	 * the hide methods clear these flags.
	 */
	private boolean iconShowing = false;

	private boolean floatShowing = false;

	/**
	 * The display size is measured once in the constructor; later rotation or resizing does not
	 * update it.
	 */
	private int screenWidth = 0;

	private int screenHeight = 0;
	private IconView iconView;
	private FloatView floatView;
	private ForcePopView forcePopView;
	/**
	 * Package-private so ResultViewRemoveListener can detach the view and clear this field when
	 * its exit animation ends.
	 */
	ResultView resultView;
	private WindowManager windowManager;
	private H5View h5View;
	private static volatile FloatWindowManager instance = null;

	/**
	 * Locks on IconApi.class, the same monitor IconApi.getInstance uses. The first call captures
	 * whatever activity YSDKCore holds at that moment.
	 */
	public static FloatWindowManager getInstance() {
		if (instance == null) {
			synchronized (IconApi.class) {
				if (instance == null) {
					instance = new FloatWindowManager();
				}
			}
		}
		return instance;
	}

	private FloatWindowManager() {
		this.activity = YSDKCore.getInstance().getActivity();
		this.iconView = new IconView(this.activity);
		this.floatView = new FloatView(this.activity);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		this.screenWidth = metrics.widthPixels;
		this.screenHeight = metrics.heightPixels;
	}

	/**
	 * Hides the view while its params change, then adds or updates it horizontally centred with
	 * ScreenUtil's full screen height. For example, screenWidth 1080 and a WIDTH of 600 give x =
	 * (1080 - 600) >> 1 = 240, because subtraction binds tighter than the shift. showForcePopView
	 * must have set forcePopView first.
	 */
	private void addForcePopView() {
		this.forcePopView.setVisibility(View.GONE);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = WindowManager.LayoutParams.TYPE_PHONE;
		params.format = PixelFormat.RGBA_8888;
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.width = ForcePopView.WIDTH;

		params.height = ScreenUtil.getScreenHeight(this.activity);

		params.x = (this.screenWidth - params.width >> 1);
		params.y = (this.screenHeight - params.height >> 1);
		this.forcePopView.setLayoutParams(params);
		if (this.forcePopView.added)
			getWindowManager().updateViewLayout(this.forcePopView,
					this.forcePopView.getLayoutParams());
		else {
			getWindowManager().addView(this.forcePopView,
					this.forcePopView.getLayoutParams());
		}
		// Setting added after the first add makes later shows take the update path; WindowManager
		// rejects adding an already attached view.
		this.forcePopView.added = true;
		this.forcePopView.setVisibility(View.VISIBLE);
		IconModule.reportIconBasicEvent("YSDK_Icon_POP", 0,
				"createForcePopViewAndShow", null);
	}

	/**
	 * Reuses one ForcePopView across calls and replaces its pop info before each show.
	 */
	protected void showForcePopView(IconPopInfo popInfo) {
		Logger.debugWithTag("YSDK MyWindowManager", "createForcePopViewAndShow");
		if (this.forcePopView == null) {
			this.forcePopView = new ForcePopView(YSDKCore
					.getInstance().getActivity());
		}
		this.forcePopView.setPopInfo(popInfo);
		addForcePopView();
	}

	/**
	 * Builds the result view once and places it horizontally centred, 100 dp from the top. For
	 * example, screenWidth 1080 and a WIDTH of 800 give x 140.
	 */
	public void showAcceleratedView(String title, CharSequence message) {
		Logger.debugWithTag("YSDK MyWindowManager", "createAcceleratedViewAsync");
		if (this.resultView == null) {
			Logger.debugWithTag("YSDK MyWindowManager", "new result view");
			this.resultView = new ResultView(this.activity);
		}
		this.resultView.setTitle(title);
		this.resultView.setMessage(message);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();

		params.type = WindowManager.LayoutParams.TYPE_PHONE;
		params.format = PixelFormat.RGBA_8888;
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.width = ResultView.WIDTH;
		params.height = ResultView.HEIGHT;
		params.x = (getScreenWidth() - params.width >> 1);
		params.y = ScreenUtil.dipToPx(this.activity, 100.0F);
		this.resultView.setLayoutParams(params);
		if (this.resultView.added)
			getWindowManager().updateViewLayout(this.resultView,
					this.resultView.getLayoutParams());
		else {
			getWindowManager().addView(this.resultView,
					this.resultView.getLayoutParams());
		}
		this.resultView.added = true;
		this.resultView.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns false and shows nothing for an empty url. Otherwise it creates the H5View once,
	 * centres it both ways, loads the url, adds or updates the window and returns true. The
	 * vertical centre uses ScreenUtil's height, not the measured screenHeight field.
	 */
	public boolean loadH5Url(String url) {
		boolean loaded = false;
		Logger.debugWithTag("YSDK MyWindowManager", "loadUrlInH5Async");
		if (StringUtil.isEmpty(url))
			Logger.error("jumpUrl is null");
		else {
			if (this.h5View == null) {
				this.h5View = new H5View(
						YSDKCore.getInstance().getActivity());
			}
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();

			params.type = WindowManager.LayoutParams.TYPE_PHONE;
			params.format = PixelFormat.RGBA_8888;
			params.gravity = Gravity.LEFT | Gravity.TOP;
			params.width = H5View.WIDTH;
			params.height = H5View.HEIGHT;
			params.x = (getScreenWidth() - params.width >> 1);
			params.y = (ScreenUtil.getScreenHeight(YSDKCore
					.getInstance().getActivity())
					- params.height >> 1);
			this.h5View.setLayoutParams(params);
			this.h5View.loadUrl(url);
			if (this.h5View.added)

				getWindowManager().updateViewLayout(this.h5View,
						this.h5View.getLayoutParams());
			else {
				getWindowManager().addView(this.h5View,
						this.h5View.getLayoutParams());
			}
			this.h5View.added = true;
			this.h5View.setVisibility(View.VISIBLE);
			loaded = true;
		}
		return loaded;
	}

	public int getScreenWidth() {
		return this.screenWidth;
	}

	/**
	 * Called for the first show and again from resumeViews, so every resume repositions and
	 * refreshes the icon and restarts its hide timer.
	 */
	public void showIconWindow() {
		Logger.debugWithTag("YSDK MyWindowManager", "showIconWindow");
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = WindowManager.LayoutParams.TYPE_PHONE;
		params.format = PixelFormat.RGBA_8888;
		// The icon window takes its own flags; the other windows keep the default ones.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.width = IconView.WIDTH;
		params.height = IconView.HEIGHT;
		// Snaps the icon to the nearer side. With screenWidth 1080, a stored x of 300 gives 0, and
		// 700 (not below 540) gives 1080 - IconView.WIDTH. y keeps the stored position.
		if (this.iconView.getPositionX() < getScreenWidth() / 2) {
			params.x = 0;
		} else {
			params.x = (getScreenWidth() - IconView.WIDTH);
		}
		params.y = this.iconView.getPositionY();
		this.iconView.setLayoutParams(params);
		this.iconView.setWindowParams(params);
		if (this.iconView.added)
			getWindowManager().updateViewLayout(this.iconView,
					this.iconView.getLayoutParams());
		else {
			getWindowManager().addView(this.iconView,
					this.iconView.getLayoutParams());
		}
		this.iconView.refreshView();
		this.iconView.added = true;
		this.iconView.setVisibility(View.VISIBLE);
		this.iconShowing = true;
		this.iconView.resetState();
		// Each show restarts the hide timer, after resetState.
		this.iconView.scheduleHide(IconView.HIDE_DELAY_MS);
	}

	public int getIconPosition() {
		return this.iconView.getPositionX();
	}

	/**
	 * Only hides the icon; the view stays attached, so a later showIconWindow takes the update
	 * path.
	 */
	public void hideIconWindow() {
		Logger.debugWithTag("YSDK MyWindowManager", "hideIconWindow");
		if (this.iconView != null) {
			this.iconView.setVisibility(View.GONE);
			this.iconShowing = false;
		}
	}

	/**
	 * Opens the panel on the same side as the icon, at y 0. Only the width is set, so the height
	 * keeps the LayoutParams default of MATCH_PARENT.
	 */
	public void showFloatWindow() {
		Logger.debugWithTag("YSDK MyWindowManager", "showFloatWindow");
		boolean alignLeft = getInstance().getIconPosition() < getScreenWidth() / 2;
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		if (alignLeft) {
			params.x = 0;
		} else {
			params.x = (getScreenWidth() - FloatView.WIDTH);
		}
		params.y = 0;
		params.type = WindowManager.LayoutParams.TYPE_PHONE;
		params.format = PixelFormat.RGBA_8888;
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.width = FloatView.WIDTH;
		this.floatView.setLayoutParams(params);
		this.floatView.setAlignLeft(alignLeft);
		if (this.floatView.added)
			getWindowManager().updateViewLayout(this.floatView,
					this.floatView.getLayoutParams());
		else {
			getWindowManager().addView(this.floatView,
					this.floatView.getLayoutParams());
		}
		this.floatView.refreshView();
		this.floatView.added = true;
		this.floatView.setVisibility(View.VISIBLE);
		this.floatShowing = true;
	}

	public void hideFloatWindow() {
		Logger.debugWithTag("YSDK MyWindowManager", "hideFloatWindow");
		if (this.floatView != null) {
			this.floatView.setVisibility(View.GONE);
			this.floatShowing = false;
		}
	}

	/**
	 * Unlike hiding, this detaches the H5 view and drops it, so the next loadH5Url builds a new
	 * one.
	 */
	public void removeH5View() {
		Logger.debugWithTag("YSDK MyWindowManager", "removeH5Async");
		if (this.h5View != null) {
			getWindowManager().removeView(this.h5View);
			this.h5View = null;
		}
	}

	/**
	 * Removal waits for the result view's exit animation; ResultViewRemoveListener then detaches
	 * the view and nulls resultView.
	 */
	public void removeAcceleratedView() {
		Logger.debugWithTag("YSDK MyWindowManager", "removeAcceleratedView");
		if (this.resultView != null) {
			ResultViewRemoveListener localRemoveListener = new ResultViewRemoveListener(this);
			this.resultView.startExitAnimation(localRemoveListener);
		} else {
			Logger.info("mFloatWindowResultView is null");
		}
	}

	/**
	 * Detaches the view only when it is added and keeps the object, so showForcePopView can add it
	 * again.
	 */
	public void removeForcePopView() {
		Logger.debugWithTag("YSDK MyWindowManager", "removeForcePopView");
		if ((this.forcePopView != null) && (this.forcePopView.added)) {
			getWindowManager().removeView(this.forcePopView);
			this.forcePopView.added = false;
		}
	}

	public WindowManager getWindowManager() {
		if (this.windowManager == null) {
			this.windowManager = ((WindowManager) YSDKCore
					.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE));
		}
		return this.windowManager;
	}

	/**
	 * Restores only what was showing before pauseViews: the icon through a full showIconWindow,
	 * the float panel by visibility alone, and the H5 and force-pop views while they are still
	 * attached.
	 */
	public void resumeViews() {
		if ((this.iconView != null) && (this.iconShowing)) {
			showIconWindow();
		}
		if ((this.floatView != null) && (this.floatShowing)) {
			this.floatView.setVisibility(View.VISIBLE);
		}
		if ((this.h5View != null) && (this.h5View.added)) {
			this.h5View.setVisibility(View.VISIBLE);
		}
		if ((this.forcePopView != null) && (this.forcePopView.added))
			this.forcePopView.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides each existing view without detaching it or clearing the showing flags, which lets
	 * resumeViews bring back the same set.
	 */
	public void pauseViews() {
		if (this.iconView != null) {
			this.iconView.setVisibility(View.GONE);
			this.iconView.pause();
		}
		if (this.floatView != null) {
			this.floatView.setVisibility(View.GONE);
		}
		if (this.h5View != null) {
			this.h5View.setVisibility(View.GONE);
		}
		if (this.forcePopView != null)
			this.forcePopView.setVisibility(View.GONE);
	}

	/**
	 * Nulling the instance means the next getInstance builds fresh views for the current activity,
	 * so the icon and float windows are removed here too.
	 */
	public void destroy() {
		// iconView and floatView need no null check because the constructor always creates them.
		if (this.iconView.added)
			getWindowManager().removeView(this.iconView);
		if (this.floatView.added)
			getWindowManager().removeView(this.floatView);
		if (this.h5View != null) {
			removeH5View();
			this.h5View = null;
		}
		if (this.forcePopView != null) {
			removeForcePopView();
			this.forcePopView = null;
		}
		if (this.resultView != null) {
			// Left set: onAnimationEnd removes the view and clears the field.
			removeAcceleratedView();
		}
		instance = null;
	}
}
