/*
 * Stacks a dark bar with a right-aligned close button above a WebView; loadUrl() passes the URL
 * straight to the WebView, and the close button asks FloatWindowManager to remove this view.
 */
package com.tencent.ysdk.module.icon.impl.floatingviews;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tencent.ysdk.module.icon.impl.FloatWindowManager;

/**
 * The H5 page in a WebView under a bar with a close button.
 */
public class H5View extends LinearLayout {
	public static final int WIDTH = 900;
	public static final int HEIGHT = 600;

	public boolean added = false;

	private final WebView webView;

	public H5View(Activity activity) {
		super(activity);
		setOrientation(VERTICAL);
		setBackgroundColor(0xFFFFFFFF);
		LinearLayout bar = new LinearLayout(activity);
		bar.setGravity(Gravity.RIGHT);
		bar.setBackgroundColor(0xFF37474F);
		Button closeButton = FloatView.newButton(activity, "关闭", FloatView.COLOR_CLOSE,
				FloatView.COLOR_CLOSE_PRESSED);
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FloatWindowManager.getInstance().removeH5View();
			}
		});
		bar.addView(closeButton);
		// The bar takes only its button's height.
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		this.webView = new WebView(activity);
		// Height 0 with weight 1 gives the WebView all the height the bar leaves, whatever the
		// view's own height.
		addView(this.webView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}

	public void loadUrl(String url) {
		this.webView.loadUrl(url);
	}
}
