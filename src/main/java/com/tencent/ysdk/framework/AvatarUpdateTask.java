/*
 * Shows a freshly downloaded avatar, reaching the view and the bitmap through the download task.
 */
package com.tencent.ysdk.framework;

class AvatarUpdateTask implements Runnable{
	final AvatarDownloadTask task;
	
	AvatarUpdateTask(AvatarDownloadTask task) {
		this.task = task;
	}

	public void run() {
		task.view.setImageBitmap(task.owner.avatar);
	}
}
