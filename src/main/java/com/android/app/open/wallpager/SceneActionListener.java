/*
 * Turns gestures into stored choices. Horizontal moves step the picture index through
 * writeSelectedIndex. Vertical moves and taps write "effect" and "lockScenePref" into the
 * service's private preferences. Nothing here changes the service's fields directly; the effect
 * and lock take hold only once the service picks up those preference writes.
 */
package com.android.app.open.wallpager;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.app.open.wallpager.scene.BackgroupScene;

/**
 * Left / right swipes move between the pictures, up / down between the effects, a tap locks or
 * unlocks the picture.
 */
public class SceneActionListener implements WallpagerActionListener {
	@Override
	public void moveLeft(WallpaperServiceContext context) {
		// Moving left steps forward, for example from index 0 to 1.
		movePicture(context, 1);
	}

	@Override
	public void moveRight(WallpaperServiceContext context) {
		movePicture(context, -1);
	}

	@Override
	public void moveUp(WallpaperServiceContext context) {
		// Cycles 1→2→3→1. For example, effect 3 gives 3%3+1 = 1.
		prefs(context).edit().putInt("effect", BaseWallpaperService.effect % 3 + 1).apply();
	}

	@Override
	public void moveDown(WallpaperServiceContext context) {
		// Cycles the other way, 1→3→2→1. For example, effect 1 gives (1+1)%3+1 = 3.
		prefs(context).edit().putInt("effect", (BaseWallpaperService.effect + 1) % 3 + 1).apply();
	}

	@Override
	public void nonMoveClick(WallpaperServiceContext context, boolean isLeft) {
		// Toggles from the service's current lock field, not from the stored preference, so the
		// two must agree.
		boolean lockScene = ((BaseWallpaperService) context.getWallpaperService()).lockScene;
		prefs(context).edit().putBoolean("lockScenePref", !lockScene).apply();
	}

	private void movePicture(WallpaperServiceContext context, int step) {
		BaseWallpaperService service = (BaseWallpaperService) context.getWallpaperService();
		// The lock stops picture moves only; effect swipes still work while locked.
		if (service.lockScene) {
			return;
		}
		int count = BackgroupScene.PICTURES.length;
		// Adding count keeps the sum non-negative before %, so index 0 stepped by -1 wraps to
		// (0-1+3)%3 = 2.
		service.writeSelectedIndex((service.getSelectedIndex(0) + step + count) % count);
	}

	private SharedPreferences prefs(WallpaperServiceContext context) {
		return context.getWallpaperService().getSharedPreferences(BaseWallpaperService.PS_KEY,
				Context.MODE_PRIVATE);
	}
}
