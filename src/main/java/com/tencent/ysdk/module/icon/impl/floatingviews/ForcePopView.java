/*
 * Shows one pop: the constructor builds a centred white card over a translucent dark backdrop,
 * with a title, content and a close button made by FloatView's helpers. setPopInfo() fills the
 * texts; the close button asks FloatWindowManager to remove this view.
 */
package com.tencent.ysdk.module.icon.impl.floatingviews;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ysdk.module.icon.impl.FloatWindowManager;

/**
 * A pop over the game: the pop's title and content on a card, and a close button.
 */
public class ForcePopView extends FrameLayout {
	public static final int WIDTH = 600;

	public boolean added = false;

	private final TextView titleView;
	private final TextView contentView;
	private final Button closeButton;

	public ForcePopView(Activity activity) {
		super(activity);
		setBackgroundColor(0x99000000);
		LinearLayout card = new LinearLayout(activity);
		card.setOrientation(LinearLayout.VERTICAL);
		card.setPadding(24, 24, 24, 24);
		card.setBackground(FloatView.shape(0xFFFFFFFF, 12));
		this.titleView = new TextView(activity);
		this.titleView.setTextColor(0xFF212121);
		this.titleView.setTextSize(18);
		this.titleView.setTypeface(Typeface.DEFAULT_BOLD);
		card.addView(this.titleView);
		this.contentView = new TextView(activity);
		this.contentView.setTextColor(0xFF424242);
		card.addView(this.contentView);
		// "关闭" is only the label until setPopInfo() puts ForcePopInfo's buttonText on it.
		this.closeButton = FloatView.newButton(activity, "关闭", FloatView.COLOR_CLOSE,
				FloatView.COLOR_CLOSE_PRESSED);
		this.closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FloatWindowManager.getInstance().removeForcePopView();
			}
		});
		card.addView(this.closeButton);
		// The card spans the full width at its own height, centred vertically in the backdrop.
		addView(card, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));
	}

	public void setPopInfo(IconPopInfo popInfo) {
		this.titleView.setText(popInfo.getTitle());
		this.contentView.setText(popInfo.getContent());
		// IconDataManager must already hold a ForcePopInfo here, else this line throws
		// NullPointerException.
		this.closeButton.setText(IconDataManager.getInstance().getForcePopInfo().buttonText);
	}
}
