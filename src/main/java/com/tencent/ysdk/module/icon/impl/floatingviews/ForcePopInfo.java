package com.tencent.ysdk.module.icon.impl.floatingviews;

/**
 * The forced pop window's own text: the word on ForcePopView's close button.
 */
public class ForcePopInfo {
	/**
	 * Replaces "关闭" on ForcePopView's button when setPopInfo runs.
	 */
	public final String buttonText;

	public ForcePopInfo(String buttonText) {
		this.buttonText = buttonText;
	}
}
