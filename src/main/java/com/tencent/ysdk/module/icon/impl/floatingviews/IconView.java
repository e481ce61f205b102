/*
 * Drives the icon from its own touch events and a delayed hide task. The window params come from
 * setWindowParams(); a drag rewrites their x and y and pushes them through FloatWindowManager's
 * WindowManager, a release after a drag calls showIconWindow(), and a tap opens the panel and
 * schedules the hide after HIDE_DELAY_MS. Each new touch cancels a pending hide and restores the
 * icon.
 */
package com.tencent.ysdk.module.icon.impl.floatingviews;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.ysdk.module.icon.impl.FloatWindowManager;

/**
 * The floating icon. Dragging moves its window, releasing snaps it to the nearer edge, a tap opens
 * the panel; left alone it turns half hidden against its edge.
 */
public class IconView extends TextView {
	public static final int WIDTH = 120;
	public static final int HEIGHT = 120;
	public static final int HIDE_DELAY_MS = 10000;

	public boolean added = false;

	private WindowManager.LayoutParams windowParams = null;
	private final int touchSlop;
	private float downRawX = 0;
	private float downRawY = 0;
	private int downX = 0;
	private int downY = 0;
	private boolean dragging = false;

	private final Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			// Chooses the edge by the window's x: on a 1080-pixel-wide screen, x 300 is left, so
			// the icon is drawn 60 px (half of WIDTH) further left at half opacity.
			boolean left = getPositionX() < getResources().getDisplayMetrics().widthPixels / 2;
			setAlpha(0.5f);
			setTranslationX(left ? -WIDTH / 2 : WIDTH / 2);
		}
	};

	public IconView(Activity activity) {
		super(activity);
		setGravity(Gravity.CENTER);
		setTextColor(0xFFFFFFFF);
		GradientDrawable circle = new GradientDrawable();
		circle.setShape(GradientDrawable.OVAL);
		circle.setColor(0xFF43A047);
		setBackground(circle);
		this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
	}

	public int getPositionX() {
		return this.windowParams == null ? 0 : this.windowParams.x;
	}

	public int getPositionY() {
		return this.windowParams == null ? 0 : this.windowParams.y;
	}

	/** The params of the icon's window; dragging moves the window through them. */
	public void setWindowParams(WindowManager.LayoutParams params) {
		this.windowParams = params;
	}

	public void refreshView() {
		setText(IconDataManager.getInstance().getIconInfo().name);
	}

	public void resetState() {
		removeCallbacks(this.hideRunnable);
		setAlpha(1f);
		setTranslationX(0);
	}

	public void scheduleHide(int ms) {
		// Removing first keeps at most one hide pending, so a new tap restarts the count.
		removeCallbacks(this.hideRunnable);
		postDelayed(this.hideRunnable, ms);
	}

	public void pause() {
		removeCallbacks(this.hideRunnable);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			this.downRawX = event.getRawX();
			this.downRawY = event.getRawY();
			this.downX = getPositionX();
			this.downY = getPositionY();
			this.dragging = false;
			resetState();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getRawX() - this.downRawX;
			float dy = event.getRawY() - this.downRawY;
			// Movement within the touch slop still counts as a tap; once past it, dragging stays
			// true until the next ACTION_DOWN.
			if (Math.abs(dx) > this.touchSlop || Math.abs(dy) > this.touchSlop) {
				this.dragging = true;
			}
			if (this.dragging) {
				// Positions are the down position plus the total offset, not added step by step,
				// so the (int) truncation does not build up; windowParams must be set before a
				// drag or this throws.
				this.windowParams.x = this.downX + (int) dx;
				this.windowParams.y = this.downY + (int) dy;
				FloatWindowManager.getInstance().getWindowManager()
						.updateViewLayout(this, this.windowParams);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (this.dragging) {
				FloatWindowManager.getInstance().showIconWindow();
			} else {
				performClick();
				scheduleHide(HIDE_DELAY_MS);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture ends like a drag, without a click.
			FloatWindowManager.getInstance().showIconWindow();
			break;
		default:
		}
		// Returning true claims the whole gesture, so the MOVE and UP events reach this view.
		return true;
	}

	/** A tap opens the panel. */
	@Override
	public boolean performClick() {
		super.performClick();
		FloatWindowManager.getInstance().showFloatWindow();
		return true;
	}
}
