/*
 * Supplies the concrete layers and gesture handling to BaseWallpaperService. loadResources
 * installs the picture scene and the decorate figure, and records the navigation bar height. The
 * two add methods each replace the whole dynamic list with a single particle scene. Every gesture
 * goes to one shared SceneActionListener.
 */
package com.android.app.open.wallpager;

import android.content.res.Resources;
import android.graphics.Color;

import com.android.app.open.util.OpenLog;
import com.android.app.open.wallpager.scene.BackgroupScene;
import com.android.app.open.wallpager.scene.DecorateScene;
import com.android.app.open.wallpager.scene.ParticleScene;
import com.android.app.open.wallpager.scene.Scene;

/**
 * The live wallpaper that the host creates (see AndroidManifest.xml).
 */
public class LiveWallpaperService extends BaseWallpaperService {
	private final WallpagerActionListener actionListener = new SceneActionListener();
	private Scene decorateScene;

	@Override
	public void loadResources() {
		setBackgroupScene(new BackgroupScene(this));
		decorateScene = new DecorateScene(this);
		// Resources.getSystem() holds the framework's own resources, so the lookup in the
		// "android" package finds the system dimension rather than an app one.
		Resources system = Resources.getSystem();
		deviceInfo.setScreenBottonHeight(system.getDimensionPixelSize(
				system.getIdentifier("navigation_bar_height", "dimen", "android")));
	}

	@Override
	public Scene getDecorateScene() {
		return decorateScene;
	}

	@Override
	public void addStarDynamicScrene() {
		// Clearing first means that switching effects leaves exactly one particle layer, never a
		// stack of them.
		getDynamicList().clear();
		// Stars: radius 3 and step +4. Canvas y grows downward, so they fall 4 px per frame, 60 of
		// them.
		getDynamicList().add(new ParticleScene(this, Color.WHITE, 3, 4, 60));
	}

	@Override
	public void addBubbleDynamicScrene() {
		getDynamicList().clear();
		// Bubbles: radius 12 and step -3, so they rise 3 px per frame, 15 of them.
		getDynamicList().add(new ParticleScene(this, Color.CYAN, 12, -3, 15));
	}

	@Override
	public WallpagerActionListener getWallpagerActionListener() {
		return actionListener;
	}

	@Override
	public void checkUpdate() {
		// No update server is named: there is nothing to check against.
		OpenLog.d(TAG, "checkUpdate: no update server");
	}
}
