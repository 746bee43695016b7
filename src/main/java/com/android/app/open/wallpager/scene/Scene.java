package com.android.app.open.wallpager.scene;

import android.graphics.Canvas;

/**
 * One layer of a wallpaper frame.
 */
public interface Scene {
	public void setup();
	public void draw(Canvas canvas);
}
