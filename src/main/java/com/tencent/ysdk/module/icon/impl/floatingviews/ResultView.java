/*
 * Builds the result popup: a dark rounded card that fills this frame and holds a bold title, a
 * message and a close button. The close button does not remove the view itself; it asks
 * FloatWindowManager to remove the accelerated view. startExitAnimation fades only the card, from
 * opaque to transparent over 300 ms, and leaves the frame in place. The caller's listener must
 * remove the window once the fade ends. setTitle and setMessage can change the text at any time
 * after construction.
 */
package com.tencent.ysdk.module.icon.impl.floatingviews;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ysdk.module.icon.impl.FloatWindowManager;

/**
 * The result text: a title, a message and a close button; closing fades it out before the window
 * goes.
 */
public class ResultView extends FrameLayout {
	public static final int WIDTH = 500;
	public static final int HEIGHT = 240;
	private static final int EXIT_DURATION_MS = 300;

	public boolean added = false;

	/** The card that shows everything; it is what fades out. */
	private final LinearLayout card;
	private final TextView titleView;
	private final TextView messageView;

	public ResultView(Activity activity) {
		super(activity);
		this.card = new LinearLayout(activity);
		this.card.setOrientation(LinearLayout.VERTICAL);
		this.card.setPadding(24, 24, 24, 24);
		// The 0xEE alpha in this ARGB colour leaves the card slightly see-through.
		this.card.setBackground(FloatView.shape(0xEE212121, 12));
		this.titleView = new TextView(activity);
		this.titleView.setTextColor(0xFFFFFFFF);
		this.titleView.setTextSize(18);
		this.titleView.setTypeface(Typeface.DEFAULT_BOLD);
		this.card.addView(this.titleView);
		this.messageView = new TextView(activity);
		this.messageView.setTextColor(0xFFE0E0E0);
		this.card.addView(this.messageView);
		// Uses FloatView's close colours, so this button looks like the one on the float view.
		Button closeButton = FloatView.newButton(activity, "关闭", FloatView.COLOR_CLOSE,
				FloatView.COLOR_CLOSE_PRESSED);
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The view is removed only through the manager, so whatever the manager does on
				// removal (such as an exit fade) happens there, not in this listener.
				FloatWindowManager.getInstance().removeAcceleratedView();
			}
		});
		this.card.addView(closeButton);
		// The card fills the frame, so fading the card hides everything that is visible while the
		// frame keeps its place until the window goes.
		addView(this.card, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setTitle(String title) {
		this.titleView.setText(title);
	}

	public void setMessage(CharSequence message) {
		this.messageView.setText(message);
	}

	/** Fades the card out; the listener hears the end and removes the window. */
	public void startExitAnimation(Animation.AnimationListener listener) {
		AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
		fadeOut.setDuration(EXIT_DURATION_MS);
		// Keeps alpha at 0 after the last frame, so the card cannot flash back into view before
		// the listener removes the window.
		fadeOut.setFillAfter(true);
		fadeOut.setAnimationListener(listener);
		this.card.startAnimation(fadeOut);
	}
}
