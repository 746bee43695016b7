/*
 * Draws one orange rectangle centred on the screen and shifted sideways by the page offset. Its
 * size scales with the screen width, and it is placed anew on each draw from DeviceInfo.
 */
package com.android.app.open.wallpager.scene;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.app.open.wallpager.DeviceInfo;
import com.android.app.open.wallpager.WallpaperServiceContext;

/**
 * A placeholder figure, one solid shape, that follows the home screen's pages.
 */
public class DecorateScene implements Scene {
	private final WallpaperServiceContext context;
	private final Paint paint = new Paint();

	public DecorateScene(WallpaperServiceContext context) {
		this.context = context;
		paint.setColor(0xFFFFA000);
	}

	@Override
	public void setup() {
	}

	@Override
	public void draw(Canvas canvas) {
		DeviceInfo info = context.getDeviceInfo();
		// Integer division happens before the float conversion. Width 100 gives 50, plus xOffset.
		float x = info.getScreenWidth() / 2 + info.getxOffset();
		float y = info.getScreenHeight() / 2;
		// Width 100 gives size 12, so the rectangle spans x 38..62 and y 76..124 on a 100×200
		// screen.
		float size = info.getScreenWidth() / 8;
		canvas.drawRect(x - size, y - 2 * size, x + size, y + 2 * size, paint);
	}
}
