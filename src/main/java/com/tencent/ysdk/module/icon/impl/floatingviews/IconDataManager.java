package com.tencent.ysdk.module.icon.impl.floatingviews;

import com.tencent.ysdk.module.icon.impl.IconModule;

import java.util.List;

/**
 * Keeps the icon data of the last good icon answer for the floating views. The request thread
 * sets it before the window thread is told to show anything.
 */
public class IconDataManager {
	private static volatile IconDataManager instance = null;

	/**
	 * All fields stay null until the first good icon answer, and the getters return null before
	 * then.
	 */
	private IconInfo iconInfo = null;
	private List<IconPopInfo> popInfoList = null;
	private ResultInfo resultInfo = null;
	private H5Info h5Info = null;
	private ForcePopInfo forcePopInfo = null;

	public static IconDataManager getInstance() {
		if (instance == null) {
			synchronized (IconDataManager.class) {
				if (instance == null) {
					instance = new IconDataManager();
				}
			}
		}
		return instance;
	}

	private IconDataManager() {
	}

	/**
	 * Sent with the icon request: the version of the icon data this client reads.
	 */
	public String getRequestParam() {
		// Always the constant, whatever data is held here.
		return IconModule.ICON_VERSION;
	}

	public void setIconInfo(IconInfo iconInfo) {
		this.iconInfo = iconInfo;
	}

	public IconInfo getIconInfo() {
		return this.iconInfo;
	}

	public void setPopInfo(List<IconPopInfo> popInfoList) {
		// Kept as given, not copied, so this shares the caller's list.
		this.popInfoList = popInfoList;
	}

	public List<IconPopInfo> getPopInfoList() {
		return this.popInfoList;
	}

	public void setResultInfo(ResultInfo resultInfo) {
		this.resultInfo = resultInfo;
	}

	public ResultInfo getResultInfo() {
		return this.resultInfo;
	}

	public void setH5Info(H5Info h5Info) {
		this.h5Info = h5Info;
	}

	public H5Info getH5Info() {
		return this.h5Info;
	}

	public void setForcePopInfo(ForcePopInfo forcePopInfo) {
		this.forcePopInfo = forcePopInfo;
	}

	public ForcePopInfo getForcePopInfo() {
		return this.forcePopInfo;
	}
}
