/*
 * Posted to the view's thread by AvatarLoader to show an avatar bitmap that is already cached.
 */
package com.tencent.ysdk.framework;

import android.widget.ImageView;

class AvatarSetTask implements Runnable{
	final AvatarLoader owner;
	final ImageView view;
	
	AvatarSetTask(AvatarLoader owner, ImageView view) {
		this.owner = owner;
		this.view = view;
	}

	public void run() {
		view.setImageBitmap(owner.avatar);
	}
}
