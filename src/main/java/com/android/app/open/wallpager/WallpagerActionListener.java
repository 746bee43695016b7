/*
 * Receives gestures from the wallpaper engine: four swipe directions, plus a tap flagged as being
 * on the left or right half.
 */
package com.android.app.open.wallpager;

public interface WallpagerActionListener {
	public void moveLeft(WallpaperServiceContext context);/*向左滑动*/
	public void moveRight(WallpaperServiceContext context);/*向右滑动*/
	public void moveUp(WallpaperServiceContext context);/*向上滑动*/
	public void moveDown(WallpaperServiceContext context);/*向下滑动*/
	public void nonMoveClick(WallpaperServiceContext context,boolean isLeft);/*在指定坐标点击*/
}
