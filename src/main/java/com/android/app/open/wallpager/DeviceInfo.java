/*
 * Holds the screen size, the bottom bar height, visibility and the page offsets. The service fills
 * these in and the scenes read them each frame. Getters and setters store values as given, with no
 * range checks.
 */
package com.android.app.open.wallpager;

/**
 * The screen the wallpaper draws on, and where the home screen's pages stand.
 */
public class DeviceInfo {
	private int screenWidth;
	private int screenHeight;
	/**
	 * Filled in by LiveWallpaperService.loadResources from the system navigation bar height, in
	 * pixels.
	 */
	private int screenBottonHeight;
	private boolean visible;
	/**
	 * Whole pixels, unlike yOffset. DecorateScene adds it to the figure's centre x, so a negative
	 * value moves the figure left.
	 */
	private int xOffset;
	private float yOffset;

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public int getScreenBottonHeight() {
		return screenBottonHeight;
	}

	public void setScreenBottonHeight(int screenBottonHeight) {
		this.screenBottonHeight = screenBottonHeight;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public int getxOffset() {
		return xOffset;
	}

	public void setxOffset(int xOffset) {
		this.xOffset = xOffset;
	}

	public float getyOffset() {
		return yOffset;
	}

	public void setyOffset(float yOffset) {
		this.yOffset = yOffset;
	}
}
