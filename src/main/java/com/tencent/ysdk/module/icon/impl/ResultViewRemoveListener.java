package com.tencent.ysdk.module.icon.impl;

import android.view.animation.Animation;

class ResultViewRemoveListener implements Animation.AnimationListener {

	final FloatWindowManager owner;

	ResultViewRemoveListener(FloatWindowManager owner) {

		this.owner = owner;

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {

		// Reads resultView when the animation ends, so that field must still be set then.
		owner.getWindowManager().removeView(this.owner.resultView);
		this.owner.resultView.added = false;
		// Clearing the field makes the next showAcceleratedView create a new view.
		this.owner.resultView = null;

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

}
