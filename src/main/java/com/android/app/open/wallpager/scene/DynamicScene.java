package com.android.app.open.wallpager.scene;

/**
 * A scene that moves: after each draw it is advanced, then cleared for the next frame.
 */
public interface DynamicScene extends Scene {
	public void nextFrame();
	public void clear();
}
