/*
 * Fills the whole canvas with the PICTURES colour at the service's selected index. setup has
 * nothing to prepare.
 */
package com.android.app.open.wallpager.scene;

import android.graphics.Canvas;

import com.android.app.open.wallpager.BaseWallpaperService;
import com.android.app.open.wallpager.WallpaperServiceContext;

/**
 * The selected picture. Placeholder pictures: one solid colour each.
 */
public class BackgroupScene implements Scene {
	/**
	 * Its length is the number of pictures that swipes cycle through.
	 */
	public static final int[] PICTURES = { 0xFF1A2A4A, 0xFF1E4A2A, 0xFF4A1E3C };
	private final WallpaperServiceContext context;

	public BackgroupScene(WallpaperServiceContext context) {
		this.context = context;
	}

	@Override
	public void setup() {
	}

	@Override
	public void draw(Canvas canvas) {
		BaseWallpaperService service = (BaseWallpaperService) context.getWallpaperService();
		// The selected index must stay within PICTURES, or the array access throws.
		canvas.drawColor(PICTURES[service.getSelectedIndex(0)]);
	}
}
