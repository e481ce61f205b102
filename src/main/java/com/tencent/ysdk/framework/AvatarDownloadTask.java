package com.tencent.ysdk.framework;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

class AvatarDownloadTask implements Runnable {
	final AvatarLoader owner;
	final ImageView view;

	AvatarDownloadTask(AvatarLoader loader, ImageView view) {
		this.owner = loader;
		this.view = view;
	}

	/**
	 * Runs off the main thread; the stream is closed once decoded, and any failure is only printed.
	 */
	public void run() {
		try {
			URL url = new URL(owner.avatarUrl);
			InputStream in = url.openStream();
			final Bitmap bmp = BitmapFactory.decodeStream(in);
			in.close();
			if (bmp != null) {
				// The bitmap is cached on the owner before posting, so later loadAvatar calls
				// reuse it without downloading.
				owner.avatar = bmp;
				view.post(new AvatarUpdateTask(this));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
