package com.tencent.ysdk.module.icon.impl.floatingviews;

/**
 * A pop from the icon answer: shown by ForcePopView when the game reaches its scene.
 */
public class IconPopInfo {
	private final String id;
	/**
	 * The game scene at which this pop is shown.
	 */
	private final int scene;
	private final String title;
	private final String content;

	public IconPopInfo(String id, int scene, String title, String content) {
		this.id = id;
		this.scene = scene;
		this.title = title;
		this.content = content;
	}

	public String getId() {
		return this.id;
	}

	public int getScene() {
		return this.scene;
	}

	public String getTitle() {
		return this.title;
	}

	public String getContent() {
		return this.content;
	}
}
