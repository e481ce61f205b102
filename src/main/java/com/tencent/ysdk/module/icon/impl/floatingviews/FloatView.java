package com.tencent.ysdk.module.icon.impl.floatingviews;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tencent.ysdk.module.icon.impl.FloatWindowManager;

/**
 * The panel that a tap on the icon opens, on the icon's side of the screen. Its entries come from
 * the icon data: the H5 page and the result text; "收起" only closes the panel.
 */
public class FloatView extends LinearLayout {
	public static final int WIDTH = 360;

	static final int COLOR_ENTRY = 0xFF1E88E5;
	static final int COLOR_ENTRY_PRESSED = 0xFF0D47A1;
	static final int COLOR_CLOSE = 0xFF757575;
	static final int COLOR_CLOSE_PRESSED = 0xFF424242;

	/**
	 * Tracks whether the view is in a window. This class only declares it; callers set and clear
	 * it.
	 */
	public boolean added = false;

	public FloatView(Activity activity) {
		super(activity);
		setOrientation(VERTICAL);
		// Padding and radii are raw px, not dip, so they look smaller on dense screens.
		setPadding(16, 16, 16, 16);
		setBackground(shape(0xEE37474F, 12));
	}

	/**
	 * Entries line up on the icon's side: left when the panel is at the left edge.
	 */
	public void setAlignLeft(boolean alignLeft) {
		setGravity(alignLeft ? Gravity.LEFT : Gravity.RIGHT);
	}

	public void refreshView() {
		// Entries are rebuilt every time so they follow the latest icon data.
		removeAllViews();
		// Icon data must be set before this runs: the H5Info and ResultInfo are read without a
		// null check.
		final H5Info h5Info = IconDataManager.getInstance().getH5Info();
		addEntry(newButton(getContext(), h5Info.title, COLOR_ENTRY, COLOR_ENTRY_PRESSED),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The panel is hidden first, so it does not stay over what the entry
						// opens.
						FloatWindowManager.getInstance().hideFloatWindow();
						// h5Info was captured when the panel was built. A data change shows only
						// after the next refreshView.
						FloatWindowManager.getInstance().loadH5Url(h5Info.url);
					}
				});
		final ResultInfo resultInfo = IconDataManager.getInstance().getResultInfo();
		addEntry(newButton(getContext(), resultInfo.title, COLOR_ENTRY, COLOR_ENTRY_PRESSED),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						FloatWindowManager.getInstance().hideFloatWindow();
						FloatWindowManager.getInstance().showAcceleratedView(resultInfo.title,
								resultInfo.message);
					}
				});
		addEntry(newButton(getContext(), "收起", COLOR_CLOSE, COLOR_CLOSE_PRESSED),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						FloatWindowManager.getInstance().hideFloatWindow();
					}
				});
	}

	private void addEntry(Button entry, OnClickListener listener) {
		entry.setOnClickListener(listener);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Entries are 8 px apart and each keeps its own wrap width.
		params.topMargin = 8;
		addView(entry, params);
	}

	/** A placeholder shape: one solid colour, rounded by radius px. */
	static GradientDrawable shape(int color, float radius) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		drawable.setCornerRadius(radius);
		return drawable;
	}

	/** A button with white text whose colour turns darker while it is pressed. */
	static Button newButton(Context context, String text, int color, int pressedColor) {
		Button button = new Button(context);
		button.setText(text);
		button.setTextColor(0xFFFFFFFF);
		StateListDrawable states = new StateListDrawable();
		// The pressed state must come first: StateListDrawable uses the first matching set, and
		// the empty set below matches every state.
		states.addState(new int[] { android.R.attr.state_pressed }, shape(pressedColor, 8));
		states.addState(new int[0], shape(color, 8));
		button.setBackground(states);
		return button;
	}
}
