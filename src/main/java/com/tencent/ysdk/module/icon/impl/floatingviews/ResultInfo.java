package com.tencent.ysdk.module.icon.impl.floatingviews;

/**
 * The result text: FloatView's entry title, also ResultView's title, and ResultView's message.
 */
public class ResultInfo {
	public final String title;
	public final String message;

	/**
	 * Set once; IconResponse fills both from the answer's required "result" object.
	 */
	public ResultInfo(String title, String message) {
		this.title = title;
		this.message = message;
	}
}
