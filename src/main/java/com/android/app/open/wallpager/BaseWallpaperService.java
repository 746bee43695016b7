/*
 * Runs a live wallpaper that repeatedly paints a background scene, an optional decorate scene and
 * a list of dynamic scenes onto the wallpaper surface. The engine reads the lock and effect
 * settings from private shared preferences when it is built, and listens for later changes. The
 * first surface change records the screen size and calls engineInit, which loads resources and
 * fills the dynamic list once. While visible, draws locks the canvas, sets up and paints each
 * layer, then reposts itself after internalTimer ms; hiding or destroying the surface or engine
 * removes the pending frame. Touches are classified as swipes or taps and passed to the subclass's
 * action listener.
 */
package com.android.app.open.wallpager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.android.app.open.util.OpenLog;
import com.android.app.open.wallpager.scene.DynamicScene;
import com.android.app.open.wallpager.scene.Scene;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseWallpaperService extends WallpaperService implements
		WallpaperServiceContext {
	/**
	 * Name of the preference file; the selected index, lock and effect settings all live in this
	 * one file.
	 */
	public static final String PS_KEY = "ye.girllivewallpaper";// 文件名
	protected DeviceInfo deviceInfo = new DeviceInfo();
	protected List<DynamicScene> dynamicList = new ArrayList<DynamicScene>();
	public static final String TAG = "WallpaperService";
	/**
	 * Delay in milliseconds between frames, used when draws reposts the runnable.
	 */
	protected int internalTimer = 10;
	/**
	 * Set in the engine's onCreate and refreshed every frame; it is also the monitor for
	 * mSurfaceOK, so surfaceOK and setSurfaceOK throw NullPointerException if called before it is
	 * set.
	 */
	protected SurfaceHolder mSurfaceHolder;
	protected SharedPreferences prefs;
	protected boolean lockScene = false;
	protected boolean mSurfaceOK = false;
	/**
	 * Static, so it is shared by every instance; addDynamicScrene maps 1, 2 and 3 to star, bubble
	 * and no dynamic scenes.
	 */
	public static int effect = 1;
	/**
	 * Runs the frame runnable on the looper of the thread that created the service.
	 */
	protected Handler handler = new Handler();
	protected Scene backgroupScene;

	@Override
	public DeviceInfo getDeviceInfo() {
		return this.deviceInfo;
	}

	@Override
	public WallpaperService getWallpaperService() {
		return this;
	}

	public Scene getBackgroupScene() {
		return backgroupScene;
	}

	public void setBackgroupScene(Scene backgroupScene) {
		this.backgroupScene = backgroupScene;
	}

	public abstract void addBubbleDynamicScrene();

	public abstract void addStarDynamicScrene();

	public abstract void checkUpdate();

	public abstract Scene getDecorateScene();

	public abstract WallpagerActionListener getWallpagerActionListener();

	public abstract void loadResources();

	@Override
	public Engine onCreateEngine() {
		return new WallpaperEngine();
	}

	/**
	 * Does nothing while prefs is null, that is, before the first engine has been constructed.
	 */
	public void writeSelectedIndex(int selectedIndex) {
		if (prefs != null) {
			prefs.edit().putInt("selectedIndex", selectedIndex).apply();
		}
	}

	/**
	 * Falls back to defaultIndex both before any engine exists and when the key was never written.
	 */
	public int getSelectedIndex(int defaultIndex) {
		if (prefs != null) {
			return prefs.getInt("selectedIndex", defaultIndex);
		}
		return defaultIndex;
	}

	public class WallpaperEngine extends Engine implements
			SharedPreferences.OnSharedPreferenceChangeListener {
		public static final String TAG = "WallpaperService.WallpaperEngine";
		private int MOVE_LEFT_RIGHT_FLAG = 10;
		private int MOVE_UP_DOWN_FLAG = 20;

		public WallpaperEngine() {
			super();
			OpenLog.d(TAG, "engineInit");
			prefs = BaseWallpaperService.this.getSharedPreferences(PS_KEY,
					MODE_PRIVATE);
			prefs.registerOnSharedPreferenceChangeListener(this);
			// These are only the starting values; later edits arrive through
			// onSharedPreferenceChanged.
			lockScene = prefs.getBoolean("lockScenePref", false);
			effect = prefs.getInt("effect", 1);
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			BaseWallpaperService.this.mSurfaceHolder = surfaceHolder;
			setTouchEventsEnabled(true);
			OpenLog.d(TAG, "onCreate");
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			OpenLog.d(TAG, "onSurfaceCreated");
			super.onSurfaceCreated(holder);
			// draws checks this flag before locking the canvas.
			setSurfaceOK(true);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			OpenLog.d(TAG, "onSurfaceChanged");
			// Uses the reported size when both sides are positive, otherwise the default display's
			// size.
			if (width > 0 && height > 0) {
				deviceInfo.setScreenHeight(height);
				deviceInfo.setScreenWidth(width);
			} else {
				WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				deviceInfo.setScreenHeight(wm.getDefaultDisplay().getHeight());
				deviceInfo.setScreenWidth(wm.getDefaultDisplay().getWidth());
			}
			// Because of the init flag, only the first call does work; later size changes just
			// update deviceInfo.
			engineInit();
			super.onSurfaceChanged(holder, format, width, height);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			OpenLog.d(TAG, "onVisibilityChanged->" + visible);
			deviceInfo.setVisible(visible);
			// Showing the wallpaper draws at once, which restarts the frame loop; hiding cancels
			// the pending frame so the loop stops.
			if (visible) {
				draws();
			} else {
				handler.removeCallbacks(runnable);
			}
		}

		@Override
		public void onDestroy() {
			OpenLog.d(TAG, "onDestroy");
			handler.removeCallbacks(runnable);
			prefs.unregisterOnSharedPreferenceChangeListener(this);
			super.onDestroy();
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
			if (key.equals("lockScenePref")) {
				lockScene = sp.getBoolean(key, false);
			} else if (key.equals("effect")) {
				effect = sp.getInt("effect", 1);
				// Rebuilds the dynamic scenes for the new effect; effect 3 just empties the list.
				addDynamicScrene();
			}
			OpenLog.d(TAG, "onSharedPreferenceChanged, key->" + key);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			OpenLog.d(TAG, "onSurfaceDestroyed");
			handler.removeCallbacks(runnable);
			super.onSurfaceDestroyed(holder);
		}

		public void hide() {
			deviceInfo.setVisible(false);
			handler.removeCallbacks(runnable);
			// Clearing the surface flag as well means draws will not lock the canvas again until
			// onSurfaceCreated runs.
			setSurfaceOK(false);
		}

		float downX, downY, upX, upY;

		@Override
		public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				upX = event.getX();
				upY = event.getY();
				// Releases inside the bottom strip of height getScreenBottonHeight are ignored.
				if(upY>deviceInfo.getScreenHeight()-deviceInfo.getScreenBottonHeight()){
					//操作了虚拟按钮区
					break;
				}
				float absX = Math.abs(upX - downX);
				float absY = Math.abs(upY - downY);
				double distance = Math.sqrt(absX * absX + absY * absY);
				// Angle of the stroke from horizontal in degrees, e.g. dx 30, dy 10 gives distance
				// about 31.6, asin(0.316) about 18.4, rounded to 18.
				int angle = Math.round((float) (Math.asin(absY / distance) / Math.PI * 180));
				// Horizontal swipes need at least 10 px and at most 45 degrees and are tested
				// first; vertical swipes need 20 px with no angle test, e.g. dx 15, dy 25 gives 59
				// degrees and counts as up or down.
				if (downX - upX >= MOVE_LEFT_RIGHT_FLAG&&angle<=45) {
					WallpagerActionListener l=getWallpagerActionListener();
					if(l!=null){
						l.moveLeft(BaseWallpaperService.this);
					}
				} else if (upX - downX >= MOVE_LEFT_RIGHT_FLAG&&angle<=45) {
					WallpagerActionListener l=getWallpagerActionListener();
					if(l!=null){
						l.moveRight(BaseWallpaperService.this);
					}
				} else if (downY - upY >= MOVE_UP_DOWN_FLAG) {
					WallpagerActionListener l=getWallpagerActionListener();
					if(l!=null){
						l.moveUp(BaseWallpaperService.this);
					}
				} else if (upY - downY >= MOVE_UP_DOWN_FLAG) {
					WallpagerActionListener l=getWallpagerActionListener();
					if(l!=null){
						l.moveDown(BaseWallpaperService.this);
					}
				} else if(Math.abs(upX - downX)<=2&&Math.abs(downY-upY)<=2){
					WallpagerActionListener l=getWallpagerActionListener();
					if(l!=null){
						l.nonMoveClick(BaseWallpaperService.this, (downX<=deviceInfo.getScreenWidth()/2));
					}
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			OpenLog.d("onOffsetsChanged", "xPixelOffset:" + xPixelOffset);
			// The horizontal offset is stored in pixels, the vertical one as the fractional
			// offset.
			deviceInfo.setxOffset(xPixelOffset);
			deviceInfo.setyOffset(yOffset);
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep,
					xPixelOffset, yPixelOffset);
		}

		protected final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				draws();
			}
		};

		protected void draws() {
			if (deviceInfo.isVisible()) {
				validate();
				// Re-read on every frame in case the holder has changed.
				mSurfaceHolder = getSurfaceHolder();
				Canvas canvas = null;
				try {
					if (surfaceOK()) {
						canvas = mSurfaceHolder.lockCanvas();
						if (canvas == null) {
							throw new RuntimeException("请先停止壁纸再开启");
						}
						// Layers are painted in this order, so later ones cover earlier ones;
						// setup runs on every frame, not once.
						synchronized (mSurfaceHolder) {
							setups();
							drawBackgroup(canvas);
							drawDecorate(canvas);
							drawDynimicScene(canvas);
						}
					}
				} finally {
					if (canvas != null)
						mSurfaceHolder.unlockCanvasAndPost(canvas);
				}
				// The next frame is scheduled only when a canvas was drawn; otherwise the loop
				// stays stopped until visibility turns on again.
				if (canvas != null) {
					handler.postDelayed(runnable, getInternalTimer());
				}
			}
		}
	}

	public boolean surfaceOK() {
		synchronized (mSurfaceHolder) {
			return mSurfaceOK;
		}
	}

	public void setSurfaceOK(boolean surfaceOK) {
		synchronized (mSurfaceHolder) {
			this.mSurfaceOK = surfaceOK;
		}
	}

	/**
	 * Relies on validate having confirmed that the background scene is set.
	 */
	protected void setups() {
		getBackgroupScene().setup();
		if (getDecorateScene() != null) {
			getDecorateScene().setup();
		}
		for (DynamicScene dynamicScene : dynamicList) {
			dynamicScene.setup();
		}
	}

	protected void drawBackgroup(Canvas canvas) {
		getBackgroupScene().draw(canvas);
	}

	protected void drawDecorate(Canvas canvas) {
		Scene decorateScene = getDecorateScene();
		if (decorateScene != null) {
			decorateScene.draw(canvas);
			// The decorate scene advances and clears only when it is also a DynamicScene.
			if (decorateScene instanceof DynamicScene) {
				((DynamicScene) decorateScene).nextFrame();
				((DynamicScene) decorateScene).clear();
			}
		}

	}

	/**
	 * 动态画面
	 * 
	 * @param canvas
	 */
	public void drawDynimicScene(Canvas canvas) {
		// For each scene: draw the current frame, advance it, then clear it.
		for (DynamicScene dynamicScene : dynamicList) {
			dynamicScene.draw(canvas);
			dynamicScene.nextFrame();
			dynamicScene.clear();
		}
	}

	public void validate() {
		if (getBackgroupScene() == null) {
			// Thrown from draws when no background scene was ever set.
			throw new RuntimeException("SetBackgroupScene First");
		}
	}

	private boolean init = false;

	public void engineInit() {
		if (init) {
			return;
		}
		loadResources();

		getBackgroupScene();
		// Emptied first so the effect's add method starts from an empty list.
		getDynamicList().clear();
		addDynamicScrene();
		init = true;
	}

	/**
	 * Any effect value other than 1, 2 or 3 leaves the dynamic list unchanged.
	 */
	public void addDynamicScrene() {
		if (effect == 1) {
			addStarDynamicScrene();
		} else if (effect == 2) {
			addBubbleDynamicScrene();
		} else if (effect == 3) {
			getDynamicList().clear();
		}
	}

	public List<DynamicScene> getDynamicList() {
		return dynamicList;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		OpenLog.d(TAG, "onStart 22");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs once when the service is created, before any engine exists.
		checkUpdate();
	}

	/**
	 * Synchronized on the service, so this read and setInternalTimer's write take the same lock.
	 */
	public synchronized int getInternalTimer() {
		return internalTimer;
	}

	public synchronized void setInternalTimer(int internalTimer) {
		this.internalTimer = internalTimer;
	}

}
