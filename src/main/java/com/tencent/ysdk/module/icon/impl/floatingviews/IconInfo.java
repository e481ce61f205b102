package com.tencent.ysdk.module.icon.impl.floatingviews;

/**
 * The icon itself: the name IconView shows on it.
 */
public class IconInfo {
	public final String name;

	public IconInfo(String name) {
		this.name = name;
	}
}
