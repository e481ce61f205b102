package com.tencent.ysdk.module.icon.impl.floatingviews;

/**
 * The H5 page: FloatView's entry title and the URL that H5View loads.
 */
public class H5Info {
	public final String title;
	/**
	 * Passed unchanged to H5View.loadUrl.
	 */
	public final String url;

	public H5Info(String title, String url) {
		this.title = title;
		this.url = url;
	}
}
